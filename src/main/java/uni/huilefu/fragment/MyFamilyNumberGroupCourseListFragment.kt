/*
 * Shows a group's course catalogue as a vertical list and loads it once, when the fragment's view
 * exists and the fragment is visible. The group id comes from the arguments set by newInstance.
 * loadData fetches the catalogue, flags the first entry as playing and asks the host activity to
 * start it. Tapping another entry moves that flag and starts the tapped entry. The isPlaying flags
 * on the entries in mList are the state the adapter displays. A second request posts the id as
 * JSON, and FamilyGroupCourseObserver takes no action on its result.
 */
package uni.huilefu.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import uni.huilefu.R
import uni.huilefu.adapter.MyFamilyNumberGroupCourseListAdapter
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.NumberGroupDetailCatalogue
import uni.huilefu.bean.NumberGroupDetailData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.MyFamilyGroupDetailActivity
import uni.huilefu.ui.MyFamilyNumberGroupActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil

/**
 * @description: 号码组详情-课程列表Fragment
 */
class MyFamilyNumberGroupCourseListFragment : BaseFragment() {

    companion object {
        private const val GROUP_ID = "GROUP_ID"
        /**
         * Stores groupId in the arguments Bundle, where lazyLoad reads it back with -1 as the
         * default.
         */
        fun newInstance(groupId: Int): MyFamilyNumberGroupCourseListFragment {
            val args = Bundle()
            args.putInt(GROUP_ID, groupId)
            val fragment = MyFamilyNumberGroupCourseListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    var mAdapter: MyFamilyNumberGroupCourseListAdapter? = null

    /**
     * Becomes true only in initView, so a lazyLoad call made before the view exists does nothing.
     */
    private var isPrepared: Boolean = false

    /**
     * Cleared on the first load, so later visibility changes that call lazyLoad again do not
     * repeat the requests.
     */
    private var isFirst: Boolean = true

    val mList:MutableList<NumberGroupDetailCatalogue> = mutableListOf()

    override fun setLayoutId(): Int {
        return R.layout.my_family_number_group_course_list_fragment
    }


    override fun initView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        initRecycle(recyclerView)
        isPrepared = true;
        lazyLoad();

    }

    override fun wingetListener() {
    }

    override fun lazyLoad() {
        if (isPrepared && isBVisible) {
            if(isFirst){
                isFirst = false
                // The -1 default reaches the guard in loadData. Arguments must be set through
                // newInstance, because a null result here makes the !! throw.
                val integer = arguments?.getInt(GROUP_ID, -1)
                loadData(integer!!)
            }

        }
    }

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = MyFamilyNumberGroupCourseListAdapter(
            R.layout.adapter_my_family_number_group_course_list,
            mList
        )
        recyclerView.adapter = mAdapter

        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // Tapping the entry that is already playing returns without restarting it. Otherwise every
        // flag is cleared and only the tapped entry is set. For example, tapping position 2 while
        // entry 0 plays leaves only entry 2 flagged, then starts position 2 with that entry's id.
        mAdapter?.setOnItemClickListener { _, _, position ->
            if (mList[position].isPlaying){
                return@setOnItemClickListener
            }else{
                mList.forEachIndexed { _, bean ->
                    bean.isPlaying = false
                }
                mList[position].isPlaying = true
            }
            (activity as MyFamilyNumberGroupActivity).startVideo(position, mList[position].id.toString())
             mAdapter?.notifyDataSetChanged()
        }
         mAdapter?.notifyDataSetChanged()
    }

    fun loadData(groupId: Int) {
        // -1 means no group id was supplied, so an error toast is shown and neither request is
        // sent.
        if(groupId==-1){
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .numberGroupDetail("v21/user/group/${groupId}")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<NumberGroupDetailData>() {
                override fun onSuccess(t: BaseResp<NumberGroupDetailData>) {
                    // A null or empty catalogue shows the error toast and leaves mList unchanged.
                    if (t.data.catalogueList==null||t.data.catalogueList.isEmpty()){
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                        return
                    }

                    mList.addAll(t.data.catalogueList)
                    // filterIndexed keeps only index 0, so only the first entry is flagged and
                    // started, at position 0.
                    mList.filterIndexed { index, numberGroupDetailCatalogue -> index==0}.forEach {
                        it.isPlaying = true
                        (activity as MyFamilyNumberGroupActivity).startVideo(0, it.id.toString())
                    }
                     mAdapter?.notifyDataSetChanged()
                    if (mList.size == 0) {
                         mAdapter?.setEmptyView(R.layout.empty_view)
                    }
                     mAdapter?.notifyDataSetChanged()
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })

        // Sends the group id as a JSON body built by Gson from GroupDetailParam.
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .familyGroupCourse(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    Gson().toJson(GroupDetailParam(groupId)).toString()
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FamilyGroupCourseObserver())

    }

    inner class GroupDetailParam(val groupId: Int)

}
