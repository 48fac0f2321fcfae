/*
 * Lets the user write a text post with an optional photo for a target passed in through the
 * intent, and sends it to the server as JSON. Photos come through the TakePhoto library: the
 * activity forwards its lifecycle, permission and activity-result callbacks to a lazily built
 * TakePhoto instance, and takeSuccess appends the picked images to mList, which the grid adapter
 * shows. The title-bar button either uploads the first image and publishes its returned URL, or
 * publishes with no images. A drag helper reorders mList in place while keeping the adapter's add
 * tile fixed, and a 200 status opens the action list and finishes.
 */
package uni.huilefu.ui

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import kotlinx.android.synthetic.main.activity_good_habit_publish.*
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
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.adapter.GoodHabitPublishAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.imageProcess.MyTakePhoto
import uni.huilefu.utils.visible

class GoodHabitPublishActivity : BaseActivity(), TakePhoto.TakeResultListener, InvokeListener {

    private var takePhoto: TakePhoto? = null
    /**
     * Caps how many images can be picked; the add-tile handler asks the picker for maxImgCount
     * minus mList.size, so with a cap of 1 and an empty list it requests exactly one.
     */
    private val maxImgCount = 1
    /**
     * Holds a picker request that is waiting on a runtime permission; it is set only in invoke
     * when the check returns WAIT, and is handed back to PermissionManager in
     * onRequestPermissionsResult so the request can resume.
     */
    private var invokeParam: InvokeParam? = null
    /**
     * Picked images shared by the adapter, the drag helper and the publish button; the order left
     * after dragging is the order used when uploading.
     */
    val mList = ArrayList<TImage>()
    var mAdapter: GoodHabitPublishAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creating TakePhoto here lets it restore its state from the bundle before any picker
        // result arrives through onActivityResult.
        getTakePhoto()?.onCreate(savedInstanceState)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_good_habit_publish
    }

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_today_action_publish)
    }

    override fun initView() {
        getRightClick().apply {
            visible()
            setText(R.string.string_publish)
            background = resources.getDrawable(R.drawable.stroke_primary_border_5_shape)
            setOnClickListener {
                // Nothing is sent when both the text and the image list are empty; either one
                // alone is enough.
                if (edContent.text.toString().isEmpty() && mList.isEmpty()) {
                    ToastUtil.showShortToast("请您输入发表内容或者照片～")
                    return@setOnClickListener
                }
                // With images, publishing waits for the upload callback so the server receives a
                // hosted URL rather than a local path.
                if (mList.isNotEmpty()) {
                    // only the first selected image is uploaded
                    mList.filterIndexed { index, timg -> index == 0 }.forEach {
                        it.originalPath.let { img ->
                            upLoadImage(img)
                        }
                    }
                } else {
                    publish(emptyList())
                }
            }
        }
        tvTitle.text = "每日记单词"
        initRecycle(recyclerView)
    }

    override fun wingetListener() {
        edContent.addTextChangedListener(object : TextWatcher {
            var l: Int = 0
            var location: Int = 0
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                l = s.length
                location = edContent.selectionStart
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Shows the characters left out of 300, e.g. 12 typed characters display 288.
                tvNum.text = "还剩" + (300 - s.toString().length) + "字"
            }
        })
    }


    override fun onSaveInstanceState(outState: Bundle) {
        // TakePhoto saves its pending capture state into the same bundle before the base class
        // writes it.
        getTakePhoto()?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        getTakePhoto()?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarding lets TakePhoto recognise its own camera or gallery result and call
        // takeSuccess, takeFail or takeCancel.
        getTakePhoto()?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Builds the TakePhoto instance on first use and caches it; the TakePhotoInvocationHandler
     * wrapper routes picker calls through invoke for a permission check first, and TakePhotoImpl
     * reports results back to this activity as its listener.
     */
    private fun getTakePhoto(): TakePhoto? {
        if (takePhoto == null) {
            takePhoto =
                TakePhotoInvocationHandler.of(this).bind(TakePhotoImpl(this, this)) as TakePhoto
        }
        return takePhoto
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val type = PermissionManager.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
        // Lets TakePhoto continue or drop the stored invokeParam request according to the
        // permissions the user granted.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this)
    }

    override fun takeSuccess(result: TResult?) {
        if (result?.images != null && !result.images.isEmpty()) {
            // Appends rather than replaces, so repeated picks accumulate; the add-tile check
            // limits how many are requested per pick.
            mList.addAll(result.images)
            mAdapter?.setImages(mList)
            mAdapter?.notifyDataSetChanged()
        }
    }


    override fun takeFail(result: TResult?, msg: String?) {
        //失败了
    }

    override fun takeCancel() {
    }

    override fun invoke(invokeParam: InvokeParam?): PermissionManager.TPermissionType {
        // The returned permission state tells the wrapper whether to proceed; on WAIT the request
        // is kept so onRequestPermissionsResult can replay it.
        val type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam!!.method)
        if (PermissionManager.TPermissionType.WAIT == type) {
            this.invokeParam = invokeParam
        }
        return type
    }

    /**
     * Uploads a local file through MyTakePhoto and, on success, publishes with the single returned
     * URL; on failure it only shows the message, so nothing is published.
     */
    private fun upLoadImage(headImg: String) {
        MyTakePhoto.getNetImage(
            headImg,
            object : MyTakePhoto.ResultListener {
                override fun onSuccess(imgUrl: String) {
                    publish(listOf(imgUrl))
                }

                override fun onFailure(message: String) {
                    ToastUtil.showShortToast(message)
                }
            })
    }

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = GoodHabitPublishAdapter(getActivity(), mList, 10)
        recyclerView.adapter = mAdapter
        // Three columns per row; getMovementFlags checks for this GridLayoutManager to allow drags
        // in all four directions.
        recyclerView.layoutManager = GridLayoutManager(getActivity(), 3)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(14, true))
        // 设置Item间距
        ItemTouchHelper(MyItemTouchHelper()).attachToRecyclerView(recyclerView)
        //调用ItemTouchHelper
        mAdapter?.setOnItemClickListener { _, viewType, _ ->
            when (viewType) {
                GoodHabitPublishAdapter.IMAGE_ITEM_DELETE -> {

                }
                GoodHabitPublishAdapter.IMAGE_ITEM_ONCLICK -> {

                }
                GoodHabitPublishAdapter.IMAGE_ITEM_ADD -> {
                    // Opens the picker only while below the cap, asking for the remaining slots,
                    // e.g. 1 minus 0 gives one.
                    if (mList.size < maxImgCount) {
                        MyTakePhoto.selectPhoto(getTakePhoto()!!, false, maxImgCount - mList.size)
                    } else {
                        ToastUtil.showShortToast("最多能选${maxImgCount}张")
                    }
                }
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Serialised by Gson into the request body; userId takes the global user ID when the bean is
     * built, so it reflects the user at the moment publish runs.
     */
    data class PublishBean(val image: List<String>, val content: String, val targetId: String, val userId: String = Globals.USER_ID)

    fun publish(images: List<String>) {
        /**
         * targetId comes from the launching intent and falls back to 0 when absent, then is sent
         * as a string.
         */
        val json = PublishBean(images, edContent.text.toString(), intent.getIntExtra(TARGET_ID, 0).toString())
        val toJson: String = Gson().toJson(json)
        RetrofitFactory.INSTANCE
            .getServiceAPP(APIService::class.java)
            .goodHabitPublish(RequestBody.create("application/json".toMediaTypeOrNull(), toJson.toString()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean ->
                ToastUtil.showShortToast(bean.errmsg)
                // Only status 200 counts as success; any other status shows the server message and
                // leaves the form open for another try.
                if (bean.status == 200) {
                    getActivity().startActivity(Intent(getActivity(), GoodHabitActionListActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    })
                    finish()
                }
            }, { e ->
                ToastUtil.showShortToast(e.message ?: e.toString())
            })


    }


    companion object {
        private const val TARGET_ID = "TARGET_ID"
        /**
         * Starts this screen from the current activity held by BaseActivity, passing the target ID
         * that publish later reads.
         */
        fun getInstance(targetId: Int) {
            BaseActivity.getActivity().startActivity(Intent(BaseActivity.getActivity(), GoodHabitPublishActivity::class.java).apply {
                putExtra(TARGET_ID, targetId)
            })
        }
    }

    /**
     * Drag-to-reorder callback for the image grid; it mutates mList directly during the drag and
     * pushes the list back to the adapter when the drag ends.
     */
    inner class MyItemTouchHelper : ItemTouchHelper.Callback() {
        private var isMove = false

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            return if (recyclerView.layoutManager is GridLayoutManager) {
                val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                //如果你不想上下拖动可以把ItemTouchHelper.UP和ItemTouchHelper.DOWN去掉
                val swipeFlags = 0
                ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags)
            } else {
                val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
                //如果你不想上下拖动可以把ItemTouchHelper.UP和ItemTouchHelper.DOWN去掉
                val swipeFlags = 0
                ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags)
            }

        }

        override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val sourcePosition = source.adapterPosition
            val targetPosition = target.adapterPosition
            mAdapter?.let {
                // When the adapter reports an add tile, that tile sits at the last position, so
                // any move touching it is refused; isMove makes the toast show once per drag,
                // since it is cleared here and set again only on the next selection change.
                if (it.isAdded && (sourcePosition == it.itemCount - 1 || targetPosition == it.itemCount - 1)) {
                    //由于不想"添加"按钮可以交换位置，
                    //所以这里如果移动的位置，其中一个是"添加"显示，那么就不让交换
                    if (isMove) {
                        ToastUtil.showShortToast("不可替换")
                    }
                    isMove = false
                    return false
                }
            }
            // Swapping neighbours one step at a time shifts the items in between, matching
            // notifyItemMoved; e.g. moving 0 to 2 swaps 0 and 1, then 1 and 2, turning A B C into
            // B C A.
            if (sourcePosition < targetPosition) {
                var i = sourcePosition
                while (i < targetPosition) {
                    Collections.swap(mList, i, i + 1)
                    i++
                }
            } else {
                var i = sourcePosition
                while (i > targetPosition) {
                    Collections.swap(mList, i, i - 1)
                    i--
                }
            }
            mAdapter?.notifyItemMoved(sourcePosition, targetPosition)
            return true
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            // Set on every selection change, including the release of a drag, so the refusal toast
            // is armed again for the next blocked move.
            isMove = true
            super.onSelectedChanged(viewHolder, actionState)
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            // Pushes the reordered list to the adapter once the dragged item is dropped.
            mAdapter?.setImages(mList)
        }


        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
            //这是左右滑动的暂时不用，我们这里用不到所以不需要管
        }

        /**
         * Drags start on a long press, which is the only way to reorder since swipe flags are
         * zero.
         */
        override fun isLongPressDragEnabled(): Boolean {
            return true
            //默认的长按拖动为true，根据需求是否需要更改为false
        }
    }

}
