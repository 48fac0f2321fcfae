/*
 * Requests one page of comments, either for a speech or for a course depending on flag, and
 * publishes the response through dataLv. initRecycle binds a vertical list whose adapter shares
 * the mList instance, so the caller fills mList and refreshes the adapter. comment() sends
 * whatever mPage currently holds and never advances it or touches mList, so paging is driven from
 * outside. The nested factory exists because the constructor needs arguments that a default
 * ViewModelProvider cannot supply.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import uni.huilefu.R
import uni.huilefu.adapter.BeautifulTeacherCommentAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulComment
import uni.huilefu.bean.BeautifulCommentBean
import uni.huilefu.bean.BeautifulCommentData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory

class BeautifulCommentViewModel(
    private val activity: BaseActivity,
    private val commentId: Int,
    private val flag: Int
) : ViewModel() {
    /**
     * Created in initRecycle and null until then, so callers use safe calls on it.
     */
    var mAdapter: BeautifulTeacherCommentAdapter? = null
    /**
     * Page number sent by comment(). It starts at 1 and is changed only by callers.
     */
    var mPage = 1
    /**
     * The same instance is handed to the adapter, so changes to it appear after the adapter is
     * notified.
     */
    val mList = ArrayList<BeautifulCommentData>()
    val dataLv =  MutableLiveData<BeautifulCommentBean>()

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter =
            BeautifulTeacherCommentAdapter(R.layout.adapter_beautiful_teacher_comment, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager =
            LinearLayoutManager(BaseActivity.getActivity(), LinearLayoutManager.VERTICAL, false)
        // Refreshes the list with whatever mList already holds.
        mAdapter?.notifyDataSetChanged()
        // The click listener is registered with an empty body, so taps on an item do nothing.
        mAdapter?.setOnItemClickListener(OnItemClickListener { _, _, _ ->
        })
    }

    fun comment() {
        // With flag 1, commentId is sent as the numeric speechId and couId is null. Otherwise
        // speechId is 0 and commentId goes as the string couId. Both send the current page.
        val beautifulComment = if (flag == 1) {
            BeautifulComment(
                speechId = commentId,
                page = mPage,
                couId = null
            )
        } else {
            BeautifulComment(
                speechId = 0,
                couId = commentId.toString(),
                page = mPage
            )
        }
        // Serializes the request with Gson and sends it as a JSON request body.
        val body = RequestBody.create(
            "application/json".toMediaTypeOrNull(),
            Gson().toJson(beautifulComment)
                .toString()
        )
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .beautifulCourseComment(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BeautifulCommentBean>() {
                override fun onSuccess(t: BaseResp<BeautifulCommentBean>) {
                    // The whole response data object is posted unchanged, and the observer decides
                    // how to merge it into mList.
                    dataLv.postValue(t.data)
                }

                // Failures leave dataLv unchanged, so observers get no signal for them.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }

    class BeautifulCommentViewModelFactory(
        private val activity: BaseActivity,
        private val commentId: Int,
        private val flag: Int
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return BeautifulCommentViewModel(activity, commentId, flag) as T
        }
    }
}
