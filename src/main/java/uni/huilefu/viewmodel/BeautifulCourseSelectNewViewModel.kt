/*
 * Drives a course-picking screen: it sets up the collapsing toolbar and status bar, binds mList to
 * the list adapter, and fetches teachers, time or address filter data and paged course rows
 * through Retrofit and RxJava, posting each result to LiveData for the screen to observe. Filter
 * state in mTeacherId, mDate, mRegionId and mPage is shared: the teacher and date popups write it,
 * and loadData reads it into the request body. initRecycle has to run before adapter is non-null.
 * Nothing in this class fills mTeacherList or dateList, so the selectors show a toast until they
 * are filled. City data comes from an asset JSON cached in memory, and a nested factory passes the
 * constructor arguments in.
 */
package uni.huilefu.viewmodel

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.gson.Gson
import com.gyf.barlibrary.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.PartShadowPopupView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import uni.huilefu.R
import uni.huilefu.adapter.BeautifulCourseSelectNewAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulCity
import uni.huilefu.bean.BeautifulCityBean
import uni.huilefu.bean.BeautifulCourseParam
import uni.huilefu.bean.BeautifulCourseSelectNewData
import uni.huilefu.bean.BeautifulCourseSelectNewRow
import uni.huilefu.bean.BeautifulTeacher
import uni.huilefu.bean.BeautifulTeacherListBean
import uni.huilefu.bean.BeautifulTeacherListData
import uni.huilefu.bean.BeautifulTimeOrAddressData
import uni.huilefu.bean.FilterParam
import uni.huilefu.bean.ItemListener
import uni.huilefu.bean.StringListener
import uni.huilefu.dialog.BeautifulCourseSelectNewDateDialog
import uni.huilefu.dialog.BeautifulCourseSelectTeacherDialog
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ThreadUtils
import uni.huilefu.utils.ToastUtil

/**
 * courseId goes into all three request bodies; teacherId is used only by filterTimeOrAddress,
 * where an empty string is sent as null.
 */
class BeautifulCourseSelectNewViewModel(private val activity: BaseActivity, private val courseId: Int, private val teacherId: String) : ViewModel() {
    /**
     * Candidate dates for selectDate; the dialog receives a copy made with toList, so later
     * changes here do not reach an open dialog.
     */
    val dateList: MutableList<String> = ArrayList()
    private var mAdapter: BeautifulCourseSelectNewAdapter? = null
    /**
     * Null means no date filter; written by selectDate and read by loadData.
     */
    var mDate: String? = null
    /**
     * Null means no teacher filter; selectTeacher sets it to null when the row with id 0 is
     * picked.
     */
    var mTeacherId: String? = null
        get() = field
    /**
     * Sent unchanged by loadData; no method in this class assigns it.
     */
    var mRegionId: String? = null
        get() = field

    /**
     * Stays null until initRecycle has created the adapter.
     */
    val adapter: BeautifulCourseSelectNewAdapter? get(){
        return mAdapter
    }

    /**
     * The listener fires on every offset change. With a header height of 400, an offset of -200 or
     * lower gives the dark back icon and the collapsed title, while -199 gives the white icon and
     * an empty title.
     */
    fun setTitleToCollapsingToolbarLayout(
        toolbar: Toolbar,
        appBarLayout: AppBarLayout,
        flImageParent: FrameLayout,
        collapsingToolbarLayout: CollapsingToolbarLayout
    ) {
        BaseActivity.activity.setSupportActionBar(toolbar)
        //把Toolbar当成ActionBar给设置进去
        toolbar.setNavigationOnClickListener { v: View? -> BaseActivity.activity.finish() }
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout1: AppBarLayout?, verticalOffset: Int ->
            // Show the collapsed title once half of the header image has scrolled away
            if (verticalOffset <= -flImageParent.height / 2) {
                ThreadUtils.runOnUiThread {
                    toolbar.setNavigationIcon(R.mipmap.back)
                    // The title is read on each callback, so a later change to
                    // collapsingToolbarTitle shows at the next scroll.
                    collapsingToolbarLayout.title = collapsingToolbarTitle
                    // A transparent expanded title keeps the text hidden until the bar is
                    // collapsed.
                    collapsingToolbarLayout.setExpandedTitleColor(
                        BaseActivity.activity.resources.getColor(
                            R.color.color_transparent
                        )
                    )
                    collapsingToolbarLayout.setCollapsedTitleTextColor(
                        BaseActivity.activity.resources.getColor(
                            R.color.color_0f0f0f
                        )
                    )
                }
            } else {
                ThreadUtils.runOnUiThread {
                    toolbar.setNavigationIcon(R.mipmap.white_back)
                    collapsingToolbarLayout.title = ""
                }
            }
        })
    }

    fun initRecycle(recyclerView: RecyclerView) {
        // The adapter wraps mList itself, so rows added to mList appear after a notify call.
        mAdapter = BeautifulCourseSelectNewAdapter(R.layout.adapter_beautiful_course_select_new, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.activity, LinearLayoutManager.VERTICAL, false)
        mAdapter?.notifyDataSetChanged()
    }

    val teacherLV = MutableLiveData<BeautifulTeacherListBean>()
    fun teacher() {
        val apiService = RetrofitFactory.INSTANCE.getService(
            APIService::class.java
        )
        // The request is built from courseId and fixed values, and its JSON becomes the POST body.
        val beautifulTeacher =
            BeautifulTeacher(courseId, 1, "", 1000)
        val body = RequestBody.create(
            "application/json".toMediaTypeOrNull(),
            Gson().toJson(beautifulTeacher).toString()
        )
        apiService.beautifulCourseTeacherList(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BeautifulTeacherListBean?>() {
                override fun onSuccess(t: BaseResp<BeautifulTeacherListBean?>) {
                    // Posts null when the response carries no data; observers must handle that.
                    teacherLV.postValue(t.data)
                }

                // Failures are ignored: teacherLV keeps its previous value and no message is
                // shown.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {}
            })
    }

    val filterTimeOrAddressLV = MutableLiveData<BeautifulTimeOrAddressData>()
    fun filterTimeOrAddress() {
        val apiService = RetrofitFactory.INSTANCE.getService(
            APIService::class.java
        )
        val beautifulTeacher = FilterParam(
            courseId.toString(),
            if (teacherId.isEmpty()) null else teacherId
        )
        val body = RequestBody.create(
            "application/json".toMediaTypeOrNull(),
            Gson().toJson(beautifulTeacher)
        )
        apiService.beautifulDetail(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BeautifulTimeOrAddressData?>() {
                override fun onSuccess(t: BaseResp<BeautifulTimeOrAddressData?>) {
                    filterTimeOrAddressLV.postValue(t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {}
            })
    }

    val dataLv = MutableLiveData<BeautifulCourseSelectNewData>()
    /**
     * Page number sent by loadData. This class only lowers it, on failure, and never below 1: if
     * load more sets it to 3 and the call fails, it returns to 2.
     */
    var mPage = 1
    fun loadData() {
        val apiService = RetrofitFactory.INSTANCE.getService(
            APIService::class.java
        )
        val beautifulTeacher =
            BeautifulCourseParam(mPage, courseId, mTeacherId, mDate, mRegionId)
        val body = RequestBody.create(
            "application/json".toMediaTypeOrNull(),
            Gson().toJson(beautifulTeacher).toString()
        )
        apiService.bigGetSmaillCourse(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BeautifulCourseSelectNewData?>() {
                override fun onSuccess(t: BaseResp<BeautifulCourseSelectNewData?>) {
                    dataLv.postValue(t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                    // The failed page is loaded again by the next load more.
                    if (mPage > 1) mPage -= 1
                    // The refresh view is looked up on the constructor's activity; ?. skips the
                    // call when no view has that id.
                    activity.findViewById<SmartRefreshLayout>(R.id.smartRefresh)?.finishLoadmore()
                }
            })
    }

    /**
     * Rows shown by the adapter; page results from dataLv are merged into it by whoever observes
     * dataLv.
     */
    val mList: MutableList<BeautifulCourseSelectNewRow> = ArrayList()
    /**
     * Used as the collapsed toolbar title in setTitleToCollapsingToolbarLayout.
     */
    var collapsingToolbarTitle = "课程"
    /**
     * Configures a full-screen bar with dark status-bar font and returns it, so the caller can
     * keep the instance.
     */
    fun initImmersionBar(): ImmersionBar {
        val bar = ImmersionBar.with(BaseActivity.activity)
        bar.navigationBarEnable(false)
        bar.navigationBarWithKitkatEnable(false)
        bar.keyboardEnable(true)
        bar.statusBarDarkFont(true, 0.2f)
        bar.fullScreen(true)
        bar.init()
        return bar
    }

    //--------------------选择老师begin---------------------
    val mTeacherList: MutableList<BeautifulTeacherListData> = ArrayList()
    val selectTeacherLv = MutableLiveData<String?>()
    /**
     * Opens the teacher popup under v, or shows a toast when mTeacherList is empty.
     */
    fun selectTeacher(v: View) {
        if (mTeacherList.isEmpty()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        showDialog(
            v,
            BeautifulCourseSelectTeacherDialog(
                activity,
                mTeacherList.toList(),
                object : ItemListener {
                    override fun onClick(position: Int) {
                        // The position is looked up in the live mTeacherList, while the dialog
                        // shows the copy taken when it opened.
                        val row = mTeacherList[position]
                        // A row with id 0 clears the teacher filter; any other id becomes its
                        // string form.
                        mTeacherId = if (row.id == 0) {
                            null
                        } else {
                            row.id.toString()
                        }
                        // The name is posted for the screen label, even when the filter was
                        // cleared.
                        selectTeacherLv.postValue(row.name)
                    }
                })
        )
    }

    fun selectDate(v: View) {
        if (dateList.isEmpty()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        showDialog(
            v,
            BeautifulCourseSelectNewDateDialog(
                activity,
                mDate,
                dateList.toList(),
                object : StringListener {
                    override fun onString(str: String) {
                        // When the picked string equals the fixed label compared here, the date
                        // filter becomes null; any other string is used as the date.
                        mDate =
                            if (str == "日期") {
                                null
                            } else {
                                str
                            }
                        // The raw string is posted even when it cleared the filter, so the label
                        // shows what was picked.
                        selectDateLv.postValue(str)
                    }
                })
        )
    }

    /**
     * Shows the popup anchored at v, using the static activity as context.
     */
    private fun showDialog(v: View, dialog: PartShadowPopupView) {
        XPopup.Builder(
            BaseActivity.activity
        )
            .atView(v)
            .asCustom(dialog)
            .show()
    }

    /**
     * Parses the cached asset JSON each time it is called and returns the list field of the
     * result.
     */
    fun cityList(): List<BeautifulCityBean> {
        val city = Gson().fromJson(
            cityJson(), BeautifulCity::class.java
        )
        return city.list
    }

    private var cityJson = ""
    // Loads the city list from assets once and caches it
    fun cityJson(): String {
        // The cache is keyed on a non-empty string, so an empty asset would be read again on each
        // call; !! throws if the asset read returns null.
        if (cityJson.length > 0) return cityJson
        cityJson = AppUtils.getJsonStr(
            BaseActivity.activity,
            "all_city.json"
        )!!
        return cityJson
    }

    /**
     * Not read by any method in this class.
     */
    var locationCity = ""
    @JvmField val city2List: MutableList<BeautifulCityBean> = ArrayList()
    fun getCity2List(): List<BeautifulCityBean?> {
        return city2List
    }

    /**
     * Posted by selectDate with the string picked in the date popup.
     */
    val selectDateLv = MutableLiveData<String?>()
    /**
     * Returns an empty string when city2List is empty; otherwise it returns city2List wrapped in
     * BeautifulCity and serialized to JSON.
     */
    fun cityList2(): String {
        return if (city2List.isEmpty()) {
            ""
        } else run {
            Gson().toJson(BeautifulCity(city2List))
        }
    }

    //--------------------选择老师end---------------------
    class BeautifulCourseSelectNewViewModelFactory(
        private val activity: BaseActivity,
        private val courseId: Int,
        private val teacherId: String
    ) :
        ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds this view model; the cast to T is unchecked.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return BeautifulCourseSelectNewViewModel(activity, courseId, teacherId) as T
        }
    }
}
