/*
 * Shows one detail page of the public punch card: it fetches the detail once, fills four text
 * views and a long image, then resizes the image card to match the bitmap. initView marks the
 * views ready and calls lazyLoad, which also needs the inherited isBVisible flag, so the request
 * starts only once both hold. The isFirst flag is shared between lazyLoad and the request
 * callbacks. It is cleared before the request and set again when the request fails or the view is
 * gone, so a later lazyLoad fetches again.
 */
package uni.huilefu.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_punch_card_detail.*

import uni.huilefu.R
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BitmapListener
import uni.huilefu.bean.PublicPunchCard21DetailBean
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.glide.GlideUtil

class PublicPunchCardDetailsFragment: BaseFragment() {

    /**
     * Set only in initView, so lazyLoad does nothing before the synthetic views exist.
     */
    private var isPrepared: Boolean = false
    /**
     * True means a fetch is still owed.
     */
    private var isFirst: Boolean = true

    override fun setLayoutId(): Int {
        return R.layout.fragment_punch_card_detail
    }

    override fun initView() {
        isPrepared = true
        lazyLoad()
    }

    override fun lazyLoad() {
        // Both readiness and visibility must hold, whichever comes last; isFirst blocks repeat
        // requests on later visibility changes unless the last one failed.
        if (isPrepared && isBVisible && isFirst) {
            isFirst = false
            load()
        }
    }

    @SuppressLint("CheckResult")
    fun load(){
        // The request runs on the io scheduler and its callbacks run on the main thread, so the
        // callbacks can touch views directly.
        RetrofitFactory.INSTANCE.getService(APIService::class.java).publicPunchCard21Detail()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PublicPunchCard21DetailBean>() {
                @SuppressLint("SetTextI18n", "NewApi")
                override fun onSuccess(t: BaseResp<PublicPunchCard21DetailBean>) {
                    // The view was destroyed while the request was pending, so nothing is filled
                    // in and the fetch is marked as still owed.
                    if (view == null) {
                        isFirst = true
                        return
                    }
                    val detailBean = t.data
                    tvActionTitle.setText(detailBean!!.details.title)
                    tvActionContent.setText(detailBean!!.details.content)
                    tvRequireTitle.setText(detailBean!!.require.title)
                    tvRequireContent.setText(detailBean!!.require.content)
                    // The card is sized in onBitmap from the loaded bitmap's dimensions, not from
                    // the layout.
                    GlideUtil.loadLongImage(activity, detailBean!!.longImage, ivImage, object : BitmapListener{
                        override fun onBitmap(bitmap: Bitmap) {
                            // Card spans the screen minus 28dp; height keeps the image's aspect ratio
                            cvImage.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px( 28F)
                            // Multiplying before dividing keeps the integer result accurate. For
                            // example, a 1080 px screen at density 3 gives 1080 - 84 = 996, and a
                            // 750x3000 bitmap then gives 996*3000/750 = 3984 px tall.
                            cvImage.layoutParams.height = cvImage.layoutParams.width * bitmap.height / bitmap.width
                        }
                    })
                }
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    // Re-arms lazyLoad for a retry. Only network errors show a toast; other
                    // failures are silent.
                    isFirst = true
                    if (isNetWorkError) ToastUtil.showShortToast(AppUtils.getString(R.string.string_network_err))
                }

            })
    }

    override fun wingetListener() {

    }

}
