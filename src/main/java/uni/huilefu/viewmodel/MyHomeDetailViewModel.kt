/*
 * Drives the family detail screen: its member list, the detail fetch, the add or invite menu, and
 * member deletion. initRecycle() must run before homeDetailAdapter returns anything other than
 * null. The adapter wraps the shared myHomeDetailList, so callers change that list in place and
 * then notify the adapter. myHomeDetailNet() posts the fetched MyHomeDetailBean into
 * myHomeDetailLV and leaves it to observers to copy members into the list. deletePeople() signals
 * a finished deletion by posting true to deleteLV.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lxj.xpopup.XPopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.adapter.MyHomeDetailAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.MyHomeDetailBean
import uni.huilefu.bean.MyHomeDetailData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.MyFamilyNumberAddActivity
import uni.huilefu.ui.MyFamilyNumberSearchActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork

class MyHomeDetailViewModel : ViewModel() {

    private var myHomeDetailAdapter: MyHomeDetailAdapter? = null

    val myHomeDetailLV = MutableLiveData<MyHomeDetailBean>()

    /**
     * This same list instance is handed to the adapter, so its contents are what the RecyclerView
     * displays.
     */
    val myHomeDetailList: MutableList<MyHomeDetailData> = ArrayList()

    val deleteLV = MutableLiveData<Boolean>()

    /**
     * Returns null until initRecycle has created the adapter.
     */
    val homeDetailAdapter: MyHomeDetailAdapter? get(){
        return myHomeDetailAdapter
    }

    fun initRecycle(recyclerView: RecyclerView) {
        // Each call builds a fresh adapter over the same shared list.
        myHomeDetailAdapter = MyHomeDetailAdapter(R.layout.my_home_detail_adapter, myHomeDetailList)
        recyclerView.apply {
            adapter = myHomeDetailAdapter
            layoutManager =
                LinearLayoutManager(BaseActivity.activity, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(SpacesItemTopUserWork(1, false))
            this@MyHomeDetailViewModel.myHomeDetailAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * isShow defaults to true and is passed to BaseObserver unchanged.
     */
    fun myHomeDetailNet(activity: BaseActivity, familyId:Int,isShow:Boolean = true) {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .myHomeDetail(familyId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MyHomeDetailBean?>(activity,"",isShow) {
                override fun onSuccess(t: BaseResp<MyHomeDetailBean?>) {
                    // The data type is nullable, so observers of myHomeDetailLV may receive null.
                    myHomeDetailLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    fun moreOperate(activity:BaseActivity, familyId:Int) {
        XPopup.Builder(activity)
            .asCenterList("",
                arrayOf(AppUtils.getString(R.string.string_number_add)
                , AppUtils.getString(R.string.string_number_invite)),
            null
            ) { position, _ ->
                when(position){
                    0->MyFamilyNumberAddActivity.getInstance(familyId)
                    1->MyFamilyNumberSearchActivity.getInstance(familyId)
                }
            }
            .show()
    }

    fun deletePeople(id:Int) {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .myFamilyPeopleDelete(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Any successful emission posts true without inspecting the response, and the
                // error handler leaves deleteLV untouched.
                deleteLV.postValue(true)
            }, {
            })
    }
}
