/*
 * Backs a screen for choosing and redeeming a package. It loads the user's data into a LiveData
 * and loads the package rows into the shared mList, which is shown in a two-column grid. It also
 * redeems a package through a separate request. mList is owned here and handed to the adapter, so
 * packageList refills it in place and then notifies whatever adapter initRecycleView created.
 * After a successful load, the last grid cell is a locally added custom-package entry that opens a
 * dialog instead of being selected.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lxj.xpopup.core.PopupInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.adapter.JinGoodAdviceBuyPackageAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.JinGoodAdviceBuyPackageBean
import uni.huilefu.bean.JinGoodAdviceBuyPackageRow
import uni.huilefu.bean.UserData
import uni.huilefu.dialog.CustomPackageDialog
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.GridItemDecoration3
import uni.huilefu.utils.ToastUtil

class JinGoodAdviceBuyPackageViewModel : ViewModel() {

    /**
     * Shared with the adapter. After packageList succeeds it holds the server rows, with the first
     * one selected, followed by one extra custom-package row.
     */
    val mList = ArrayList<JinGoodAdviceBuyPackageRow>()
    /**
     * Receives the user data from getUserData, including the quiet refresh that follows a
     * successful redemption.
     */
    val userDataLV = MutableLiveData<UserData>()
    /**
     * Stays null until initRecycleView runs, so the null-safe notify calls in packageList do
     * nothing before then.
     */
    private var mAdapter: JinGoodAdviceBuyPackageAdapter? = null

    fun getAdapter() = mAdapter

    /**
     * isShow is forwarded to BaseObserver, and changeSetMeal passes false for its background
     * refresh. Failures are ignored, so userDataLV keeps its last value.
     */
    fun getUserData(activity: BaseActivity, isShow: Boolean = true) {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .userData(Globals.USER_MOBILE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UserData>(activity, isShow = isShow) {
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }

                override fun onSuccess(t: BaseResp<UserData>) {
                    userDataLV.postValue(t.data)
                }

            })
    }

    fun packageList() {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .goodAdviceBuyPackageList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object :
                    BaseObserver<JinGoodAdviceBuyPackageBean>(BaseActivity.getActivity(), isShow = true) {
                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    }

                    override fun onSuccess(t: BaseResp<JinGoodAdviceBuyPackageBean>) {
                        // Clearing before adding stops repeated loads from stacking duplicate rows
                        // and duplicate custom entries.
                        mList.clear()
                        // Only the first server row starts selected, giving a default choice. With
                        // an empty result only the custom row remains, and it is not selected.
                        t.data.rows.forEachIndexed { index, jinGoodAdviceBuyPackageRow ->
                            jinGoodAdviceBuyPackageRow.isSelect = index == 0
                        }
                        mList.addAll(t.data.rows)
                        //最后一项为自定义套餐
                        mList.add(JinGoodAdviceBuyPackageRow(0, "", 0, 0, "自定义套餐", 0, 0,false))
                        mAdapter?.notifyDataSetChanged()
                    }

                })
    }

    fun initRecycleView(activity: BaseActivity, recyclerView: RecyclerView) {
        // The adapter is built over mList itself, and the click handler below reads mList, so
        // adapter positions are used directly as list indexes.
        mAdapter = JinGoodAdviceBuyPackageAdapter(R.layout.adapter_jin_good_advice_buy_package, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = GridLayoutManager(BaseActivity.getActivity(), 2)
        recyclerView.addItemDecoration(GridItemDecoration3(6, 10))
        mAdapter?.notifyDataSetChanged()

        // For example, with three server rows the list holds four items. Tapping position 3 opens
        // the custom dialog, while tapping position 1 selects row 1 and clears every other row.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            if (position == mList.size - 1) {
                val dialog = CustomPackageDialog(activity)
                dialog.popupInfo = PopupInfo()
                dialog.show()
                return@setOnItemClickListener
            } else {
                mList.forEachIndexed { index, jinGoodAdviceBuyPackageRow ->
                    jinGoodAdviceBuyPackageRow.isSelect = index == position
                    mAdapter?.notifyDataSetChanged()
                }
            }

        }
    }

    /**
     * Sends the chosen package's values as strings. On success it shows a toast, reloads user data
     * without a loading display so userDataLV reflects the change, and posts an EventBusBean for
     * other subscribers. Errors are swallowed without feedback.
     */
    fun changeSetMeal(activity: BaseActivity, couId: String,needPrice: String, spCount: String, ypCount: String) {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .setMeal(couId,needPrice, spCount, ypCount)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t ->
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_dui_huan_success))
                getUserData(activity, false)
                EventBus.getDefault().post(EventBusBean(12, ""))
            }, { e ->
            })
    }
}
