/*
 * Backs a paged list of course profit rows. initRecycle binds a RecyclerView to a
 * BeautifulCourseProfitAdapter over mList. loadData sends the current mPage as a JSON body and
 * posts the returned BeautifulCourseProfitData to dataLv. Rows get no click listeners, and this
 * class never adds to mList or changes mPage, so the list shows nothing new until the posted data
 * is merged into mList and the adapter is notified.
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
import uni.huilefu.adapter.BeautifulCourseProfitAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulCourseProfitData
import uni.huilefu.bean.BeautifulCourseProfitParam
import uni.huilefu.bean.BeautifulCourseProfitRow
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.SpacesItemTopUserWork

class BeautifulCourseProfitViewModel(private val activity: BaseActivity) : ViewModel() {

	//适配器
	var adapter: BeautifulCourseProfitAdapter? = null
		private set
	//页数
	var mPage: Int = 1
	//数据源
	val mList: MutableList<BeautifulCourseProfitRow> = ArrayList()
	//数据
	val dataLv = MutableLiveData<BeautifulCourseProfitData>()

	fun initRecycle(recyclerView: RecyclerView) {
		adapter = BeautifulCourseProfitAdapter(R.layout.adapter_beautiful_profit, mList)
		recyclerView.adapter = adapter
		// The layout manager takes its context from the static BaseActivity.getActivity(), not
		// from the activity held by this view model.
		recyclerView.layoutManager = LinearLayoutManager(BaseActivity.getActivity())
		// Each initRecycle call adds one more decoration, so call it once per RecyclerView.
		recyclerView.addItemDecoration(SpacesItemTopUserWork(10,true))
		adapter?.notifyDataSetChanged()
	}

	/*****************************************************************************************************************************
	 * 请求数据
	 */
	fun loadData(isShow: Boolean = false) {
		RetrofitFactory.INSTANCE.getService(APIService::class.java)
			.beautifulProfit(RequestBody.create(
				"application/json".toMediaTypeOrNull(),
				Gson().toJson(BeautifulCourseProfitParam(mPage)).toString()
				)
			).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
			.subscribe(object : BaseObserver<BeautifulCourseProfitData>(activity,"", isShow) {
				override fun onSuccess(t: BaseResp<BeautifulCourseProfitData>) {
					// The whole page object goes to dataLv; mList is not touched.
					dataLv.postValue(t.data)
				}
				// This override is empty, so dataLv keeps its previous value when the request
				// fails.
				override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {}
			})
	}

	class BeautifulCourseProfitViewModelFactory(private val activity: BaseActivity) : ViewModelProvider.Factory {
		@Suppress("UNCHECKED_CAST")
		override fun <T : ViewModel?> create(modelClass: Class<T>): T {
			// modelClass is ignored; every call returns a new BeautifulCourseProfitViewModel bound
			// to the given activity.
			return BeautifulCourseProfitViewModel(activity) as T
		}
	}
}
