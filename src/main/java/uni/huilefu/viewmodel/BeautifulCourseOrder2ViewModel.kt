/*
 * Backs a paged list of course orders whose rows open a text dialog or a detail screen.
 * initRecycle binds a RecyclerView to an adapter built over mList, and loadDate posts one page of
 * order data, chosen by mPage, to dataLV. The class reads mPage and hands mList to the adapter but
 * never changes either, so rows appear only after something else copies the posted data into mList
 * and notifies the adapter. Item taps index straight into mList, so it must match what the adapter
 * shows.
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
import uni.huilefu.adapter.BeautifulCourseOrder2Adapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulCourseOrderData
import uni.huilefu.bean.BeautifulCourseOrderDateBean
import uni.huilefu.bean.BeautifulCourseOrderParam
import uni.huilefu.bean.ItemListener
import uni.huilefu.dialog.BeautifulOrderTextDialog
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.BeautifulCourseDetailActivity3
import uni.huilefu.utils.SpacesItemTopUserWork

class BeautifulCourseOrder2ViewModel(private val activity: BaseActivity) : ViewModel() {

	//适配器
	var adapter: BeautifulCourseOrder2Adapter? = null
		private set
	//列表数组
	val mList = ArrayList<BeautifulCourseOrderData>()
	//数据请求返回
	val dataLV = MutableLiveData<BeautifulCourseOrderDateBean>()
	//页数
	var mPage = 1

	/**
	 * Each call builds a new adapter and adds another SpacesItemTopUserWork decoration on top of
	 * any earlier one, so call it once per RecyclerView.
	 */
	fun initRecycle(recyclerView: RecyclerView) {
		adapter = BeautifulCourseOrder2Adapter(R.layout.adapter_beautiful_course_order2,
			mList, object : ItemListener{
				override fun onClick(position: Int) {
					val model = mList[position]
					// The first listener shows the tapped order's name, price, address, dates and
					// out_trade_no in a dialog that closes when the user touches outside it.
					BeautifulOrderTextDialog(activity, model.course_name, model.price.toString(),
						model.address, model.start_date, model.end_date, model.out_trade_no)
						.apply {
							popupInfo = PopupInfo().apply {
								isDismissOnTouchOutside = true
							}
						}.show()
				}
			}, object : ItemListener {
				override fun onClick(position: Int) {
					// The second listener opens the course detail screen with the row's cou_id and
					// id.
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
		RetrofitFactory.INSTANCE.getService(APIService::class.java)
			.beautifulCourseOrder(
				RequestBody.create(
					"application/json".toMediaTypeOrNull(),
					Gson().toJson(BeautifulCourseOrderParam(mPage)).toString()
				)
			).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
			.subscribe(object : BaseObserver<BeautifulCourseOrderDateBean>() {
				override fun onSuccess(t: BaseResp<BeautifulCourseOrderDateBean>) {
					// The page arrives only through dataLV; mList stays as it was.
					dataLV.postValue(t.data)
				}
				// This override does nothing, so after a failed request dataLV keeps its last
				// value and mPage is unchanged.
				override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {}
			})
	}

	class BeautifulCourseOrder2ViewModelFactory(private val activity: BaseActivity) : ViewModelProvider.Factory {
		@Suppress("UNCHECKED_CAST")
		override fun <T : ViewModel?> create(modelClass: Class<T>): T {
			// modelClass is ignored and every call builds this view model for the given activity,
			// so use this factory only when asking for this class.
			return BeautifulCourseOrder2ViewModel(activity) as T
		}
	}
}
