/*
 * Loads one category's knowledge message list and wires up the list screen that shows it. loadData
 * posts the response to dataLV and never writes mList, which is the list initRecycle hands to the
 * adapter and that its click listener indexes. initRecycle must run before addHeader, because
 * addHeader reaches the adapter through the nullable adapter property and does nothing while that
 * is still null.
 */
package uni.huilefu.viewmodel

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.adapter.GoodHabitKnowledgeMessageAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.GoodHabitKnowledgeMessageBean
import uni.huilefu.bean.GoodHabitKnowledgeMessageData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.GoodHabitKnowledgeActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.glide.GlideUtil

class GoodHabitMessageViewModel(private val activity: BaseActivity) : ViewModel() {

    val dataLV = MutableLiveData<GoodHabitKnowledgeMessageBean>()
    /**
     * Backing rows for the adapter. The item click handler looks up ids here by the clicked
     * position, so the adapter's rows and this list must stay in step.
     */
    val mList = ArrayList<GoodHabitKnowledgeMessageData>()
    private var mAdapter: GoodHabitKnowledgeMessageAdapter? = null

    fun loadData(classifyId: String) {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
                .goodHabitKnowledgeMessageTab(classifyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<GoodHabitKnowledgeMessageBean>() {
                    override fun onSuccess(t: BaseResp<GoodHabitKnowledgeMessageBean>) {
                        dataLV.postValue(t.data)
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                    }
                })
    }

    /**
     * Creates a new adapter on every call, so a header added before a second call is not carried
     * over to the new adapter.
     */
    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = GoodHabitKnowledgeMessageAdapter(R.layout.adapter_good_habit_knowledge_message, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(14, true))
        // A row click opens the knowledge detail screen for the id of the row at that position in
        // mList.
        mAdapter?.setOnItemClickListener { adapter, view, position -> GoodHabitKnowledgeActivity.getInstance(mList[position].id) }
        mAdapter?.notifyDataSetChanged()
    }

    val adapter: GoodHabitKnowledgeMessageAdapter? get(){
        return mAdapter
    }

    /**
     * Builds a full-width banner from bean and attaches it above the list. Tapping the banner
     * opens the same detail screen as a row click.
     */
    fun addHeader(bean: GoodHabitKnowledgeMessageData) {
        val headerView = LayoutInflater.from(activity).inflate(R.layout.adapter_good_habit_knowledge_message_header, null)
        val imagHead = headerView.findViewById<ImageView>(R.id.imagHead)
        // With a 1080-pixel-wide screen, the integer math below gives a height of 1080*315/515 =
        // 660.
        imagHead.layoutParams.width = AppUtils.screenWidth()
        // Header image keeps a 515:315 aspect ratio
        imagHead.layoutParams.height = imagHead.layoutParams.width * 315 / 515
        GlideUtil.loadDefaultImage(imagHead, bean.image, imagHead, R.drawable.loading_300_750)
        val tvText = headerView.findViewById<TextView>(R.id.tvText)
        tvText.text = bean.title
        headerView.setOnClickListener { GoodHabitKnowledgeActivity.getInstance(bean.id) }
        adapter?.addHeaderView(headerView)
    }

    class GoodHabitMessageViewModelFactory(private val activity: BaseActivity) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return GoodHabitMessageViewModel(activity) as T
        }
    }
}
