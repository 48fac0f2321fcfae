/*
 * Loads the section catalogue for one course and shows it in a vertical list. request() fetches
 * the catalogue into mList and then refreshes the adapter that initRecycle creates over the same
 * list. Item clicks are forwarded as positions through clickLV so the observing screen can react
 * to them.
 */
package uni.huilefu.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.LoveEducationAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulCourseBean
import uni.huilefu.bean.ItemListener
import uni.huilefu.bean.WangLuoKeChengData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.ToastUtil

class CourseSectionViewModel(
    private val activity: BaseActivity,
    private val courseId: Int,
    private val courseType: Int
) : ViewModel() {
    /**
     * Null until initRecycle runs; a response that arrives before then fills mList but skips the
     * refresh.
     */
    private var mAdapter: LoveEducationAdapter? = null
    val mList = ArrayList<WangLuoKeChengData>()
    val dataLV = MutableLiveData<BeautifulCourseBean>()
    /**
     * Carries the adapter position of the clicked item.
     */
    val clickLV = MutableLiveData<Int>()

    /**
     * 请求数据
     */
    @SuppressLint("CheckResult")
    fun request() {
        // A courseId of 0 shows an error toast, and no request is sent.
        if (courseId == 0) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        RetrofitFactory.INSTANCE
            .getService(APIService::class.java)
            .courseSection("course/catalogueList/${courseId}")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayList<WangLuoKeChengData>>(activity) {
                override fun onSuccess(t: BaseResp<ArrayList<WangLuoKeChengData>>) {
                    // Clearing before adding replaces the contents, so repeated requests do not
                    // duplicate entries.
                    mList.clear()
                    mList.addAll(t.data)
                    // Only course 19 has its list shown in reverse order.
                    if (courseId == 19) {
                        mList.reverse()
                    }
                    mAdapter?.notifyDataSetChanged()
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    fun getAdapter(): LoveEducationAdapter? {
        return mAdapter
    }

    fun initRecycle(recyclerView: RecyclerView) {
        // The listener posts the clicked position to clickLV rather than handling the click here.
        mAdapter = LoveEducationAdapter(
            R.layout.adapter_love_education,
            mList,
            object : ItemListener {
                override fun onClick(position: Int) {
                    clickLV.postValue(position)
                }
            })
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.activity, RecyclerView.VERTICAL, false)
        // Adds 14-unit spacing; every call adds another decoration to the same RecyclerView.
        recyclerView.addItemDecoration(SpacesItemTopUserWork(14, true))
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Returns a new model built from the three arguments regardless of modelClass, using an
     * unchecked cast.
     */
    class CourseSectionViewModelViewModelFactory constructor(
        private val activity: BaseActivity,
        private val courseId: Int,
        private val courseType: Int,
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CourseSectionViewModel(activity, courseId, courseType) as T
        }
    }

}
