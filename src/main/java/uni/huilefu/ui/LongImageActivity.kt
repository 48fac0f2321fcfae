/*
 * Shows one long course image: getInstance passes a title, used as the screen title, and an id
 * appended to the section-list URL. From the response only the first item is used; its attr3 image
 * is loaded with GlideUtil into ivImage. When the bitmap arrives, the view width is set to screen
 * width minus 28dp and its height is scaled to keep the bitmap's aspect ratio.
 */
package uni.huilefu.ui

import android.content.Intent
import android.graphics.Bitmap
import android.widget.ImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BitmapListener
import uni.huilefu.bean.WangLuoCourseData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.glide.GlideUtil

class LongImageActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_long_image
    }

    override fun setTitle(): String {
        // getInstance always supplies TITLE; starting this activity any other way without it makes
        // !! throw.
        return intent.getStringExtra(TITLE)!!
    }

    override fun wingetListener() {

    }

    override fun initView() {
        request()
    }

    companion object {
        const val TITLE = "TITLE"
        private const val ID = "ID"

        fun getInstance(title: String, id: String) {
            activity.startActivity(Intent(activity, LongImageActivity::class.java).apply {
                putExtra(TITLE, title)
                putExtra(ID, id)
            })
        }
    }

    fun request() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .wangLuoCourse("https://web.backend.example:443/api/huilefu/v1/course/sectionList/" + intent.getStringExtra(ID))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<ArrayList<WangLuoCourseData>>(activity, "", true) {
                override fun onSuccess(t: BaseResp<ArrayList<WangLuoCourseData>>) {
                    // Keeps at most the first item; an empty list loads nothing and the image
                    // stays blank.
                    t.data.filterIndexed { index, wangLuoCourseData ->  index == 0 }
                        .forEach { it ->
                            runOnUiThread{
                                GlideUtil.loadLongImage(activity,it.attr3,findViewById(R.id.ivImage),object : BitmapListener {
                                    override fun onBitmap(bitmap: Bitmap) {
                                        val imageView = findViewById<ImageView>(R.id.ivImage)
                                        imageView.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(28f)
                                        // Multiplies before dividing so integer truncation happens
                                        // only once: width 996 and a 750×3000 bitmap give
                                        // 996*3000/750 = 3984.
                                        imageView.layoutParams.height = imageView.layoutParams.width * bitmap.height / bitmap.width
                                    }
                                })
                            }

                        }

                }

                // Failures are ignored, leaving the image view empty.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }

            })
    }
}
