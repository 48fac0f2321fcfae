/*
 * Backs a screen for removing members from a family group identified by groupId, where -1 marks a
 * missing id. initRecycle binds an adapter over the shared mList, loadData fills mList from the
 * group-member request, and item clicks flip each entry's isSelect flag. removeNumber sends the
 * ids of the selected entries to the server and reports success through removeNumberLV.
 * initRecycle should run before loadData, because loadData refreshes the list and sets the empty
 * view only through mAdapter, which stays null until initRecycle has run.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import uni.huilefu.R
import uni.huilefu.adapter.MyVIPAddNumberAdapter
import uni.huilefu.adapter.MyVIPAddNumberAdapterBean
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.AddNumberBean
import uni.huilefu.bean.FamilyGroupDetailBean
import uni.huilefu.bean.StatusBean
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil

class MyFamilyGroupRemoveNumberViewModel(private val activity: BaseActivity,private val groupId:Int) : ViewModel() {
    /**
     * Backing list shared by reference with the adapter, so changes made here show up only after a
     * notifyDataSetChanged call.
     */
    val mList:MutableList<MyVIPAddNumberAdapterBean> = mutableListOf();
    var mAdapter: MyVIPAddNumberAdapter?=null;
    val removeNumberLV = MutableLiveData<Boolean>();
    fun initRecycle(recyclerView:RecyclerView) {
        mAdapter = MyVIPAddNumberAdapter(R.layout.adapter_my_vip_add_number,mList);
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.activity, LinearLayoutManager.VERTICAL,false)
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            mList[position].isSelect = !mList[position].isSelect;
            mAdapter?.notifyDataSetChanged();
        }
        mAdapter?.notifyDataSetChanged();
    }

    fun loadData() {
        if (groupId == -1) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err));
            return;
        }
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .familyGroupNumber(RequestBody.create("application/json".toMediaTypeOrNull(), Gson().toJson(GroupDetailParam(groupId)).toString()))
            .subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<FamilyGroupDetailBean>() {
            override fun onSuccess(t: BaseResp<FamilyGroupDetailBean>) {
                t.data.also {
                    // Members are appended without clearing mList first, so each successful call
                    // adds the returned entries again. A member whose selected value is 1 starts
                    // out checked.
                    it.memberList.forEach { t ->
                        mList.add(MyVIPAddNumberAdapterBean(t.userId,t.name,t.selected == 1));
                    }
                    mAdapter?.notifyDataSetChanged()
                    // The empty view is set only when the response had no members and mList was
                    // already empty.
                    if (mList.size == 0){
                        mAdapter?.setEmptyView(R.layout.empty_view);
                    }
                    mAdapter?.notifyDataSetChanged();
                }
            }

            override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

            }
        })
    }

    fun removeNumber() {
        if (groupId == -1) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err));
            return;
        }
        val numberIds = mutableListOf<Int>();
        // Example: entries with ids 5, 7 and 9, where 5 and 9 are selected, give numberIds [5, 9].
        val filter = mList.filter { t -> t.isSelect };
        filter.forEach {
            numberIds.add(it.id);
        }
        // With nothing selected, the request is not sent and a toast asks the user to pick
        // members.
        if (numberIds.isEmpty()) {
            ToastUtil.showShortToast("请选择需要移除成员");
            return;
        }
        RetrofitFactory.INSTANCE.getService(APIService::class.java).familyGroupNumberRemove(RequestBody.create("application/json".toMediaTypeOrNull(), Gson().toJson(
            AddNumberBean(groupId, numberIds)).toString())).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<StatusBean>() {
            override fun onSuccess(t: BaseResp<StatusBean>) {
                // The list itself is not changed here; observers of removeNumberLV react to the
                // true value.
                removeNumberLV.postValue(true);
            }

            override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

            }
        })
    }


    class MyFamilyGroupRemoveNumberViewModelFactory(private val activity: BaseActivity,private val groupId:Int) :
        ViewModelProvider.Factory {
        /**
         * Ignores modelClass and casts without a check, so it works only when the requested class
         * is this ViewModel.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return MyFamilyGroupRemoveNumberViewModel(activity,groupId) as T
        }
    }


    /**
     * Serialized by Gson into the JSON body of the member-list request, carrying only the group
     * id.
     */
    inner class GroupDetailParam(val groupId: Int);
}
