/*
 * Shows a course catalogue as swipeable tabs. initView calls loadData, which reads the catalogue
 * id from the launching intent and fetches the entries off the main thread. vpSetFragment then
 * runs on the main thread, builds one MomClassFragment per entry, binds the pager to the tab
 * layout and selects the tab index given in the intent. The companion getInstance puts both extras
 * on the intent; launched any other way, both default to 0.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_mom_class.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulCourseCatalogData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.fragment.MomClassFragment
import uni.huilefu.utils.MyViewPagerFragmentAdapter

class MomClassActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_mom_class
    }

    override fun setTitle(): String? {
        return "课堂分类"
    }

    override fun initView() {
        loadData()
    }

    fun loadData() {
        // The id extra is appended to the path, so id 7 requests .../catalogueList/7. A missing
        // extra requests .../catalogueList/0.
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .beautifulCourseCatalogue("https://api.example:443/api/v1/course/catalogueList/" + intent.getIntExtra(ID, 0))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<List<BeautifulCourseCatalogData>>() {
                override fun onSuccess(t: BaseResp<List<BeautifulCourseCatalogData>>) {
                    t.apply {
                        vpSetFragment(viewPager, xTabLayout, this.data)
                    }
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {}
            })
    }

    fun vpSetFragment(
        viewPager: ViewPager,
        xTabLayout: XTabLayout,
        list: List<BeautifulCourseCatalogData>
    ) {
        val fragmentList = arrayListOf<Fragment>()
        val stringList = arrayListOf<String>()
        // One tab title and one page per catalogue entry, in the order the server returns them.
        list.forEach {
            stringList.add(it.courseName)
            fragmentList.add(MomClassFragment.newInstance(it.id.toString()))
        }
        val adapter = MyViewPagerFragmentAdapter(
            activity.supportFragmentManager,
            fragmentList.toMutableList(),
            stringList.toMutableList()
        )
        viewPager.adapter = adapter
        // This must come after the adapter is set, because the tab layout builds its tabs from
        // that adapter's page titles.
        xTabLayout.setupWithViewPager(viewPager)
        // The limit equals the page count, so every fragment stays alive while swiping; 5 entries
        // give a limit of 5. With an empty list the count is 0, and ViewPager raises any limit
        // below 1 to its default of 1.
        viewPager.offscreenPageLimit = (viewPager.adapter as MyViewPagerFragmentAdapter).count
        // ViewPager clamps the index to the page range. A position of 9 with 4 pages selects the
        // last page, index 3.
        viewPager.currentItem = intent.getIntExtra(POSITION, 0)
    }

    override fun wingetListener() {
    }

    companion object {
        const val ID = "Id"
        const val POSITION = "POSITION"

        /**
         * The position is a zero-based tab index into the catalogue in the order the server
         * returns it.
         */
        fun getInstance(id: Int, position: Int) {
            val intent = Intent(activity, MomClassActivity::class.java)
            intent.putExtra(ID, id)
            intent.putExtra(POSITION, position)
            activity.startActivity(intent)
        }
    }
}
