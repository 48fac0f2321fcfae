/*
 * Drives three linked lists on a poster screen: a horizontal top row, a vertical left column and a
 * two-column grid on the right, bound to mList, mLeftList and mRightList. The three loads use
 * getServiceAi and publish through topLv, leftLv and rightLv. Copying results into the lists and
 * notifying the left and right adapters is up to the observers. Tapping a new top item makes it
 * the only selected one, stores its id in oneTabId and reloads the left column. loadRightData
 * builds its path from oneTabId, twoTabId and mPage, so those must be set first.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.PostFriendLeftAdapter
import uni.huilefu.adapter.PostFriendRightAdapter
import uni.huilefu.adapter.PostFriendTopAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.PostFriendData
import uni.huilefu.bean.PostFriendDetailBean
import uni.huilefu.bean.PostFriendDetailData
import uni.huilefu.net.APIProtocol
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.ui.PostFriendDetailActivity

/**
 * Posters: top categories (oneTabId), their sub-categories on the left (twoTabId, "0" when there are
 * none) and the paged posters of that pair on the right. Tapping a poster opens it.
 */
class PostFriendViewModel(private val activity: BaseActivity) : ViewModel() {
    val topLv = MutableLiveData<List<PostFriendData>>()
    /**
     * Nullable, unlike the other two, because loadLeftData posts data even when it is null.
     */
    val leftLv = MutableLiveData<List<PostFriendData>?>()
    val rightLv = MutableLiveData<PostFriendDetailBean>()
    val mList = mutableListOf<PostFriendData>()
    val mLeftList = mutableListOf<PostFriendData>()
    val mRightList = mutableListOf<PostFriendDetailData>()
    var mAdapter: PostFriendTopAdapter? = null
    var mLeftAdapter: PostFriendLeftAdapter? = null
    var mRightAdapter: PostFriendRightAdapter? = null
    /**
     * Sent as the last path segment of the right-hand request; nothing here changes it.
     */
    var mPage = 1
    var oneTabId = ""
    var twoTabId = ""

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = PostFriendTopAdapter(R.layout.adapter_post_friend_top, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        mAdapter?.setOnItemClickListener { _, _, position ->
            if (mList[position].id.toString() == oneTabId) return@setOnItemClickListener
            // Leaves exactly one top item selected.
            mList.forEachIndexed { index, data -> data.isSelect = index == position }
            oneTabId = mList[position].id.toString()
            mAdapter?.notifyDataSetChanged()
            // Reloads with the new oneTabId; twoTabId and mPage are not reset here.
            loadLeftData()
        }
    }

    fun initLeftRecycle(recyclerView: RecyclerView) {
        mLeftAdapter = PostFriendLeftAdapter(R.layout.adapter_post_friend_left, mLeftList)
        recyclerView.adapter = mLeftAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
    }

    fun initRightRecycle(recyclerView: RecyclerView) {
        mRightAdapter = PostFriendRightAdapter(R.layout.adapter_post_friend_right, mRightList)
        recyclerView.adapter = mRightAdapter
        recyclerView.layoutManager = GridLayoutManager(activity, 2)
        mRightAdapter?.setOnItemClickListener { _, _, position ->
            PostFriendDetailActivity.getInstance(mRightList[position].bg_pic)
        }
    }

    fun loadTopData() {
        RetrofitFactory.INSTANCE.getServiceAi(APIService::class.java)
            .postFriend(APIProtocol.POST_FRIEND_URL_0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<List<PostFriendData>>(activity) {
                override fun onSuccess(t: BaseResp<List<PostFriendData>>) {
                    // A response with no data posts nothing, so observers keep the previous list.
                    t.data?.let { topLv.postValue(it) }
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }

    fun loadLeftData() {
        RetrofitFactory.INSTANCE.getServiceAi(APIService::class.java)
            .postFriend(APIProtocol.POST_FRIEND_URL_1 + oneTabId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<List<PostFriendData>>(activity) {
                override fun onSuccess(t: BaseResp<List<PostFriendData>>) {
                    // Unlike the other loads, null data is posted too.
                    leftLv.postValue(t.data)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }

    fun loadRightData(isShow: Boolean = false) {
        RetrofitFactory.INSTANCE.getServiceAi(APIService::class.java)
            .postFriendDetail("${APIProtocol.POST_FRIEND_DETAIL}$oneTabId/$twoTabId/$mPage")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PostFriendDetailBean>(activity, "", isShow) {
                override fun onSuccess(t: BaseResp<PostFriendDetailBean>) {
                    t.data?.let { rightLv.postValue(it) }
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }

    class PostFriendViewModelFactory(private val activity: BaseActivity) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Unchecked: returns a PostFriendViewModel whatever modelClass is.
            @Suppress("UNCHECKED_CAST")
            return PostFriendViewModel(activity) as T
        }
    }
}
