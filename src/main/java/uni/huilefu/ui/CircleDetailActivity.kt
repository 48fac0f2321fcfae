/*
 * Displays one circle post with its comment list and posts new comments or replies. initView
 * builds the adapter over mList first, then starts the post-detail and comment-list requests, and
 * each response updates views on the main thread. The send bar and each comment's reply action
 * open the same text popup with this activity as listener. onMessage sends using mAuthorId from
 * the detail response and mCommentId as set just before the popup opened. A status-200 result
 * reloads the comments.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.lxj.xpopup.XPopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import uni.huilefu.R
import uni.huilefu.adapter.CircleCommentAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.CircleCommentBean
import uni.huilefu.bean.CircleDetailData
import uni.huilefu.bean.CircleSendCommentParam
import uni.huilefu.bean.ItemListener
import uni.huilefu.bean.StatusBean
import uni.huilefu.dialog.CustomEditTextBottomPopup
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ImageLoader
import uni.huilefu.utils.MultiImageView
import uni.huilefu.utils.GirldItemDecoration
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.getSeeNum
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil

/**
 * Shows one circle post with its comments and sends new top-level comments, or replies to a
 * tapped comment, typed in a bottom popup; the post id arrives as the CIRCLE_ID extra.
 */
class CircleDetailActivity : BaseActivity(), CustomEditTextBottomPopup.SendMessageListener {

    /**
     * Copied from the detail response's userId and sent as the author of every comment; a comment
     * sent before the detail loads carries the initial value.
     */
    var mAuthorId = ""
    /**
     * The adapter holds this same list, so reloads clear and refill it in place rather than
     * assigning a new list.
     */
    val mList = ArrayList<CircleCommentBean>()
    /** The comment a reply goes to: set by its 回复 button, 0 for a plain comment. */
    private var mCommentId = 0
    /**
     * Null until initRecycle runs, so calls on it use ?. and are skipped before that.
     */
    private var mAdapter: CircleCommentAdapter? = null

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_detail)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_circle_detail
    }

    override fun initView() {
        // The adapter is built before either request starts, so a fast comment response finds
        // mAdapter already set and its refresh is not skipped.
        initRecycle(findViewById(R.id.rvComment))
        loadData()
        circleComment()
    }

    override fun wingetListener() {
        findViewById<LinearLayout>(R.id.llSend).click {
            // Resets any reply target left by an earlier comment tap, so the send bar always posts
            // a top-level comment.
            mCommentId = 0
            XPopup.Builder(getActivity())
                    .autoOpenSoftInput(true)
                    .asCustom(CustomEditTextBottomPopup(getActivity(),"",this))
                    .show()
        }
    }

    fun loadData(){
        // The post id is appended to the request path; without a CIRCLE_ID extra the path ends in
        // -1.
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
                .circleDetail("https://circle.example/api/app/circlePost/"+intent.getIntExtra(CIRCLE_ID,-1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CircleDetailData>(){
                    override fun onSuccess(t: BaseResp<CircleDetailData>) {
                        var data = t.data
                        mAuthorId = data.userId
                        GlideUtil.loadCircleImage(findViewById(R.id.ivHead),data.attr1,findViewById(R.id.ivHead))
                        findViewById<TextView>(R.id.tvName).text = data.author
                        findViewById<TextView>(R.id.tvContent).text = data.message
                        findViewById<TextView>(R.id.tvSee).text = getSeeNum(data.reader)
                        findViewById<TextView>(R.id.tvTime).text = data.dateline

                        val mImage = findViewById<MultiImageView>(R.id.multiImageView)
                        // attr2 is split on commas into image URLs, so "a.jpg,b.jpg" gives two
                        // tiles; an empty value hides the image grid.
                        if (data.attr2.isNotEmpty()){
                            mImage.visible()
                            mImage.setList(data.attr2.split(","))
                            // Opens the image viewer at the tapped position over the same split
                            // list.
                            mImage.setOnItemClickListener { view, position ->
                                XPopup.Builder(getActivity()).asImageViewer(
                                        null,
                                        position,
                                        data.attr2.split(","),
                                        false,
                                        false,
                                        -1,
                                        -1,
                                        -1,
                                        false,
                                        null,
                                        ImageLoader()
                                )
                                        .show()
                            }
                        }else{
                            mImage.gone()
                        }

                    }

                    // Failures are ignored, so the header views keep their layout defaults.
                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    }
                })

    }

    fun circleComment() {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
                .circleComment(intent.getIntExtra(CIRCLE_ID,-1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<List<CircleCommentBean>>() {
                    override fun onSuccess(t: BaseResp<List<CircleCommentBean>>) {
                        val data = t.data
                        // A null or empty result only hides the section; mList is not cleared in
                        // this branch.
                        if (data==null||data.isEmpty()){
                            findViewById<LinearLayout>(R.id.llCommentParent).gone()
                        }else{
                            findViewById<LinearLayout>(R.id.llCommentParent).visible()
                            // Clearing first makes a reload after sending replace the list instead
                            // of appending duplicates.
                            mList.clear()
                            mList.addAll(data)
                            mAdapter?.notifyDataSetChanged()
                        }

                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    }
                })
    }

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = CircleCommentAdapter(R.layout.circle_comment_adapter, mList, object : ItemListener {
            override fun onClick(position: Int) {
                // The position indexes mList directly, because the adapter was built over that
                // list.
                mCommentId = mList[position].comment.id
                XPopup.Builder(getActivity()).autoOpenSoftInput(true).asCustom(CustomEditTextBottomPopup(getActivity(),"",this@CircleDetailActivity)).show()
            }
        })
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(GirldItemDecoration(10))
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Serializes author, text, reply target (0 for a top-level comment) and post id as one JSON
     * body.
     */
    fun sendCircle(authorId: String, commentId: Int, comment: String) {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
                .circleSendComment(
                        RequestBody.create(
                                "application/json".toMediaTypeOrNull(),
                                Gson().toJson(
                                        CircleSendCommentParam(
                                                authorId,
                                                comment,
                                                commentId,
                                                intent.getIntExtra(CIRCLE_ID,-1)
                                        )
                                ).toString()
                        )
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<StatusBean>() {
                    override fun onSuccess(t: BaseResp<StatusBean>) {
                        // Only status 200 triggers a reload; any other status is dropped without
                        // feedback.
                        if (t.status == 200){
                            circleComment()
                        }
                    }

                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                        // Shows a short "失败" toast.
                        ToastUtil.showShortToast("失败")
                    }
                })
    }

    override fun onMessage(mgs: String?) {
        // Throws if the popup reports a null message; a reply carries the tapped comment's id.
        sendCircle(mAuthorId,mCommentId,mgs!!)
    }

    companion object {

        /**
         * The same key is written by getInstance and read by all three requests, each defaulting
         * to -1.
         */
        private const val CIRCLE_ID = "CIRCLE_ID"

        /**
         * Starts this screen from the activity returned by getActivity(), with the post id as its
         * only extra.
         */
        fun getInstance(circleId: Int) {
            val intent = Intent(getActivity(), CircleDetailActivity::class.java)
            intent.putExtra(CIRCLE_ID,circleId)
            getActivity().startActivity(intent)
        }

    }

}
