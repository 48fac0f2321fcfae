/*
 * Shows a group's courses in a vertical list and keeps one of them marked as playing, in step with
 * the hosting detail activity. initView registers for EventBus events, builds the adapter over
 * mList and then calls lazyLoad, which fetches the list once the view is prepared and visible. A
 * successful fetch appends the courses, marks the playing item and refreshes the adapter. A
 * flag-20 event clears the list and fetches again, keeping the playing course's id. Clicks and
 * scrolls are forwarded to the activity, so the host must be a MyFamilyGroupDetailActivity or the
 * cast throws.
 */
package uni.huilefu.fragment

import android.os.Bundle
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.my_family_group_course_list_fragment.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.adapter.MyFamilyGroupCourseListAdapter
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.FamilyGroupCourseBean
import uni.huilefu.bean.FamilyGroupCourseData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.MyFamilyGroupDetailActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MyFamilyGroupCourseListFragment : BaseFragment() {
    
    var mAdapter: MyFamilyGroupCourseListAdapter? = null
    private var isPrepared = false
    /**
     * Stays true until the first successful fetch, which picks item 0 and starts its video; later
     * fetches restore the selection from isPlayId instead.
     */
    private var isFirst = true
    val mList: MutableList<FamilyGroupCourseData> = ArrayList()
    /**
     * Id of the course that was playing before an event-driven reload; -1 until such a reload
     * finds a playing item.
     */
    private var isPlayId = -1

    companion object {
        private const val GROUP_ID = "GROUP_ID"

        /**
         * The group id travels in the arguments Bundle; a fragment built without this factory has
         * no arguments, and the `!!` reads elsewhere throw.
         */
        fun newInstance(groupId: Int): MyFamilyGroupCourseListFragment {
            val arg = Bundle()
            arg.putInt(GROUP_ID,groupId)
            val fragment = MyFamilyGroupCourseListFragment()
            fragment.arguments = arg
            return fragment
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.my_family_group_course_list_fragment
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        initRecycle(recyclerView)
        isPrepared = true
        lazyLoad()
    }

    override fun lazyLoad() {
        // isBVisible comes from BaseFragment; together the checks keep the first fetch from
        // running before the view exists or while the page is hidden.
        if (isPrepared && isBVisible && isFirst) {
            loadData(arguments?.getInt(GROUP_ID,-1)!!)
        }
    }

    override fun wingetListener() {
        recyclerView.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                (activity as MyFamilyGroupDetailActivity).onScrolled()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * init recyclerView
     */
    fun initRecycle(recyclerView: RecyclerView) {
        //ini mList and adapter
        mAdapter = MyFamilyGroupCourseListAdapter(R.layout.adapter_my_family_group_course_list, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity,RecyclerView.VERTICAL,false)
        //item click listener
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            if (mList[position].isPlaying) return@setOnItemClickListener
            // Exactly one flag ends up true, e.g. tapping position 2 in a list of 4 gives [false,
            // false, true, false].
            for (i in mList.indices) {
                mList[i].isPlaying = i == position
            }
            (activity as MyFamilyGroupDetailActivity).startVideo(position,mList[position].id.toString())
            mAdapter?.notifyDataSetChanged()
        }
        //刷新列表
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * request data
     */
    fun loadData(groupId:Int) {
        // -1 is the default read when the arguments lack GROUP_ID, so it is treated as bad data
        // and no request is sent.
        if (groupId == -1) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }

        val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(),
            Gson().toJson(GroupDetailParam(groupId)).toString())
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .familyGroupCourse(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FamilyGroupCourseBean>() {
                override fun onSuccess(t: BaseResp<FamilyGroupCourseBean>) {
                    // Appends rather than replaces, which is why the event handler clears mList
                    // before reloading.
                    mList.addAll(t.data.courseList)


                    //初始化第一个默认选中
                    if (isFirst) {
                        // Takes at most the first item; on an empty result nothing is marked and
                        // no video starts.
                        mList.filterIndexed {
                                index, _ -> index ==0
                        }.forEach {
                            it.isPlaying = true
                            (activity as MyFamilyGroupDetailActivity).startVideo(0,it.id.toString())
                        }
                    } else {
                        // Example: if course 7 was playing before the reload, the new course with
                        // id 7 is marked again, and startVideo is not called.
                        mList.filter { it.id == isPlayId }.forEach {
                            it.isPlaying = true
                        }
                    }

                    mAdapter?.notifyDataSetChanged()
                    if (mList.size == 0) {
                        mAdapter?.setEmptyView(R.layout.empty_view)
                    }
                    mAdapter?.notifyDataSetChanged()
                    isFirst = false
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }

            })
    }



    /** 接收通知 */
    @Subscribe
    fun onEvent(result: EventBusBean?) {
        if (result == null) return
        when (result.flag) {
            20 -> {
                //还原当前播放条
                mList.filter {
                    it.isPlaying
                }.forEach {
                    // If several items were flagged, the last one's id wins; with none flagged the
                    // previous isPlayId is kept.
                    isPlayId = it.id
                }

                //刷新列表
                mList.clear()
                mAdapter?.notifyDataSetChanged()
                loadData(arguments?.getInt(GROUP_ID,-1)!!)
            }
        }
    }

    inner class GroupDetailParam (
        val groupId:Int
    )

}
