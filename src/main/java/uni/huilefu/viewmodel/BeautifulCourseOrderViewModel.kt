/*
 * Backs a paged order list whose rows can fetch and show a code image for their trade number.
 * initRecycle binds a RecyclerView to an adapter over mList. loadDate posts the page named by
 * mPage to dataLV, while the class itself neither fills mList nor moves mPage. The adapter's first
 * item listener passes the row's out_trade_no to qrCode, which requests a string for that number
 * and shows it in a ShowImageDialog. The second listener opens the course detail screen.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.lxj.xpopup.core.PopupInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import uni.huilefu.R
import uni.huilefu.adapter.BeautifulCourseOrderAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulCourseOrderData
import uni.huilefu.bean.BeautifulCourseOrderDateBean
import uni.huilefu.bean.BeautifulCourseOrderParam
import uni.huilefu.bean.ItemListener
import uni.huilefu.dialog.ShowImageDialog
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.BeautifulCourseDetailActivity3
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.ToastUtil

class BeautifulCourseOrderViewModel(private val activity: BaseActivity) : ViewModel() {

	//适配器
	var adapter: BeautifulCourseOrderAdapter? = null
		private set
	//列表数组
	val mList = ArrayList<BeautifulCourseOrderData>()
	//数据请求返回
	val dataLV = MutableLiveData<BeautifulCourseOrderDateBean>()
	//页数
	var mPage = 1

	/**
	 * Each call creates a fresh adapter and stacks another item decoration, so run it once per
	 * list, before any row can be tapped.
	 */
	fun initRecycle(recyclerView: RecyclerView) {
		adapter = BeautifulCourseOrderAdapter(R.layout.adapter_beautiful_course_order, mList,
			object : ItemListener {
				override fun onClick(position: Int) {
					// position indexes mList directly, so mList must hold exactly the rows the
					// adapter displays.
					qrCode(mList[position].out_trade_no)
				}
			}, object : ItemListener {
				override fun onClick(position: Int) {
					BeautifulCourseDetailActivity3.getInstance(mList[position].cou_id, mList[position].id)
				}
			})
		recyclerView.adapter = adapter
		recyclerView.layoutManager = LinearLayoutManager(activity)
		recyclerView.addItemDecoration(SpacesItemTopUserWork(10, true))
		adapter?.notifyDataSetChanged()

	}

	/*****************************************************************************************************************************
	 * 请求数据
	 */
	fun loadDate(){
		// The body is BeautifulCourseOrderParam(mPage) serialized by Gson and sent as
		// application/json, so the page requested is whatever mPage holds at call time.
		RetrofitFactory.INSTANCE.getService(APIService::class.java)
			.beautifulCourseOrder(
				RequestBody.create(
					"application/json".toMediaTypeOrNull(),
					Gson().toJson(BeautifulCourseOrderParam(mPage)).toString()
				)
			).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
			.subscribe(object : BaseObserver<BeautifulCourseOrderDateBean>() {
				override fun onSuccess(t: BaseResp<BeautifulCourseOrderDateBean>) {
					dataLV.postValue(t.data)
				}
				// This override is empty, so a failed page load leaves dataLV with its previous
				// value.
				override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
				}
			})
	}

	/*****************************************************************************************************************************
	 * 请求二维码
	 */
	fun qrCode(tradeNo: String) {
		// With an empty trade number, the data-error toast is shown and no request is sent.
		if (tradeNo.isEmpty()) {
			ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
			return
		}
		RetrofitFactory.INSTANCE.getService(APIService::class.java).qrCode(tradeNo)
			.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
			.subscribe(object : BaseObserver<String>(activity,"",true) {
				override fun onSuccess(t: BaseResp<String>) {
					// An empty response string is treated as bad data: the user gets the same
					// toast instead of a dialog.
					if (t.data.isEmpty())
						ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
					else
						ShowImageDialog(activity,t.data, false).apply {
							popupInfo = PopupInfo()
						}.show()
				}
				// This override does nothing, so no dialog opens after a failed code request.
				override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

				}
			})
	}

	class BeautifulCourseOrderViewModelFactory(private val activity: BaseActivity) : ViewModelProvider.Factory {
		@Suppress("UNCHECKED_CAST")
		override fun <T : ViewModel?> create(modelClass: Class<T>): T {
			// modelClass is not checked; every call returns a new BeautifulCourseOrderViewModel
			// for the given activity.
			return BeautifulCourseOrderViewModel(activity) as T
		}

	}
}
