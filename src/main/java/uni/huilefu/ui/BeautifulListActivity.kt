/*
 * Shows three list fragments in a swipeable pager with a matching tab strip, and broadcasts
 * whatever the user types into the city box. initView builds the pager once. wingetListener
 * attaches a text watcher that toggles the llParent layout and posts each edited text over
 * EventBus with code 22. onClick, from ItemListener, lets callers switch pages by index.
 */
package uni.huilefu.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout

import org.greenrobot.eventbus.EventBus

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.ItemListener
import uni.huilefu.fragment.BeautifulAllListFragment
import uni.huilefu.fragment.BeautifulCourseListFragment
import uni.huilefu.fragment.BeautifulTeacherListFragment
import uni.huilefu.utils.MyViewPagerFragmentAdapter
import uni.huilefu.utils.invisible
import uni.huilefu.utils.visible

class BeautifulListActivity : BaseActivity(), ItemListener {

    override fun initView() {
        vpSetFragment(findViewById(R.id.viewPager), findViewById(R.id.xTabLayout))
    }

    override fun wingetListener() {
        // On each edit, onTextChanged shows llParent when the box holds text and hides it when it
        // is empty. afterTextChanged then broadcasts the box's full current text.
        findViewById<EditText>(R.id.etCity).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null) return
                if (s.length == 0) {
                    findViewById<LinearLayout>(R.id.llParent).invisible()
                } else {
                    findViewById<LinearLayout>(R.id.llParent).visible()
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // This fires on every edit, including the one that clears the box.
                EventBus.getDefault().post(EventBusBean(22, s.toString()))
            }

        })
    }

    fun vpSetFragment(viewPager: ViewPager, xTabLayout: XTabLayout) {
        // Fragments and titles are paired by index, so both lists must keep the same length and
        // order. setupWithViewPager turns the titles into the tab labels.
        val vpAdapter = MyViewPagerFragmentAdapter(
            BaseActivity.getActivity()
                .supportFragmentManager, mutableListOf<BaseFragment>(
                BeautifulAllListFragment(), BeautifulCourseListFragment(), BeautifulTeacherListFragment()
            ), mutableListOf("全部", "课程", "讲师")
        )
        viewPager.adapter = vpAdapter
        xTabLayout.setupWithViewPager(viewPager)
        // The limit equals the page count (3), so every fragment stays alive while another page is
        // shown and is not rebuilt on swipe.
        viewPager.offscreenPageLimit = (viewPager.adapter as MyViewPagerFragmentAdapter).getCount()
        viewPager.currentItem = 0
        xTabLayout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: XTabLayout.Tab?) {
            }

            override fun onTabSelected(p0: XTabLayout.Tab?) {
                // A tapped tab moves the pager to the same index.
                viewPager.currentItem = p0!!.position
            }

            override fun onTabUnselected(p0: XTabLayout.Tab?) {
            }

        })

    }

    override fun onClick(position: Int) {
        // Position is used directly as a pager index, so it must lie between 0 and 2.
        findViewById<ViewPager>(R.id.viewPager).currentItem = position
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_beautiful_list
    }

    override fun setTitle(): String {
        return "全部"
    }
}
