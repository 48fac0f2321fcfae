/*
 * Shows a group's members in a vertical list, with buttons to add or remove members. initView
 * registers for EventBus events, builds the adapter over mList and calls lazyLoad, which fetches
 * the members once the view is prepared and visible. A successful fetch appends the members and
 * shows the remove button only when the list is not empty. A flag-19 event clears the list and
 * fetches again. The add and remove buttons hand the group id from the arguments to their
 * activities.
 */
package uni.huilefu.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.my_family_group_number_list_fragment.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.adapter.MyFamilyGroupNumberListAdapter
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.FamilyGroupDetailBean
import uni.huilefu.bean.FamilyGroupDetailData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.MyFamilyGroupAddNumberActivity
import uni.huilefu.ui.MyFamilyGroupRemoveNumberActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.utils.ToastUtil

class MyFamilyGroupNumberListFragment : BaseFragment() {
    var mAdapter: MyFamilyGroupNumberListAdapter? = null
    private var isPrepared = false
    /**
     * Cleared inside lazyLoad before the request is sent, so repeated visibility changes trigger
     * at most one automatic fetch, even if that fetch fails.
     */
    private var isFirst = true
    val mList: MutableList<FamilyGroupDetailData> = ArrayList()

    companion object {
        private const val GROUP_ID = "GROUP_ID"

        fun newInstance(groupId:Int): MyFamilyGroupNumberListFragment {
            val arg = Bundle()
            arg.putInt(GROUP_ID,groupId)
            val fragment = MyFamilyGroupNumberListFragment()
            fragment.arguments = arg
            return fragment
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.my_family_group_number_list_fragment
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        initRecycle(recyclerView)
        isPrepared = true
        lazyLoad()
    }

    override fun lazyLoad() {
        if (isPrepared && isBVisible && isFirst) {
            isFirst = false
            loadData(arguments?.getInt(GROUP_ID,-1)!!)
        }
    }

    override fun wingetListener() {
        tvRemove.click {
            // Passes the group id from the arguments; the `!!` throws if the fragment was created
            // without arguments.
            MyFamilyGroupRemoveNumberActivity.getInstance(arguments?.getInt(GROUP_ID,-1)!!)
        }
        tvAdd.click {
            MyFamilyGroupAddNumberActivity.getInstance(arguments?.getInt(GROUP_ID,-1)!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView, so the destroyed fragment stops receiving events.
        EventBus.getDefault().unregister(this)
    }

    /**
     * init recyclerView
     */
    fun initRecycle(recyclerView: RecyclerView) {
        //ini mList and adapter
        mAdapter = MyFamilyGroupNumberListAdapter(R.layout.adapter_my_family_group_number_list, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity,RecyclerView.VERTICAL,false)
        //item click listener
        mAdapter?.setOnItemClickListener { _, _, _ ->
        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * request data
     */
    fun loadData(groupId:Int) {
        // -1 is the default for a missing GROUP_ID, so an error toast is shown and no request is
        // made.
        if (groupId == -1) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }

        // The body is the JSON of GroupDetailParam, e.g. {"groupId":12} for group 12.
        val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(),
            Gson().toJson(GroupDetailParam(groupId)).toString())
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .familyGroupNumber(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FamilyGroupDetailBean>() {
                override fun onSuccess(t: BaseResp<FamilyGroupDetailBean>) {
                    // Appends to whatever mList already holds, which is why the flag-19 handler
                    // clears it first.
                    mList.addAll(t.data.memberList)
                    //刷新列表
                    mAdapter?.notifyDataSetChanged()

                    // With no members there is nothing to remove, so the remove button is hidden
                    // and the empty view is shown.
                    if (mList.size == 0) {
                        mAdapter?.setEmptyView(R.layout.empty_view)
                        tvRemove.gone()
                    }else{
                        tvRemove.visible()
                    }
                    mAdapter?.notifyDataSetChanged()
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
            19 -> {
                //刷新列表
                mList.clear()
                mAdapter?.notifyDataSetChanged()
                loadData(arguments?.getInt(GROUP_ID,-1)!!)
            }
        }
    }

    /**
     * Carries only the group id, which Gson serialises into the request body.
     */
    inner class GroupDetailParam (
        val groupId:Int
    )

}
