/*
 * Builds a study-notes screen with two filters: a top selector whose entries come from the server,
 * and a horizontal chip row built from a bundled JSON constant. loadTab fetches the server tabs on
 * an IO thread and delivers them on the main thread. It takes the first tab as the current lesson
 * id and only then builds the chip row, so mLessonId and mShareType are both set before the first
 * event is posted. Each later change to either value posts EventBusStringBean with code 29
 * carrying the pair. A ViewPager below holds the all-notes and my-notes fragments.
 */
package uni.huilefu.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import uni.huilefu.R
import uni.huilefu.adapter.StudyNoteAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.EventBusStringBean
import uni.huilefu.bean.StudyNoteTabBean
import uni.huilefu.bean.StudyNoteTabData
import uni.huilefu.fragment.StudyNoteAllFragment
import uni.huilefu.fragment.StudyNoteMyFragment
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MyViewPagerFragmentAdapter
import uni.huilefu.utils.SpacesItemLeftOrRightUserWork
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click

class StudyNoteActivity : BaseActivity() {
    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_study_note)
    }

    override fun initView() {
        loadTab()
        setVFragment(findViewById<ViewPager>(R.id.viewPager), findViewById<XTabLayout>(R.id.xTabLayout))
    }

    override fun wingetListener() {
        findViewById<ImageView>(R.id.ivEdit).click {
            // Passes the share type of the selected chip, which stays empty until the chip row is
            // built.
            UpStudyNoteActivity.getInstance(mShareType)
        }
        findViewById<TextView>(R.id.tvTopTab).apply {
            click {
                selectTopTab(this)
            }
        }

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_study_note
    }

    /**
     * Local source for the chip row: three entries whose value fields are 1, 2 and 3, with the
     * first selected at start.
     */
    val json = "{ \"tab\":[{\"text\":\"直播学习笔记\",\"value\":1 },{ \"text\":\"课程学习笔记\",\"value\":2 },{ \"text\":\"智慧学习金句\",\"value\":3 }]}"
    private var mAdapter: StudyNoteAdapter? = null

    var mLessonId = ""
    var mShareType = ""
    val tabs = arrayListOf<StudyNoteTabData>()
    val mList = arrayListOf<StudyNoteTabData>()
    /**
     * 获取分享分组
     *
     */
    fun loadTab() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .studyNoteTab()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<StudyNoteTabBean?>() {
                override fun onSuccess(t: BaseResp<StudyNoteTabBean?>) {
                        tabs.clear()
                        // Throws if the response has no data, and failures are dropped by the
                        // empty onFailure, leaving the top tab and chip row unset.
                        tabs.addAll(t.data!!.tab)
                        // Runs the body for the first tab only, so an empty list leaves the chip
                        // row unbuilt and mLessonId empty.
                        tabs.filterIndexed { i, _ -> i == 0 }.forEach {
                            findViewById<TextView>(R.id.tvTopTab).text = it.text
                            mLessonId = it.value
                            initTabRecycle(findViewById<RecyclerView>(R.id.rvTab))
                        }
                    }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {}
            })
    }

    fun initTabRecycle(recyclerView: RecyclerView) {
        mAdapter = StudyNoteAdapter(R.layout.adapter_study_note_tab, mList)
        recyclerView.setAdapter(mAdapter)
        recyclerView.setLayoutManager(
            LinearLayoutManager(
                getActivity(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        recyclerView.addItemDecoration(SpacesItemLeftOrRightUserWork(7))

        // Refills the list in place because the adapter holds this same list instance.
        mList.clear()
        Gson().fromJson(json, StudyNoteTabBean::class.java).tab.forEachIndexed { i, t ->
            t.isSelect = (i == 0)
            if (t.isSelect) {
                mShareType =  t.value
            }
            mList.add(t)
        }

        // First post, made only after both the lesson id and the share type are known.
        EventBus.getDefault().post(EventBusStringBean(29,mLessonId,mShareType))
        mAdapter?.notifyDataSetChanged()
        // Keeps a single selection: each item's flag is reset to whether its index is the tapped
        // position, and the tapped item's value becomes mShareType.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            mList.forEachIndexed { index, any ->
                any.isSelect = index == position
                if (any.isSelect) {
                    mShareType = any.value
                }
            }
            EventBus.getDefault().post(EventBusStringBean(29,mLessonId,mShareType))
            mAdapter?.notifyDataSetChanged()

        }
    }

    fun selectTopTab(view: View) {
        // Sized to the server tab list, so a popup position maps straight to an index in tabs.
        val tabTexts: Array<String?>? = Array(tabs.size) {""}
        if (tabs.isEmpty()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        tabs.forEachIndexed { index, str ->
            tabTexts!![index] = str.text
        }
        XPopup.Builder(getActivity())
            .hasShadowBg(false)
            .atView(view)
            .asAttachList(tabTexts, null
            ) { position, text ->
                findViewById<TextView>(R.id.tvTopTab).text = tabs[position].text
                // Only the lesson id changes here; the share type keeps the chip row's current
                // choice.
                mLessonId = tabs[position].value
                EventBus.getDefault().post(EventBusStringBean(29,mLessonId,mShareType))

            }.show()
    }

    fun setVFragment(viewPager: ViewPager, xTabLayout: XTabLayout) {
        val mSupportFragmentManager = getActivity().supportFragmentManager
        val mFragmentList: MutableList<BaseFragment> = ArrayList()
        // 然后通过循环创建Fragment
        arrayOf<BaseFragment>(
            StudyNoteAllFragment.newInstance(),
            StudyNoteMyFragment.newInstance()
        ).forEach { mFragmentList.add(it) }
        val mFragmentTitle = arrayListOf("全部笔记", "我的笔记")

        viewPager.adapter = MyViewPagerFragmentAdapter(mSupportFragmentManager,mFragmentList,mFragmentTitle)
        xTabLayout.setupWithViewPager(viewPager)
        // With two fragments the count is 2, so this limit keeps both pages alive.
        val adapter = viewPager.adapter as MyViewPagerFragmentAdapter

        // 缓存页面数量，注意这里如果使用FragmentPagerAdapter，若ViewPager滑动
        // 切换页面超过这个数量会从adapter里面将Fragment销毁
        viewPager.setOffscreenPageLimit(adapter.count)
        // 设置当前item1-后面是  索引
        viewPager.currentItem = 0
    }
}
