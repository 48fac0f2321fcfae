/*
 * Shows an introductory speaking-training page: an embedded video, two long images sized to the
 * screen, and a course list loaded from the network. The list's backing data is the activity's
 * mList, shared by reference with the adapter, so loadData refreshes rows by replacing mList's
 * contents and notifying. Lifecycle callbacks resume, pause and release the player.
 */
package uni.huilefu.ui

import android.graphics.Bitmap

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_younger_primary_train.*

import uni.huilefu.R
import uni.huilefu.adapter.YoungerPrimaryTrainAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulCourseCatalogData
import uni.huilefu.bean.BitmapListener
import uni.huilefu.bean.ItemListener
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.click
import uni.huilefu.utils.videoControllerCanFull
import uni.huilefu.utils.glide.GlideUtil

class YoungerPrimaryTrain : BaseActivity() {
    private var mAdapter: YoungerPrimaryTrainAdapter? = null
    /**
     * Owned by the activity and passed by reference to the adapter, so it must be edited in place,
     * never reassigned.
     */
    val mList: ArrayList<BeautifulCourseCatalogData> = arrayListOf()
    override fun setLayoutId(): Int {
        return R.layout.activity_younger_primary_train
    }

    override fun setTitle(): String {
        return "少年演讲入门训练"
    }

    override fun initView() {
        videoView.layoutParams.width = AppUtils.screenWidth()
        // Fixes the aspect ratio at 654:368 using integer math; for example, a 1080-pixel-wide
        // screen gives 1080*368/654 = 607 pixels.
        videoView.layoutParams.height = videoView.layoutParams.width * 368 / 654
        videoView.setVideoController(videoControllerCanFull(activity, false))
        // Resets the player before the URL is assigned and playback starts.
        videoView.release()
        videoView.setUrl("https://media.app-host.example/image/4be5e19abbd769b48ff7326c8856feec.mp4")
        videoView.start()




        GlideUtil.loadLongImage(activity, "https://media.app-host.example/image/0fcc0bff70dcbc4834b4d88085e9c73.jpg", ivBrief, object : BitmapListener {
            override fun onBitmap(bitmap: Bitmap) {
                // Leaves 28dp of horizontal margin, then sets the height so the bitmap's
                // proportions are kept.
                ivBrief.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(28f)
                // For example, a 1000-pixel width and a 750x3000 bitmap give 1000*3000/750 = 4000
                // pixels.
                ivBrief.layoutParams.height = ivBrief.layoutParams.width * bitmap.getHeight() / bitmap.width
            }
        })
        GlideUtil.loadLongImage(activity, "https://media.app-host.example/image/e050b97f21e1f7dcaff91bb92a680d3.jpg", ivShow, object : BitmapListener {
            override fun onBitmap(bitmap: Bitmap) {
                ivShow.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(28f)
                ivShow.layoutParams.height = ivShow.layoutParams.width * bitmap.getHeight() / bitmap.width
            }
        })
        initRecycle(recyclerView)
        loadData()
    }

    override fun wingetListener() {
        ivShow.click {
            YoungerPrimaryTrainDialogActivity.getInstance("https://media.app-host.example/image/9a1ec4f74c852be9752a46beac38677e.mp4")
        }
    }

    override fun onResume() {
        super.onResume()
        videoView?.resume()
    }

    override fun onStop() {
        super.onStop()
        videoView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are removed before release, so no state callback reaches a destroyed activity.
        videoView.clearOnStateChangeListeners()
        videoView?.release()
    }

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = YoungerPrimaryTrainAdapter(R.layout.adapter_younger_primary_train, mList, object : ItemListener {
            override fun onClick(position: Int) {
                // The position indexes mList directly, so it must stay in sync with what the
                // adapter shows.
                mList[position].let {
                    EarlyYouthCourseActivity.getInstance(it.id, it.code, it.price.toString())
                }
            }
        })
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(14, true))
        // The list is still empty at this point; rows appear after loadData succeeds.
        mAdapter?.notifyDataSetChanged()
    }

    fun loadData() {
        // The request runs on the IO scheduler, and its results are delivered on the main thread,
        // where mList and the adapter can be touched.
        RetrofitFactory.INSTANCE
                .getServiceAPP(APIService::class.java)
                .beautifulCourseCatalogue("https://web.app-host.example:443/api/huilefu/v1/course/catalogueList/37")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<List<BeautifulCourseCatalogData>>(activity, "", true) {
                    override fun onSuccess(t: BaseResp<List<BeautifulCourseCatalogData>>) {
                        // Clearing first makes each success replace the list rather than append to
                        // it.
                        mList.clear()
                        mList.addAll(t.data)
                        mAdapter?.notifyDataSetChanged()
                    }

                    // Failures are ignored, so the list keeps whatever it showed before.
                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {}
                })
    }
}
