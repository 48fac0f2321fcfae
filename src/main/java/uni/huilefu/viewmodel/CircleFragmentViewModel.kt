/*
 * Shows the circle categories in a vertical list and keeps a cached copy for offline use. circle
 * picks the source. With a network connection it fetches the categories, stores the response as
 * JSON under CIRCLE_SAVE_JSON in shared preferences, and shows its rows. Without a connection it
 * reads that JSON back and shows it instead. setData replaces mList and refreshes the adapter
 * built by initRecycle, whose item taps open the list screen for the tapped circle.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.CircleAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.CircleData
import uni.huilefu.bean.CircleRow
import uni.huilefu.bean.ItemListener
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.CircleListActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SharedPreferencesUtil
import uni.huilefu.utils.SpacesItemTopUserWork
import java.lang.ref.WeakReference

class CircleFragmentViewModel (activity: BaseActivity) : ViewModel() {
    /**
     * Held weakly so the view model does not keep a destroyed activity alive; initRecycle replaces
     * it with the RecyclerView's context when that context is a BaseActivity.
     */
    private var activityRef = WeakReference(activity)
    private var mAdapter: CircleAdapter? = null
    val mList = ArrayList<CircleRow>()

    fun initRecycle(recyclerView: RecyclerView){
        (recyclerView.context as? BaseActivity)?.let { activityRef = WeakReference(it) }
        mAdapter = CircleAdapter(
            R.layout.circle_adapter,
            mList,
            object : ItemListener {
                override fun onClick(position: Int) {
                    // Reads the id and name from mList at the tapped position, so mList must match
                    // the rows on screen.
                    CircleListActivity.getInstance(mList[position].id,mList[position].name)
                }
            })
        recyclerView.apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL,false)
        }
        recyclerView.addItemDecoration(
            SpacesItemTopUserWork(
                20,
                true
            )
        )
        mAdapter?.notifyDataSetChanged()
    }

    //获取分类
    fun circle(){
        if (AppUtils.isNetwork()){
            circleNet()
        }else{
            val data=circleCache()
            // The stored value is the default empty string when nothing has been cached yet, and
            // in that case the list is left unchanged.
            if (data.isEmpty()) return
            setData(Gson().fromJson(data,CircleData::class.java).rows)
        }
    }

    private fun circleNet(isShow:Boolean=true){
        // If the activity has already been collected, the request is skipped, because BaseObserver
        // is constructed with it.
        val activity = activityRef.get() ?: return
        //圈子分类列表(标签)
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java).circle()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CircleData>(activity,"",isShow){
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }

                override fun onSuccess(t: BaseResp<CircleData>) {
                    t.data.let {
                        // The cache is written before the rows are shown, so a later offline call
                        // to circle sees this response.
                        SharedPreferencesUtil.setParam("CIRCLE_SAVE_JSON",Gson().toJson(it))
                        setData(it.rows)
                    }
                }
            })
    }
    //缓存
    private fun circleCache(): String {
        return  SharedPreferencesUtil.getParam("CIRCLE_SAVE_JSON","") as String
    }

    //设置数据
    fun setData(list: List<CircleRow>){
        // Clearing and refilling the same list keeps the adapter's reference to mList valid. If
        // initRecycle has not run yet, mAdapter is null, and the rows appear once an adapter is
        // built over mList.
        mList.clear()
        mList.addAll(list)
        mAdapter?.notifyDataSetChanged()
    }


    class CircleFragmentViewModelFactory(private val activity: BaseActivity):
        ViewModelProvider.Factory{
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return CircleFragmentViewModel(  activity) as T
        }
    }
}
