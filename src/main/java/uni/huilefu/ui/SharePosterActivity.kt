/*
 * Shows a course share poster. It fetches poster backgrounds for the course id passed in the
 * launching intent, lists them in a horizontal picker, and draws the chosen one inside a card.
 * Over the card it places one of three overlay layouts with the user's avatar, nickname, course
 * cover and a QR code. initView first positions the views of all three layouts with fixed pixel
 * offsets, then wires the list and calls loadData. mList is shared by the adapter, the click
 * listener and loadData, and an item's position in it picks the overlay; mHeight, set by loadUrl,
 * is the height the share button uses to capture the card.
 */
package uni.huilefu.ui

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.Globals
import uni.huilefu.adapter.SharePosterAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.SharePosterBean
import uni.huilefu.bean.SharePosterData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemLeftOrRightUserWork
import uni.huilefu.utils.WeChatShare
import uni.huilefu.utils.visible
import uni.huilefu.utils.gone
import uni.huilefu.utils.click
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.utils.imageProcess.ImagePostUtil

/**
 * 课程分享海报页面
 */
class SharePosterActivity : BaseActivity() {

    /**
     * Created in initRecycle and null until then, so later calls go through ?.
     */
    private var mAdapter: SharePosterAdapter? = null

    /**
     * Card height in pixels from the most recent loadUrl; it stays 0 until a background image has
     * loaded.
     */
    private var mHeight = 0

    private var courseName = ""
    private var courseImg = ""

    /**
     * Backing list passed to the adapter. loadData rebuilds it and the click listener flips
     * isSelect, and each is followed by notifyDataSetChanged.
     */
    val mList = ArrayList<SharePosterData>()

    override fun setTitle(): String {
        // Turns the base toolbar's right image into the share button; loadData hides it again when
        // there is no QR link or the request fails.
        getBaseRightImg().apply {
            visible()
            setImageResource(R.mipmap.share)
            click {
                val view = findViewById<CardView>(R.id.ivCardView)
                // Captures the card holding the background and overlays at mHeight from the last
                // loaded background; a null bitmap skips sharing.
                val viewBitmap = ImagePostUtil.getViewBitmap(view, mHeight)
                if (viewBitmap != null) {
                    WeChatShare.shareBitmap(
                        activity, viewBitmap!!,
                        viewBitmap!!.width,
                        viewBitmap!!.height,
                        1
                    )
                }
            }
        }
        return AppUtils.getString(R.string.string_share_post)
    }


    override fun setLayoutId(): Int {
        return R.layout.activity_share_poster
    }

    override fun initView() {
        // These three setups only move and size views and fill in user info, so they run once
        // before data arrives; afterwards only the visibility of each layout changes.
        default2()
        default()
        right()

        initRecycle(findViewById(R.id.recyclerView))

        loadData()
    }

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = SharePosterAdapter(R.layout.adapter_share_poster, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(SpacesItemLeftOrRightUserWork(14))
        mAdapter?.notifyDataSetChanged()

        // Marks only the tapped item as selected, shows its background and picks the overlay by
        // position from the end: the last item uses rlDefault, the one before it uses rlDefault2
        // and all others use rlRight. With five items, index 4 gives rlDefault, index 3 gives
        // rlDefault2 and indexes 0 to 2 give rlRight. Each branch draws the QR code into the scan
        // view of the layout it shows.
        mAdapter?.setOnItemClickListener { _, _, i ->
            mList.forEachIndexed { index, sharePosterData ->
                sharePosterData.isSelect = index == i
            }
            loadUrl(mList[i].poster_url)

            if (mList.size - 1 == i) {
                val wx_url = mList[i].wx_url
                val view = findViewById<ImageView>(R.id.ivDefaultScan)
                createQRCode(wx_url, view)

                findViewById<RelativeLayout>(R.id.rlDefault).visible()
                findViewById<RelativeLayout>(R.id.rlRight).gone()
                findViewById<RelativeLayout>(R.id.rlDefault2).gone()

            } else if (mList.size - 2 == i) {
                val wx_url = mList[i].wx_url
                val view = findViewById<ImageView>(R.id.ivDefault2Scan)
                createQRCode(wx_url, view)
                findViewById<RelativeLayout>(R.id.rlDefault).gone()
                findViewById<RelativeLayout>(R.id.rlRight).gone()
                findViewById<RelativeLayout>(R.id.rlDefault2).visible()
            } else {
                val wx_url = mList[i].wx_url
                val view = findViewById<ImageView>(R.id.ivRightScan)
                createQRCode(wx_url, view)
                findViewById<RelativeLayout>(R.id.rlDefault).gone()
                findViewById<RelativeLayout>(R.id.rlRight).visible()
                findViewById<RelativeLayout>(R.id.rlDefault2).gone()
            }

            // Redraws all rows so the previous selection loses its highlight.
            mAdapter?.notifyDataSetChanged()
        }
    }


    /**
     * Requests the poster list for the course id from the launching intent on the IO scheduler and
     * handles the result on the main thread.
     */
    fun loadData() {
        RetrofitFactory.INSTANCE
            .getServiceAi(APIService::class.java)
            .sharePost("http://203.0.113.10:8081/share/list/" + intent.getStringExtra(COURSE_ID))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<SharePosterBean>(activity, "", true) {
                override fun onSuccess(t: BaseResp<SharePosterBean>) {
                    val data = t.data
                    // A missing or empty wx_url counts as no data: the empty-state text replaces
                    // the poster area and the share button is hidden, but the rest of onSuccess
                    // still runs.
                    if (data.wx_url.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tvNotData).visible()
                        findViewById<RelativeLayout>(R.id.rlParent).gone()
                        getBaseRightImg().gone()
                    } else {
                        findViewById<TextView>(R.id.tvNotData).gone()
                        findViewById<RelativeLayout>(R.id.rlParent).visible()
                        getBaseRightImg().visible()
                    }
                    this@SharePosterActivity.courseName = data.course_name
                    this@SharePosterActivity.courseImg = data.course_img

                    val mCourseName = findViewById<TextView>(R.id.tv2Course)
                    mCourseName.text = courseName

                    // The same course name goes into both tv2Course and tvCourse, and the cover
                    // into both cover images, so either default layout shows them.
                    val mCourseDec = findViewById<TextView>(R.id.tvCourse)
                    mCourseDec.text = courseName

                    val iv2Cover = findViewById<ImageView>(R.id.ivCover)
                    GlideUtil.loadImage(activity, courseImg, iv2Cover)

                    val iv2Cover2 = findViewById<ImageView>(R.id.iv2Cover)
                    GlideUtil.loadImage(activity, courseImg, iv2Cover2)

                    // Only backgrounds of type 0 are kept, each paired with the response's wx_url
                    // and left unselected.
                    mList.clear()
                    data.bg_img.filter {
                        it.type == 0
                    }.forEach { bean ->
                        mList.add(
                            SharePosterData(
                                bean.poster_url, data.wx_url,
                                false, bean.type
                            )
                        )
                    }

                    // Two fixed template backgrounds are always appended last; the click
                    // listener's position rules map them to rlDefault2 and rlDefault.
                    mList.add(bean("https://poster-assets.example/apk/image/t-hb-2.png", data.wx_url))
                    mList.add(bean("https://poster-assets.example/apk/image/t-hb-3.png", data.wx_url))

                    mAdapter?.notifyDataSetChanged()

                    // Selects the first item and shows its overlay. mList always holds the two
                    // templates, so when its size is 2 the first item is the second-to-last and
                    // gets rlDefault2, matching what a tap on it shows; otherwise it is a fetched
                    // background and gets rlRight.
                    mList.filterIndexed { index, _ -> index == 0 }.forEach { bean ->
                        bean.isSelect = true
                        loadUrl(bean.poster_url)

                        if (mList.size == 2) {
                            val wx_url = bean.wx_url
                            val view = findViewById<ImageView>(R.id.ivDefault2Scan)
                            createQRCode(wx_url, view)
                            findViewById<RelativeLayout>(R.id.rlDefault).gone()
                            findViewById<RelativeLayout>(R.id.rlRight).gone()
                            findViewById<RelativeLayout>(R.id.rlDefault2).visible()

                        } else {
                            val wx_url = bean.wx_url
                            val view = findViewById<ImageView>(R.id.ivRightScan)
                            createQRCode(wx_url, view)
                            findViewById<RelativeLayout>(R.id.rlDefault).gone()
                            findViewById<RelativeLayout>(R.id.rlRight).visible()
                            findViewById<RelativeLayout>(R.id.rlDefault2).gone()
                        }
                    }

                }

                // Any failure shows the same empty state as a missing wx_url.
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    findViewById<TextView>(R.id.tvNotData).visible()
                    findViewById<RelativeLayout>(R.id.rlParent).gone()
                    getBaseRightImg().gone()
                }
            })
    }

    /**
     * Loads the bitmap through GlideUtil and sizes the card to the screen width minus 60dp,
     * keeping the image's aspect ratio.
     */
    private fun loadUrl(url: String?) {

        GlideUtil.getBitmap(activity, url) { resource ->
            val cardView = findViewById<CardView>(R.id.ivCardView)
            cardView.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(60F)
            // For example, a card 900 px wide and a 750 x 1334 bitmap give 900 * 1334 / 750 = 1600
            // px in integer math.
            cardView.layoutParams.height = cardView.layoutParams.width * resource!!.height / resource.width
            // Stored so the share button captures the card at this height.
            mHeight = cardView.layoutParams.height
            findViewById<ImageView>(R.id.ivImage).setImageBitmap(resource)
        }
    }

    /**
     * 生成二维码
     */
    fun createQRCode(scanUrl: String, ivScan: ImageView) {
        // An empty link shows the loading_fal image instead of a code.
        if (scanUrl.isEmpty()) {
            ivScan.setImageResource(R.mipmap.loading_fal)
            return
        }

        // Globals.USER_GENERALIZE_CODE is appended to the link. The code is encoded off the main
        // thread at 150dp with the launcher icon as its logo, then set on the main thread.
        Observable.just(scanUrl + Globals.USER_GENERALIZE_CODE)
            .map {
                QRCodeEncoder.syncEncodeQRCode(
                    it, BGAQRCodeUtil.dp2px(activity, 150F), Color.BLACK,
                    BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_launcher)
                )
            }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                ivScan.setImageBitmap(it)
            }
    }

    /**
     * Places the avatar, invitation line and QR view of the rlRight layout at fixed pixel
     * translations.
     */
    fun right() {
        val mAvatar = findViewById<ImageView>(R.id.ivRightImage)
        mAvatar.translationX = 95.0f    //X轴向右移动95F
        mAvatar.translationY = 68.0f    //Y轴向下移动68F
        GlideUtil.loadCircleBorderImage(activity, Globals.USER_AVATAR, mAvatar)

        val mName = findViewById<TextView>(R.id.tvRightName)
        mName.translationX = 235.0f
        mName.translationY = 93.0f
        mName.text = (Globals.USER_NICKNAME + " 邀请您一起学习")

        val scanUrl = findViewById<ImageView>(R.id.ivRightScan)
        scanUrl.translationY = 1420f
        scanUrl.translationX = 140.0f
    }

    /**
     * Sets up the rlDefault2 layout. Name, description and avatar are shifted right and down, the
     * cover card spans the screen width minus 88dp, and the QR view and its caption sit at fixed
     * vertical offsets.
     */
    private fun default2() {

        findViewById<TextView>(R.id.iv2Name).apply {
            textSize = 18.0f
            translationY = 255.0f
            translationX = 150.0f
            text = Globals.USER_NICKNAME
        }
        //默认模板
        findViewById<TextView>(R.id.tv2Dec).apply {
            textSize = 14.0f
            translationY = 340.0f
            translationX = 150.0F
        }

        findViewById<ImageView>(R.id.iv2Head).apply {
            layoutParams.width = 185
            layoutParams.height = 185
            translationY = 60F
            translationX = 100F
            GlideUtil.loadCircleBorderImage(activity, Globals.USER_AVATAR, this)
        }

        findViewById<CardView>(R.id.cv2Cover).apply {
            layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(88F)
            translationY = 460F
        }

        findViewById<ImageView>(R.id.iv2Cover).apply {
            layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(88F)
            // Keeps a 750:450 cover ratio; a width of 816 px gives 816 * 450 / 750 = 489 px.
            layoutParams.height = layoutParams.width * 450 / 750  //宽高 高 /  宽w
        }

        findViewById<ImageView>(R.id.ivDefault2Scan).apply {
            layoutParams.width = 200
            layoutParams.height = 200
            translationY = 1190F
        }

        findViewById<TextView>(R.id.tv2Expand).apply {
            translationY = 1400f
        }

    }


    /**
     * Sets up the rlDefault layout like default2 but without horizontal shifts. The cover block is
     * 110dp narrower than the screen, and the course name sits above the QR view.
     */
    fun default() {

        findViewById<TextView>(R.id.ivName).apply {
            textSize = 18.0f
            translationY = 255.0f
            text = Globals.USER_NICKNAME
        }
        //默认模板
        findViewById<TextView>(R.id.tvDec).apply {
            textSize = 14.0f
            translationY = 340.0f
        }

        findViewById<ImageView>(R.id.ivHead).apply {
            layoutParams.width = 185
            layoutParams.height = 185
            translationY = 60F
            GlideUtil.loadCircleBorderImage(activity, Globals.USER_AVATAR, this)
        }

        findViewById<LinearLayout>(R.id.llCover).apply {
            layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(110F)
            layoutParams.height = layoutParams.width * 450 / 750  //宽高 高 /  宽w
            translationY = 490F
        }

        findViewById<TextView>(R.id.tvCourse).apply {
            translationY = 1100F
            textSize = 15f
        }

        findViewById<ImageView>(R.id.ivDefaultScan).apply {
            layoutParams.width = 200
            layoutParams.height = 200
            translationY = 1190F
        }

        findViewById<TextView>(R.id.tvExpand).apply {
            translationY = 1400f
        }
    }

    /**
     * bgUrl 海报背景url
     * wxUrl 二维码url
     */
    fun bean(bgUrl: String = "", wxUrl: String = ""): SharePosterData {
        // Builds an unselected type 0 item, used for the two fixed templates.
        return SharePosterData(bgUrl, wxUrl, false, 0)
    }

    companion object {

        private const val COURSE_ID = "COURSE_ID"

        /**
         * Starts this screen with the course id stored under COURSE_ID, which loadData reads back.
         */
        fun getInstance(courseId: String) {
            val intent = Intent(activity, SharePosterActivity::class.java)
            intent.putExtra(COURSE_ID, courseId)
            activity.startActivity(intent)
        }
    }

    override fun wingetListener() {

    }

}
