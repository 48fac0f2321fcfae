/*
 * Shows downloadable files three to a row, each marked as saved or not. Tapping a saved file opens
 * it from the app's save folder. Tapping an unsaved one, when the host is DownLoadActivity, shows
 * a permission dialog whose confirm action asks the activity to check permissions and download.
 * Progress comes back through an ItemListener. The isDownloading flag is shared by all rows, so
 * while it is set, taps on unsaved files only show a toast.
 */
package uni.huilefu.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.io.File

import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.ItemListener
import uni.huilefu.ui.DownLoadActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.CircularProgressView
import uni.huilefu.utils.OpenFileUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible

class DownLoadAdapter :
    BaseQuickAdapter<DownLoadActivity.DownloadData, BaseViewHolder> {

    /**
     * Receives position 0 on every row tap, before the row decides whether to open, refuse or
     * download.
     */
    val listener: ItemListener

    constructor(
        res: Int,
        list: MutableList<DownLoadActivity.DownloadData>, listener: ItemListener
    ) : super(res, list) {
        this.listener = listener
    }

    /**
     * Set true by any progress value below 100 and cleared when progress reaches 100.
     */
    var isDownloading = false
    override fun convert(
        holder: BaseViewHolder,
        item: DownLoadActivity.DownloadData
    ) {
        val circleProgress = holder.getView<CircularProgressView>(R.id.circleProgress)
        // The progress ring and block overlay start hidden on every bind, so a recycled row does
        // not show another file's download.
        circleProgress.gone()
        val llBlock = holder.getView<View>(R.id.llBlock)
        llBlock.gone()
        val llCourseListDetailSubContent =
            holder.getView<LinearLayout>(R.id.llCourseListDetailSubContent);
        // Three columns share the screen minus 80 dp. At 1080 px, with 80 dp as 240 px, each
        // column is 280 px.
        llCourseListDetailSubContent.layoutParams.width =
            (AppUtils.screenWidth() - AppUtils.dp2px(80f)) / 3


        val iv = holder.getView<ImageView>(R.id.imgDownloadChecked)
        if (item.isExists) iv.setImageResource(R.mipmap.download_finish)
        else if (!item.isExists) iv.setImageResource(R.mipmap.download_no)


        holder.setText(R.id.tvName, item.downLoadName)

        holder.itemView.setOnClickListener {
            listener.onClick(0)
            if (item.isExists) {
                OpenFileUtils().open(context, Globals.HUILEFU_SAVE_PATH + File.separator + item.downLoadAlias)
                return@setOnClickListener
            }

            if (isDownloading) {
                ToastUtil.showShortToast("一个文件正在执行下载，稍后再试～")
                return@setOnClickListener
            }

            circleProgress.visible()
            llBlock.visible()
            iv.setImageResource(R.mipmap.download_ing)
            if (context is DownLoadActivity){
                BaseActivity.activity.showDialog("需要打开存储权限，才能正常使用功能",
                    object : ItemListener {
                        override fun onClick(position: Int) {
                            (context as DownLoadActivity).chekPermissions(item.downLoadUrl,
                                item.downLoadAlias,
                                object : ItemListener {
                                    override fun onClick(position: Int) {
                                        // Any value other than 100 marks a download as running,
                                        // and 100 frees the adapter for the next one.
                                        isDownloading = position != 100
                                        circleProgress.progress = position
                                    }

                                })
                        }
                    },
                    object : ItemListener {
                        override fun onClick(position: Int) {
                        }
                    })
            }

        }
    }

}
