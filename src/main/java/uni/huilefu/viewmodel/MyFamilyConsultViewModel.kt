/*
 * Shows the user's consultations in a vertical list. initRecycle binds an adapter to mList, and
 * loadData fetches the list from the API on an IO thread, then refills mList and notifies the
 * adapter back on the main thread. initRecycle must run before loadData's response arrives;
 * otherwise mAdapter is still null and the list fills without being redrawn.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.adapter.MyConsulterAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.MyConsultBean
import uni.huilefu.bean.MyConsultData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory

class MyFamilyConsultViewModel(private val activity: BaseActivity) : ViewModel() {


    private var mAdapter: MyConsulterAdapter? = null
    /**
     * The adapter holds this same list instance, so updates clear and refill it in place.
     */
    val mList = mutableListOf<MyConsultData>()


    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = MyConsulterAdapter(R.layout.adapter_my_consult, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.activity, LinearLayoutManager.VERTICAL, false)
        mAdapter?.notifyDataSetChanged()
    }

    fun loadData(){

        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .myConsulter()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MyConsultBean>(activity, "", true){
                override fun onSuccess(t: BaseResp<MyConsultBean>) {
                    // Clearing before addAll makes each reload replace the rows instead of
                    // appending to them.
                    mList.clear()
                    mList.addAll(t.data.list)
                    mAdapter?.notifyDataSetChanged()
                }

                // Failures are ignored, so the list keeps whatever it showed before.
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }


            })

    }
    class MyFamilyConsultModelFactory(private val activity: BaseActivity) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Unchecked cast that always returns this model type, so it is only valid when the
            // provider asks for MyFamilyConsultViewModel.
            return MyFamilyConsultViewModel(activity) as T
        }
    }
}
