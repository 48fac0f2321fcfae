/*
 * Lists past live events for replay with the user's coin balance, and either plays a chosen event
 * or offers to buy it with coins. initView creates the view model, gives it the list view and
 * starts the history and user-data requests. wingetListener then reacts to the view model's
 * LiveData for list contents, balance and item clicks. mViewModel is lateinit, so initView must
 * run before wingetListener. The lifecycle overrides pause, resume and release the one video view.
 */
package uni.huilefu.ui

import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.dueeeke.videoplayer.player.VideoView
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_live_history.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.videoControllerCanFull
import uni.huilefu.utils.visible
import uni.huilefu.viewmodel.LiveHistoryViewModel

/**
 * 直播赛事回看
 */
class LiveHistoryActivity : BaseActivity() {
    private lateinit var mViewModel: LiveHistoryViewModel

    override fun setLayoutId(): Int {
        return R.layout.activity_live_history
    }

    override fun setTitle(): String {
        return ""
    }

    override fun initView() {
        mViewModel = ViewModelProviders.of(this).get(LiveHistoryViewModel::class.java)
        videoView.setVideoController(videoControllerCanFull(activity,false))
        mViewModel.initRecycle(activity, recyclerView)
        mViewModel.livingHistory()
        mViewModel.getUserData()
    }

    override fun wingetListener() {
        // Each emission replaces the shared list wholesale, so a repeated load never appends
        // duplicates.
        mViewModel.dataLV.observe(this,{
            mViewModel.mList.clear()
            mViewModel.mList.addAll(it)
            mViewModel.adapter?.notifyDataSetChanged()
        })
        mViewModel.coinLV.observe(this,{
            tv_coin_money.text = "慧币余额"+it
        })
        mViewModel.clickLV.observe(this,{
            // Only "Y" plays and only "N" asks to buy; any other value makes the click do nothing.
            if (it.purchased == "Y"){
                videoView.visible()
                mViewModel.startVideo(videoView,it.playbackUrl)
            }else if (it.purchased == "N"){
                XPopup.Builder(activity)
                    .asConfirm(AppUtils.getString(R.string.string_tips),"是否花费"+it.price+"慧币兑换"
                        ,AppUtils.getString(R.string.xpopup_cancel)
                        , AppUtils.getString(R.string.xpopup_ok),{
                                // Confirming passes the clicked item to cutPurchase; cancel has no
                                // listener.
                                mViewModel.cutPurchase(it)
                        }
                        , null, false)
                    .show()
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Resumes only while the player is shown, which happens when a purchased item has been
        // played.
        if (videoView.visibility == View.VISIBLE){
            videoView?.resume()
        }
    }

    override fun onStop() {
        super.onStop()
        videoView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView?.release()
    }

}
