/*
 * Loads withdrawal records for a vertical list. loadData fetches them on an IO thread and posts a
 * non-null, non-empty result to withDrawNoteLV on the main thread. initRecycle binds
 * WithDrawNotesListAdapter to mList with fixed item spacing. loadData never writes mList, so new
 * rows show only once mList is filled and the adapter is notified. adapter returns null until
 * initRecycle has run.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.adapter.WithDrawNotesListAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.WithDrawNotesData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.SpacesItemTopUserWork

class WithDrawNotesViewModel:ViewModel() {


    fun initRecycle(activity: BaseActivity, recyclerView: RecyclerView) {
        mAdapter = WithDrawNotesListAdapter(R.layout.adapter_with_draw_notes_list, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(14, true))
        mAdapter?.notifyDataSetChanged()
    }

    private var mAdapter: WithDrawNotesListAdapter? = null

    val mList = ArrayList<WithDrawNotesData>()

    val withDrawNoteLV = MutableLiveData<List<WithDrawNotesData>>()

    fun loadData(){
        val apiService = RetrofitFactory.INSTANCE.getService(APIService::class.java)
        val observable = apiService.withDrawNotes()
        observable
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object: BaseObserver<List<WithDrawNotesData>>() {
                override fun onSuccess(t: BaseResp<List<WithDrawNotesData>>) {
                    // A null or empty payload returns before posting, so the previous LiveData
                    // value stays in place; errors reaching onFailure are ignored.
                    if (t.data ==null || t.data.isEmpty()){
                        return
                    }
                    withDrawNoteLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }

            })
    }

    val adapter: WithDrawNotesListAdapter? get() = mAdapter

}
