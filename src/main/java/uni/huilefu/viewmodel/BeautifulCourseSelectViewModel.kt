/*
 * Backs a course-selection screen for one course id. It holds the filter state (region, teacher,
 * date, page), sends it as a JSON body through the Retrofit service, and posts each response to
 * LiveData for the screen to observe. The teacher and date popups anchor to a tapped view. A pick
 * updates a filter field and posts the chosen label but does not reload the list, so a fresh list
 * needs a later loadData call. City data is read once from a bundled JSON asset and cached.
 */
package uni.huilefu.viewmodel

import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.PartShadowPopupView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import uni.huilefu.R
import uni.huilefu.adapter.BeautifulCourseListAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulCity
import uni.huilefu.bean.BeautifulCityBean
import uni.huilefu.bean.BeautifulCourseListBean
import uni.huilefu.bean.BeautifulCourseListData
import uni.huilefu.bean.BeautifulCourseListParam2
import uni.huilefu.bean.BeautifulTeacher
import uni.huilefu.bean.BeautifulTeacherListBean
import uni.huilefu.bean.BeautifulTeacherListData
import uni.huilefu.bean.BeautifulTimeOrAddressData
import uni.huilefu.bean.FilterParam
import uni.huilefu.bean.ItemListener
import uni.huilefu.bean.StringListener
import uni.huilefu.dialog.BeautifulCourseSelectDateDialog
import uni.huilefu.dialog.BeautifulCourseSelectTeacherDialog
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.BeautifulCourseDetailActivity3
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork

/**
 * Created through the nested factory so that courseId reaches the constructor.
 */
class BeautifulCourseSelectViewModel(private val activity: BaseActivity, private val courseId: Int) : ViewModel() {

    /**
     * Null until initRecycle runs. Outside code can read it but not replace it.
     */
    var adapter: BeautifulCourseListAdapter?=null
        private set
    var mRegionId = 0 //地区id
    var mTeacherId = 0//老师id
    /**
     * Sent unchanged with each loadData. Nothing here changes it.
     */
    var mPage = 1
    /**
     * The adapter is given this same instance, so the rows shown follow changes to mList once the
     * adapter is notified.
     */
    val mList: MutableList<BeautifulCourseListData> = mutableListOf()
    /**
     * Copied when the date popup opens, so later changes do not reach a popup that is already
     * open.
     */
    val dateList: MutableList<String> = mutableListOf()
    /**
     * Filled by the first cityJson() call and returned as-is after that.
     */
    private var cityJson = ""

    var locationCity = ""
    /**
     * Empty means no date filter. selectDate sets it.
     */
    var mDate = "" //全部日期

    val dataLv = MutableLiveData<BeautifulCourseListBean>()
    val selectTeacherLv = MutableLiveData<String>()
    val selectDateLv = MutableLiveData<String>()
    val  mTeacherList: MutableList<BeautifulTeacherListData> = mutableListOf()

    val filterTimeOrAddressLV = MutableLiveData<BeautifulTimeOrAddressData>()

    val teacherLV = MutableLiveData<BeautifulTeacherListBean>()

    /**
     * Only read by cityList2. Nothing here fills it.
     */
    val city2List: MutableList<BeautifulCityBean> = mutableListOf()
    fun initRecycle(recyclerView: RecyclerView) {
        adapter=BeautifulCourseListAdapter(R.layout.adapter_beautiful_course_list, mList)
        recyclerView.adapter=adapter
        recyclerView.layoutManager=
            LinearLayoutManager(BaseActivity.activity, LinearLayoutManager.VERTICAL, false)
        // Called on each initRecycle, so calling it twice adds the spacing decoration twice.
        recyclerView.addItemDecoration(SpacesItemTopUserWork(10, true))
        adapter?.notifyDataSetChanged()
        // Opens the detail screen with the catalogue and beautiful ids of the tapped row.
        adapter?.setOnItemClickListener { _, _, i ->
            BeautifulCourseDetailActivity3.getInstance(mList[i].catalogueId, mList[i].beautifulId)
        }
    }


    fun loadData(){
        val retrofit = RetrofitFactory.INSTANCE.getService(APIService::class.java)
        // The body carries the page, an empty string, the teacher, the course, the date and the
        // region. Zero ids and an empty date are sent as-is. For example, with no filters picked
        // it sends page 1, teacher 0, date "" and region 0.
        retrofit.beautifulCourseList(
            RequestBody.create(
                "application/json".toMediaTypeOrNull(),
                Gson().toJson(BeautifulCourseListParam2(mPage, "", mTeacherId, courseId, mDate, mRegionId)).toString()
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BeautifulCourseListBean>() {
                override fun onSuccess(t: BaseResp<BeautifulCourseListBean>) {
                    dataLv.postValue(t.data)
                }
                // Errors are dropped, so dataLv keeps its last value.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }


    fun selectTeacher(v: View) {
        showDialog(
            v, BeautifulCourseSelectTeacherDialog(BaseActivity.activity, mTeacherList.toList(),object : ItemListener{
                override fun onClick(position: Int) {
                    val data=mTeacherList[position]
                    // Only stores the id. The list is not reloaded here.
                    mTeacherId=data.id
                    selectTeacherLv.postValue(data.name)
                }
            })
        )
    }


    //筛选的时间和地址
    fun filterTimeOrAddress(){
        // Sends the course id as a string together with an empty second field. The result feeds
        // filterTimeOrAddressLV.
        RetrofitFactory.INSTANCE.getService(APIService::class.java).beautifulDetail(
            RequestBody.create(
            "application/json".toMediaTypeOrNull(),
            Gson().toJson(FilterParam("$courseId","")).toString())
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BeautifulTimeOrAddressData>() {
                override fun onSuccess(t: BaseResp<BeautifulTimeOrAddressData>) {
                    filterTimeOrAddressLV.postValue(t.data)
                }
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {}
            })
    }

    fun selectDate(v: View) {
        showDialog(
            v, BeautifulCourseSelectDateDialog(BaseActivity.activity, dateList.toList(), object : StringListener{
                override fun onString(str: String) {
                    // The all-dates label becomes an empty mDate, but the label itself is still
                    // posted. Picking "全部日期" gives mDate "" and posts "全部日期".
                    mDate=if(str=="全部日期") "" else str
                    selectDateLv.postValue(str)
                }
            })
        )

    }

    /**
     * XPopup shows the part-shadow dialog positioned against v.
     */
    private fun showDialog(v: View, dialog: PartShadowPopupView){
        XPopup.Builder(BaseActivity.activity).atView(v)
            .asCustom(dialog).show()
    }

    fun teacher(){
        val retrofit = RetrofitFactory.INSTANCE.getService(APIService::class.java)
        retrofit.beautifulCourseTeacherList(
            RequestBody.create(
                "application/json".toMediaTypeOrNull(),
                Gson().toJson(BeautifulTeacher(courseId)).toString()
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BeautifulTeacherListBean>() {
                override fun onSuccess(t: BaseResp<BeautifulTeacherListBean>) {
                    // Only posts the response. mTeacherList is not filled here, so the teacher
                    // popup lists whatever mTeacherList holds when it opens.
                    teacherLV.postValue(t.data)
                }
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }


// 城市列表
fun cityList(): List<BeautifulCityBean> {
    val json = cityJson()
    // Parses the whole asset on every call. Only the raw JSON text is cached.
    val cityData = Gson().fromJson(json, BeautifulCity::class.java)
    val data = cityData.list
    return data
}

    fun cityJson(): String {
        if (cityJson.isNotEmpty())
            return cityJson
        cityJson =
            AppUtils.getJsonStr(BaseActivity.activity, "all_city.json")!!
        return cityJson
    }


    fun cityList2(): String {
        val json = city2List
        // Returns an empty string instead of JSON when there are no cities.
        return if (json.isEmpty())
            ""
        else
            Gson().toJson(BeautifulCity(city2List))
    }

    class BeautifulCourseSelectViewModelFactory(private val activity : BaseActivity, private val courseId: Int) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always builds this view model. The cast is unchecked.
            return BeautifulCourseSelectViewModel(activity, courseId) as T
        }
    }
}
