/*
 * Lets the user pick a city from a list built from a JSON string passed in the launching intent,
 * with a location row and a hot-city row at the top. On start it asks for fine location
 * permission, may run one AMap location request, and then calls city(), which gives each city an
 * uppercase pinyin initial as its key and rebuilds totalCityList and alphaIndexer on the UI
 * thread. The side letter bar and list scrolling both show a floating letter overlay that
 * OverlayThread hides 700 ms after the last event. Typing in etCity swaps the grouped list for a
 * filtered search list. A confirmed choice posts two EventBus events carrying the city name and
 * closes the screen.
 */
package uni.huilefu.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_select_city.*

import net.sourceforge.pinyin4j.PinyinHelper

import org.greenrobot.eventbus.EventBus

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.BeautifulCity
import uni.huilefu.bean.BeautifulCityBean
import uni.huilefu.bean.EventBusBean
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ScrollWithGridView
import uni.huilefu.utils.ThreadUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.invisible
import uni.huilefu.utils.visible

class SelectCityActivity : BaseActivity() {

    companion object {

        private const val CITY_JSON = "CITY_JSON"

        private const val LOCATION = "LOCATION"

        /**
         * Starts this activity from getActivity() with both values as extras. An empty location
         * makes the permission callback run map(), and an empty cityJson makes city() show an
         * error toast and return without building the list.
         */
        fun getInstance(location: String = "", cityJson: String = "") {
            getActivity().run {
                val intent = Intent(getActivity(), SelectCityActivity::class.java)
                intent.putExtra(LOCATION, location)
                intent.putExtra(CITY_JSON, cityJson)
                startActivity(intent)
            }
        }
    }

    /**
     * Used by the letter-bar listener to post OverlayThread; the scroll listener posts to
     * total_city_lv's own handler instead.
     */
    private var handler: Handler? = null

    /**
     * At most one client is kept: map() destroys the old one before making a new one, onPause
     * stops it and onDestroy destroys it.
     */
    private var locationClient: AMapLocationClient? = null

    var mAdapter: CityListAdapter? = null

    var mSearchAdapter: SearchCityAdapter? = null

    /**
     * 是否字母栏更新
     */
    private var isScroll = false

    //是否数据获取结束
    private var isDataFinish = false

    //字母提示控件
    private var overlayText: TextView? = null

    private var overlayThread: OverlayThread? = null

    /**
     * Set in initOverlay before the overlay window is added; onScrolled updates the overlay only
     * once this is true.
     */
    private var mReady: Boolean = false

    /**
     * Backing list of mAdapter, also filtered by the search box and read by the adapter's key
     * comparisons. Indexes 0 and 1 hold the two placeholder rows and cities start at index 2.
     */
    var totalCityList: MutableList<BeautifulCityBean> = mutableListOf()

    /**
     * Backing list of mSearchAdapter, cleared and refilled in place on each non-empty text change
     * so the same adapter can be notified.
     */
    private val searchCityList: MutableList<BeautifulCityBean> = mutableListOf()

    /**
     * Example: keys [#, HOT, A, A, B] give {# -> 0, HOT -> 1, A -> 2, B -> 4}.
     */
    private var alphaIndexer: HashMap<String, Int>? = null // 存放存在的汉语拼音首字母和与之对应的列表位置

    //定位城市
    private var locationCity = ""

    //当前选中的城市
    private var curSelCity: String = ""

    //传递进来的城市列表
    private var cityJson: String = ""

    //热门城市列表
    private val remen: String = "{\"list\":  [{\"id\": 0,\"pid\": 0,\"name\": \"全国\",\"type\": 2,\"code\": 0,\"flag\": 1,\"simname\": \"全国\" }]}"

    /**
     * 原始的城市列表(即原始的北上广...)
     */
    private val cityList: MutableList<BeautifulCityBean> = mutableListOf()

    override fun setLayoutId(): Int {
        return R.layout.activity_select_city
    }

    /**
     * Order matters: the intent extras are read first because the adapters read locationCity, the
     * overlay is created before the scroll listener can use it, and the permission request goes
     * last because its callbacks start loading the data.
     */
    override fun initView() {

        //定位城市
        locationCity = intent?.getStringExtra(LOCATION)!!
        //城市列表
        cityJson = intent?.getStringExtra(CITY_JSON)!!
        initOverlay()
        mAdapter = CityListAdapter(totalCityList)
        total_city_lv.layoutManager = LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false)
        total_city_lv.adapter = mAdapter
        total_city_lv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only dragging or settling counts as scrolling. The letter-bar listener resets
                // this to false, so onScrolled ignores the jump it makes with scrollToPosition.
                isScroll = total_city_lv.scrollState == RecyclerView.SCROLL_STATE_DRAGGING ||
                        total_city_lv.scrollState == RecyclerView.SCROLL_STATE_SETTLING //是否在滚动
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!isScroll) return
                val layoutManager = recyclerView.layoutManager

                if (layoutManager is LinearLayoutManager) {
                    //当前列表第一项的位置
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    if (mReady) {
                        // Shows the key of the first visible row. For example, when row 2 with key
                        // "A" is at the top, the overlay reads "A".
                        val currentStr = totalCityList[firstVisibleItemPosition].key
                        overlayText?.run {
                            //显示当前首字母
                            text = currentStr
                            visible()
                        }
                        // Removing the pending runnable before posting it again restarts the 700
                        // ms timer, so the overlay hides 700 ms after the last scroll event rather
                        // than the first.
                        total_city_lv.handler.run {
                            removeCallbacks(overlayThread!!)
                            postDelayed(overlayThread!!, 700)
                        }
                    }
                }
            }
        })

        //搜索列表
        rvSearch.layoutManager = LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false)
        // Reuses the grouped list's row layout; SearchCityAdapter hides that layout's key header.
        mSearchAdapter = SearchCityAdapter(R.layout.adapter_city_list_item_layout, searchCityList)
        rvSearch.adapter = mSearchAdapter
        // Left empty; taps are handled by the listener SearchCityAdapter.convert sets on each name
        // view.
        mSearchAdapter?.setOnItemClickListener { adapter, view, position ->
        }

        // Handler() binds to the Looper of the thread running initView, so runnables posted to it
        // run on the UI thread.
        handler = Handler()
        overlayThread = OverlayThread()
        //开启定位
        chekPermissions()
    }

    /**
     * 原始城市列表按定位在前 热门城市居中 北上广排后展示
     *
     */
    @SuppressLint("CheckResult")
    private fun city() {
        // With no city JSON the list stays empty and isDataFinish stays false, so a later location
        // callback calls city() again.
        if (cityJson.isEmpty()) {
            ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
            return
        }
        // Set before parsing, so the location listener in map() does not start a second load after
        // this one.
        isDataFinish = true
        //得到城市数据
        val beautifulCity: BeautifulCity = Gson().fromJson(cityJson, BeautifulCity::class.java)
        val list = beautifulCity.list
        cityList.clear()
        cityList.addAll(list)
        // observeOn delivers onNext for every bean and then onComplete, in order, on one new
        // thread. So every key is assigned before onComplete rebuilds the list.
        Observable.fromIterable(cityList)
                .observeOn(Schedulers.newThread())
                .subscribe(object : Observer<BeautifulCityBean> {
                    override fun onComplete() {
                        // The shared list and index are rebuilt on the UI thread, where the
                        // adapter reads them.
                        ThreadUtils.runOnUiThread {
                        // Clearing first means a repeated call does not duplicate the placeholders
                        // or the cities.
                        totalCityList.clear()
                        //第一个为定位
                        totalCityList.add(BeautifulCityBean(1, 1, 1, "", 1, "", 1, "#"))
                        //第二个为热门
                        totalCityList.add(BeautifulCityBean(1, 1, 1, "", 1, "", 1, "HOT"))
                        //剩下的为各个城市
                        totalCityList.addAll(cityList)
                        mAdapter?.notifyDataSetChanged()
                        // A new index is built after each rebuild, so positions always refer to
                        // the current totalCityList.
                        alphaIndexer = HashMap()
                        //循环分成字母组
                        totalCityList.forEachIndexed { index, beautifulCityBean ->
                            var previewKey = if (index - 1 >= 0) {
                                totalCityList[index - 1].key
                            } else {
                                " "
                            }
                            // Only the first row of each run of equal keys is stored. If a key
                            // shows up again after a different key, put overwrites it with the
                            // later start. For example, keys [A, B, A] store A -> 2.
                            if (previewKey != beautifulCityBean.key) {
                                alphaIndexer!!.put(beautifulCityBean.key, index)//记录该字母首次出现的位置
                            }
                        }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    // Runs off the UI thread and changes each bean's key in place before
                    // onComplete copies the beans into totalCityList.
                    override fun onNext(t: BeautifulCityBean) {
                        //取首字的拼音首字母作为索引
                        var hanyuPinyinStringArray = PinyinHelper.toHanyuPinyinStringArray(
                                t.name.trim().toCharArray()[0])
                        // Only the first pinyin reading of the first character is used. If that
                        // reading is "bei3", the key becomes "B".
                        t.key = Character.toUpperCase(hanyuPinyinStringArray[0][0]).toString()
                    }

                    override fun onError(e: Throwable) {
                    }
                })


    }

    override fun wingetListener() {
        //监听搜索的内容变化
        etCity.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null) return
                // Clearing the box restores the grouped list and the letter bar. searchCityList
                // keeps its old contents until the next search.
                if (s.length == 0) {
                    //没有输入，展示最全城市列表
                    total_city_lv.visible()
                    total_city_letters_lv.visible()
                    rvSearch.gone()
                    noSearchResultTv.gone()
                } else {
                    //有输入，搜索城市
                    total_city_lv.gone()
                    total_city_letters_lv.gone()
                    //list中含有搜索文字的item
                    searchCityList.clear()
                    // Substring match on names across the whole totalCityList, including the two
                    // placeholder rows; Kotlin's contains here is case-sensitive.
                    searchCityList.addAll(totalCityList.filter {
                        it.name.contains(s)
                    })
                    // An empty result shows the no-result text instead of an empty list.
                    if (searchCityList.isEmpty()) {
                        noSearchResultTv.visible()
                        rvSearch.gone()
                    } else {
                        noSearchResultTv.gone()
                        rvSearch.visible()
                    }
                    mSearchAdapter?.notifyDataSetChanged()
                }
            }


            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })
        //添加监听（触摸字母栏定位城市列表的位置）
        total_city_letters_lv.setOnTouchingLetterChangedListener { s ->
            isScroll = false
            // A letter with no city is ignored, so the list stays where it is and no overlay is
            // shown.
            if (alphaIndexer?.contains(s) == true) {//如果alphaIndexer里面存在该字母，则跳转到对应的位置
                val position = alphaIndexer?.get(s)
                position?.let {
                    total_city_lv.scrollToPosition(it)
                    overlayText?.run {
                        //跳转到首字母匹配位置 同时显示次首字母
                        text = s
                        visible()
                    }

                    // 延迟700毫秒后执行，让overlay为不可见
                    handler?.run {
                        // Restarts the 700 ms hide timer, the same as the scroll path.
                        removeCallbacks(overlayThread!!)
                        postDelayed(overlayThread!!, 700)
                    }
                }
            }

        }
    }

    /**
     * The overlay is a separate application window flagged not-touchable and not-focusable, so
     * touches pass through to the activity. It is created invisible, and onDestroy removes it from
     * the WindowManager.
     */
    @SuppressLint("InflateParams")
    private fun initOverlay() {
        mReady = true
        overlayText = LayoutInflater.from(this).inflate(R.layout.activity_select_cityoverlay, null) as TextView
        overlayText?.invisible()
        val lp = WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        )
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.addView(overlayText, lp)
    }

    /**
     * A plain Runnable posted to a handler, not a thread. It hides the overlay with gone on the UI
     * thread.
     */
    inner class OverlayThread : Runnable {
        override fun run() {
            overlayText?.gone()
        }
    }

    /**
     * 所有城市列表
     */
    inner class CityListAdapter(data: MutableList<BeautifulCityBean>)
        : BaseMultiItemQuickAdapter<BeautifulCityBean, BaseViewHolder>(data) {
        /**
         * BaseMultiItemQuickAdapter picks the layout from each item's itemType: 0 is the location
         * row, 1 the hot-city grid, and -1 an ordinary city row.
         */
        init {
            addItemType(0, R.layout.adapter_city_location_item)
            addItemType(-1, R.layout.adapter_city_list_item_layout)
            addItemType(1, R.layout.adapter_hot_city_item)
        }

        override fun convert(holder: BaseViewHolder, item: BeautifulCityBean) {
            when (holder.itemViewType) {
                0 -> {
                    val noLocationLl = holder.getView<LinearLayout>(R.id.noLocationLl)
                    val curCityNameTv = holder.getView<TextView>(R.id.curCityNameTv)
                    val getLocationTv = holder.getView<TextView>(R.id.getLocationTv)
                    // With no known location the row offers a button that starts map(). When that
                    // succeeds, the list is notified and this row shows the city name.
                    if (TextUtils.isEmpty(locationCity)) {
                        noLocationLl.visible()
                        curCityNameTv.gone()
                        getLocationTv.click {
                            map()
                        }
                    } else {
                        noLocationLl.gone()
                        curCityNameTv.visible()
                        curCityNameTv.text = locationCity
                    }
                }
                1 -> {
                    val recentCityGv: ScrollWithGridView = holder.getView(R.id.recent_city_gv)
                    //得到城市数据
                    val keyBean = Gson().fromJson(remen, BeautifulCity::class.java)
                    val keyList = keyBean.list
                    recentCityGv.adapter = HotCityListAdapter(keyList)
                    // The click position indexes a fresh parse of the same JSON, so it matches the
                    // grid adapter's order.
                    recentCityGv.setOnItemClickListener { _, _, position, _ ->
                        //得到城市数据
                        val clickBean = Gson().fromJson(remen, BeautifulCity::class.java)
                        showSetCityDialog(clickBean.list[position].name)
                    }
                }
                else -> {
                    holder.setText(R.id.city_key_tv, item.key)
                    holder.setText(R.id.city_name_tv, item.name)
                    holder.getView<TextView>(R.id.city_name_tv).setOnClickListener { showSetCityDialog(item.name) }
                    //如果是第一个字母组中的第一个元素，则顶部字母进行展示
                    if (holder.adapterPosition >= 1) {
                        if (totalCityList[holder.adapterPosition - 1].key == item.key) {
                            holder.getView<View>(R.id.city_key_tv).gone()
                        } else {
                            holder.getView<View>(R.id.city_key_tv).visible()
                        }
                    }
                }
            }
        }
    }

    /**
     * 展示弹窗 是否设置当前的城市为默认
     */
    private fun showSetCityDialog(cityName: String) {
        // A confirm dialog. Only the confirm button acts: it posts events 21 and 24 with the city
        // name and then finishes the activity. Cancel has no listener.
        XPopup.Builder(getActivity())
                .asConfirm("", "是否设置 '$cityName' 为您的当前城市？",
                        AppUtils.getString(R.string.xpopup_cancel),
                        AppUtils.getString(R.string.xpopup_ok), {

                    EventBus.getDefault().post(EventBusBean(21, cityName))
                    EventBus.getDefault().post(EventBusBean(24, cityName))
                    finish()


                }, null, false)
                .show()
    }

    /**
     * 开启定位
     */
    fun map() {
        // The previous client is destroyed before a new one is created, so only the latest one
        // is stopped in onPause and destroyed in onDestroy.
        locationClient?.onDestroy()
        // applicationContext is used so the client does not hold a reference to this activity.
        locationClient = AMapLocationClient(applicationContext)
        val locationOption = AMapLocationClientOption()
        //设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
        locationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //获取一次定位结果：
        locationOption.isOnceLocationLatest = true
        //设置是否返回地址信息（默认返回地址信息） - 获取到定位数据中有address字段
        locationOption.isNeedAddress = true
        //关闭缓存机制
        locationOption.isLocationCacheEnable = false
        locationClient?.run {
            setLocationListener {
                // Results are moved to the UI thread, because they change locationCity and notify
                // the adapter.
                ThreadUtils.runOnUiThread {
                    if (it != null) {
                        // A non-zero errorCode leaves locationCity empty, so the location row
                        // offers its button to locate again.
                        if (it.errorCode == 0) {
                            // curSelCity is set from the result too, and HotCityListAdapter
                            // compares it with each grid entry's text to pick that entry's color.
                            locationCity = it.city
                            curSelCity = locationCity
                            mAdapter?.notifyDataSetChanged()
                        } else {
                            //失败也要开启
                            mAdapter?.notifyDataSetChanged()
                        }
                        //成功失败都要开启
                        if (!isDataFinish) {
                            city()
                        }
                    }
                }
            }
            setLocationOption(locationOption)
            stopLocation()
            startLocation()
        }
    }

    /**
     * Stops location updates while the screen is paused; the client itself is destroyed only in
     * onDestroy.
     */
    override fun onPause() {
        super.onPause()
        locationClient?.stopLocation()
    }

    override fun onDestroy() {
        //移除字母提示控件
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Detaches the overlay window added in initOverlay, before the activity's own teardown.
        wm.removeView(overlayText)
        super.onDestroy()
        locationClient?.onDestroy()
    }

    //申请的是定位权限，需动态申请
    private val permissionName: String = "android.permission.ACCESS_FINE_LOCATION"

    /**
     * 检查是否有权限
     */
    private fun chekPermissions() {
        // If granted with no location passed in, map() runs and its callback loads the list. If a
        // location was passed in, it becomes the selected city and the list is loaded at once.
        XXPermissions.with(getActivity())
                // 申请单个权限
                .permission(permissionName)
                .request(object : OnPermissionCallback {

                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        if (locationCity == "") {
                            map()
                        } else {
                            curSelCity = locationCity
                            city()
                        }
                    }

                    // On denial, permissionDialog shows a dialog.
                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        super.onDenied(permissions, never)
                        permissionDialog()
                    }
                })
    }

    /**
     * 无权限弹窗
     */
    fun permissionDialog() {
        // Both buttons call city(), so the list still loads without location. Confirm also opens
        // the permission settings for this permission.
        XPopup.Builder(getActivity())
                .asConfirm(
                        "", "位置权限被永久拒绝授权，请手动打开  权限-位置信息",
                        AppUtils.getString(R.string.xpopup_cancel),
                        AppUtils.getString(R.string.xpopup_ok), {
                    XXPermissions.startPermissionActivity(getActivity(), permissionName)
                    city()
                }, {
                    city()
                }, false)
                .show()
    }

    override fun setTitle(): String {
        return "城市选择"
    }

    /**
     * 热门城市列表
     */
    inner class HotCityListAdapter(private val list: List<BeautifulCityBean>) : BaseAdapter() {
        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Any {
            return list[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * A recycled convertView reuses the ViewHolder stored in its tag, so findViewById runs
         * only when a cell is first inflated.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val cityHolder: ViewHolder
            val view: View
            if (convertView == null) {
                val inflater = getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                view = inflater.inflate(R.layout.adapter_city_list_grid_item_layout, null)
                cityHolder = ViewHolder(view)
                view.tag = cityHolder
            } else {
                view = convertView
                cityHolder = convertView.tag as ViewHolder
            }
            val cityNameTV = cityHolder.cityNameTV
            cityNameTV.text = list[position].name
            // Compares the shown text with curSelCity: a match is drawn in the dark color and any
            // other entry in the grey one.
            if (cityNameTV.text == curSelCity) {
                cityNameTV.setTextColor(AppUtils.getColor(R.color.color_0f0f0f))
            } else {
                cityNameTV.setTextColor(AppUtils.getColor(R.color.color_999999))
            }
            return view
        }

        /**
         * Holds the name view so recycled grid cells skip the lookup.
         */
        inner class ViewHolder(view: View) {
            val cityNameTV: TextView
            init {
                cityNameTV = view.findViewById(R.id.city_list_grid_item_name_tv)
            }
        }
    }

    /**
     * 搜索城市列表
     */
    inner class SearchCityAdapter(layoutResId: Int, private val list: MutableList<BeautifulCityBean>)
        : BaseQuickAdapter<BeautifulCityBean, BaseViewHolder>(layoutResId, list) {

        /**
         * Search results are not grouped by letter, so the key header from the shared layout is
         * always hidden and only the name is bound. Tapping it opens the same confirm dialog.
         */
        override fun convert(holder: BaseViewHolder, item: BeautifulCityBean) {
            holder.getView<View>(R.id.city_key_tv).gone()
            holder.getView<TextView>(R.id.city_name_tv)
                    .run {
                        text = item.name
                        setOnClickListener { showSetCityDialog(item.name) }
                    }
        }
    }
}
