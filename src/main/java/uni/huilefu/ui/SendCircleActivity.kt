/*
 * Posting screen for a circle: the user enters a title and body, picks up to nine photos, reorders
 * them by long-press drag, and publishes. The publish button checks both fields. It then either
 * publishes at once with no images, or uploads every selected photo through
 * MyTakePhoto.getNetImage and publishes once the number of returned URLs equals the number of
 * photos. uploadRound tags each batch so that callbacks from an earlier press are ignored. The
 * lazily created TakePhoto instance needs this activity's lifecycle, result and permission
 * callbacks forwarded to it. A status-200 reply posts EventBusBean(18) and closes the screen.
 */
package uni.huilefu.ui

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Collections

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.devio.takephoto.app.TakePhoto
import org.devio.takephoto.app.TakePhotoImpl
import org.devio.takephoto.model.InvokeParam
import org.devio.takephoto.model.TContextWrap
import org.devio.takephoto.model.TImage
import org.devio.takephoto.model.TResult
import org.devio.takephoto.permission.InvokeListener
import org.devio.takephoto.permission.PermissionManager
import org.devio.takephoto.permission.TakePhotoInvocationHandler
import org.greenrobot.eventbus.EventBus

import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.adapter.GoodHabitPublishAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.StatusBean
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.imageProcess.MyTakePhoto
import uni.huilefu.utils.visible

/**
 * 圈子-发帖
 */
class SendCircleActivity : BaseActivity(), TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Holds the call that is waiting for a permission grant, so onRequestPermissionsResult can
     * hand it back to PermissionManager.
     */
    private var invokeParam: InvokeParam? = null
    private var takePhoto: TakePhoto? = null
    var mAdapter: GoodHabitPublishAdapter? = null
    /**
     * Caps the photo count; the add tile also passes the remaining allowance to the photo
     * selector.
     */
    private val maxImgCount = 9
    /**
     * URLs returned by the current upload round, added in the order the uploads finish; cleared at
     * the start of each round.
     */
    private val upLoadImageList = ArrayList<String>()
    /**
     * Bumped on every publish press; each upload callback compares it with the value it captured.
     */
    private var uploadRound = 0
    override fun initView() {
        rightClick.visible()
        rightClick.setText(R.string.string_publish)
        rightClick.background = rightClick.resources.getDrawable(R.drawable.stroke_primary_border_5_shape)
        rightClick.setOnClickListener {
            // Both checks return before any upload starts, so an empty title or body never sends a
            // request.
            if (findViewById<EditText>(R.id.etTitle).text.toString().trim().isEmpty()){
                ToastUtil.showShortToast("请输入标题")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.etContent).text.toString().trim().isEmpty()){
                ToastUtil.showShortToast("请输入内容")
                return@setOnClickListener

            }
            if (mList.isNotEmpty()) {
                // Incrementing before clearing makes any still-running callbacks from an earlier
                // press drop their results. Example: three photos start three uploads, and publish
                // runs when the third URL arrives.
                uploadRound++
                upLoadImageList.clear()
                for (i in mList) {
                    upLoadImage(i.originalPath)
                }
            } else {
                // With no photos the image field is sent as an empty joined string.
                publish(listOf())
            }
        }
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra(CIRCLE_TITLE)
        initRecycle(findViewById(R.id.recyclerView))
    }

    companion object {
        private const val CIRCLE_ID = "CIRCLE_ID"
        private const val CIRCLE_TITLE = "CIRCLE_TITLE"

        /**
         * Packs the circle id and title as extras; initView reads the title and publish reads the
         * id, which falls back to 0 if absent.
         */
        fun getInstance(circleId: Int, circleTitle: String) {
            val intent = Intent(getActivity(), SendCircleActivity::class.java)
            intent.putExtra(CIRCLE_ID, circleId)
            intent.putExtra(CIRCLE_TITLE, circleTitle)
            getActivity().startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_send_circle
    }

    override fun setTitle(): String {
        return "发帖子"
    }

    /**
     * 圈子-发帖参数
     */
    inner class CirclePublishParam(
        val attr2: String,
        val message: String,
        val subject: String,
        val text: String,
        val fid: Int,
        val attr1: String = Globals.USER_AVATAR,
        val dateline: String = AppUtils.getDataStr(),
        val author: String = Globals.USER_NAME,
        val userId: String = Globals.USER_ID
    )

    override fun wingetListener() {
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        // Lets TakePhoto keep its pending state across recreation; both overloads do the same.
        getTakePhoto()?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        getTakePhoto()?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards picker results so selected photos reach takeSuccess.
        getTakePhoto()?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 获取TakePhoto实例
     */
    private fun getTakePhoto(): TakePhoto? {
        // Builds a proxy around TakePhotoImpl with this activity as InvokeListener, so TakePhoto
        // calls go through invoke for permission checks.
        if (takePhoto == null) takePhoto =
            TakePhotoInvocationHandler.of(this).bind(TakePhotoImpl(this, this)) as TakePhoto
        return takePhoto
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so TakePhoto can restore from the saved bundle.
        getTakePhoto()?.onCreate(savedInstanceState)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Converts the grant result to a permission type, then lets PermissionManager resume or
        // abandon the saved invokeParam.
        val type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this)
    }

    override fun takeSuccess(result: TResult?) {
        var list = result?.images
        // A null or empty result leaves the current selection untouched.
        if (list.isNullOrEmpty())
            return
        // New photos are appended after existing ones, and the adapter is handed the full list
        // again.
        mList.addAll(list)
        mAdapter?.setImages(mList)
        mAdapter?.notifyDataSetChanged()
    }

    override fun takeFail(result: TResult?, msg: String?) {
    }

    override fun takeCancel() {
    }

    override fun invoke(invokeParam: InvokeParam): PermissionManager.TPermissionType {
        val type = PermissionManager.checkPermission(
            TContextWrap.of(this),
            invokeParam.method
        )
        // The call is stored only while the grant is pending; on any other type it is not kept.
        if (PermissionManager.TPermissionType.WAIT == type) {
            this.invokeParam = invokeParam
        }
        return type
    }

    /**
     * Selected photos, shared with the adapter, reordered in place by dragging, and walked by the
     * publish button for uploads.
     */
    val mList: ArrayList<TImage> = ArrayList()//照片list
    private fun upLoadImage(headImg: String) {
        // Captures the round this upload belongs to.
        val round = uploadRound
        MyTakePhoto.getNetImage(headImg, object : MyTakePhoto.ResultListener {
            override fun onSuccess(imgUrl: String) {
                if (round != uploadRound) return
                upLoadImageList.add(imgUrl)
                // Publishing needs every upload in the round to succeed; after one failure the
                // count never matches, and the user must press publish again, which starts a new
                // round.
                if (mList.size == upLoadImageList.size) {
                    publish(upLoadImageList)
                }
            }

            override fun onFailure(message: String) {
                if (round != uploadRound) return
                ToastUtil.showShortToast("失败")
            }
        })
    }

    /**
     * 初始化照片
     */
    fun initRecycle(recyclerView: RecyclerView) {
        // The adapter reads this same list, so changes to mList show after a notify call.
        mAdapter = GoodHabitPublishAdapter(getActivity(), mList, 10)
        recyclerView.adapter = mAdapter
        // Three-column grid; the drag callback checks for this manager to allow movement in four
        // directions.
        recyclerView.layoutManager = GridLayoutManager(getActivity(), 3)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(14, true))
        val callBack = MyItemTouchHelper()
        val helper = ItemTouchHelper(callBack)
        helper.attachToRecyclerView(recyclerView)
        mAdapter?.setOnItemClickListener { view, position, type ->
            if (position == GoodHabitPublishAdapter.IMAGE_ITEM_DELETE) {
            } else if (position == GoodHabitPublishAdapter.IMAGE_ITEM_ADD) {
                // Example: with 7 photos chosen the selector is limited to 9 − 7 = 2 more; at 9 it
                // shows a toast instead.
                if (mList.size >= maxImgCount) {
                    ToastUtil.showShortToast("最多能选" + maxImgCount + "张")
                    return@setOnItemClickListener
                }
                MyTakePhoto.selectPhoto(getTakePhoto()!!, false, maxImgCount - mList.size)
            } else if (position == GoodHabitPublishAdapter.IMAGE_ITEM_ONCLICK) {

            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    //设置条目拖拽类ItemTouchHelper
    inner class MyItemTouchHelper : ItemTouchHelper.Callback() {
        /**
         * Set when a drag starts and cleared after the first refused move, so the refusal toast
         * appears once per gesture.
         */
        private var isMove = false

        override fun isLongPressDragEnabled(): Boolean {
            return true
        }

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            return if (recyclerView.layoutManager is GridLayoutManager) {
                val dragFlags =
                    ItemTouchHelper.LEFT or ItemTouchHelper.UP or ItemTouchHelper.RIGHT or ItemTouchHelper.DOWN
                // Swipe flags are 0, so items can only be dragged, never swiped away.
                makeMovementFlags(dragFlags, 0)
            } else {
                val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
                makeMovementFlags(dragFlags, 0)
            }
        }

        /**
         * 当拖动的ItemView的位置发生改变时该方法会被调用
         */
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val srcPos: Int = viewHolder.getAdapterPosition()
            val targetPos: Int = target.getAdapterPosition()
            //如果拖动时Item的位置和添加图片的位置重合了,不交换数据
            mAdapter?.let {
                // When the adapter reports isAdded, its last position is treated as the add tile,
                // and any move into or out of it is refused.
                if (it.isAdded) {
                    if (srcPos == it.itemCount - 1 || targetPos == it.itemCount - 1) {
                        if (isMove) {
                            ToastUtil.showShortToast("不可替换")
                        }
                        isMove = false
                        return false
                    }
                }
            }
            // Moves the item by adjacent swaps. Example: src 0, target 2 swaps (0,1) then (1,2),
            // so the first photo ends third and the others shift up one.
            if (srcPos < targetPos) {
                for (i in srcPos until targetPos) {
                    Collections.swap(mList, i, i + 1)
                }
            } else {
                for (i in srcPos downTo targetPos + 1) {
                    Collections.swap(mList, i, i - 1)
                }
            }
            // Tells the adapter about the move so it animates without rebinding every cell.
            mAdapter?.notifyItemMoved(srcPos, targetPos)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            // Marks the start of a drag so onMove may show its refusal toast.
            isMove = true
            super.onSelectedChanged(viewHolder, actionState)
        }

        override fun clearView(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ) {
            super.clearView(recyclerView, viewHolder)
            // Passes the reordered list back to the adapter once the drag ends.
            mAdapter?.setImages(mList)
        }


    }

    /**
     * Returns the same list instance, not a copy.
     */
    fun getList(): ArrayList<TImage> {
        return mList
    }

    fun publish(images: List<String>) {
        // Joins URLs with commas and no trailing separator. Example: ["a","b"] gives "a,b".
        val buffer = StringBuffer()
        if (images.isNotEmpty()) {
            for ((index, url) in images.withIndex()) {
                buffer.append(url)
                if (index != images.size - 1)
                    buffer.append(",")
            }
        }
        // Sends the parameter object as a JSON body. The title fills both subject and text, and
        // the body goes into message. Defaults fill avatar, date, author name and user id from
        // Globals and AppUtils.
        RetrofitFactory.INSTANCE
            .getServiceAPP(APIService::class.java)
            .circlePublish(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    Gson().toJson(
                        CirclePublishParam(
                            buffer.toString(),
                            findViewById<EditText>(R.id.etContent).text.toString().trim(),
                            findViewById<EditText>(R.id.etTitle).text.toString().trim(),
                            findViewById<EditText>(R.id.etTitle).text.toString().trim(),
                            intent.getIntExtra(CIRCLE_ID, 0)
                        )
                    ).toString()
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<StatusBean>() {
                override fun onSuccess(t: BaseResp<StatusBean>) {
                    // Only status 200 notifies listeners and closes the screen; any other status
                    // leaves the screen open without a message.
                    if (t.status == 200) {
                        EventBus.getDefault().post(EventBusBean(18))
                        finish()
                    }
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    // Network and other errors show a short failure toast and keep the screen open
                    // for another try.
                    ToastUtil.showShortToast("失败")
                }
            })
    }
}
