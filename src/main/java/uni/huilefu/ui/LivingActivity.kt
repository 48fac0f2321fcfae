/*
 * Runs a live-broadcast screen: the live id from the launching intent drives LivingViewModel,
 * which sets up the video view, chat and gift lists, sale dialogs, the stream request and a socket
 * session. Incoming socket messages arrive through mSocketResult and are dispatched on messageType
 * to append chat or gift rows, or to switch the muted state. Outgoing chat text and gifts come
 * back through the popup listener callbacks, are serialized with Gson as LiveChatData and sent
 * over the view model's socket. mViewModel is lateinit and assigned in initView, so the click
 * listeners and the observer depend on initView having run first.
 */
package uni.huilefu.ui

import android.content.Intent
import android.os.Build
import android.view.WindowManager
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_living.*
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.LiveChatData
import uni.huilefu.bean.LiveGiftData
import uni.huilefu.bean.UserData
import uni.huilefu.dialog.CustomEditTextBottomPopup
import uni.huilefu.dialog.LiveGiftPopup
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.click
import uni.huilefu.utils.logE
import uni.huilefu.utils.requestBody
import uni.huilefu.viewmodel.LivingViewModel

class LivingActivity : BaseActivity(), CustomEditTextBottomPopup.SendMessageListener,
    LiveGiftPopup.SendGiftMessageListener {
    private var mLiveId: String? = null
    lateinit var mViewModel: LivingViewModel
    override fun setLayoutId(): Int {
        return R.layout.activity_living
    }

    override fun setTitle(): String {
        isShowTitle(false)
        return ""
    }

    companion object {
        private const val LIVE_ID = "live_id"

        /**
         * Starts LivingActivity with the live id stored under LIVE_ID, which initView reads back.
         */
        fun getInstance(liveId: String) {
            activity.startActivity(Intent(activity, LivingActivity::class.java).apply {
                putExtra(LIVE_ID, liveId)
            })
        }
    }

    /**
     * Set by socket message type 2 and cleared by type 3; while true, tapping the input label
     * opens no comment dialog.
     */
    private var isForbidden = false

    override fun initView() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            window
                .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // toString() turns a missing extra into the text "null", so mLiveId is never null
        // afterwards and the !! below cannot throw.
        mLiveId = intent.getStringExtra(LIVE_ID).toString()
        mViewModel = ViewModelProviders.of(this).get(LivingViewModel::class.java)
        mViewModel.initVideo(activity,videoView)
        // Registered so the view model receives this activity's lifecycle events.
        lifecycle.addObserver(mViewModel)
        mViewModel.initChatRecycle(rv_chat)
        mViewModel.initGiftRecycle(rv_gif)
        mViewModel.initSaleCourseDialog()
        mViewModel.liveSaleList2()
        // The stream request and the socket session are both keyed by the same live id.
        mViewModel.livingUrl(mLiveId!!)
        mViewModel.initSocketClient(mLiveId!!)
        mViewModel.initSaleListDialog()
        mViewModel.liveSaleList()

    }

    override fun wingetListener() {
        iv_sale_list2.click {
            mViewModel.showSaleCourseDialog()
        }

        tv_seng_message.click {
            if (!isForbidden)
                mViewModel.initCommentDialog(this)
        }

        iv_sale_list.click {
            mViewModel.showSaleBookDialog()
        }

        iv_gift.click {
            // Built once and reused, so the integral pushed by getUserData stays on the same popup
            // instance; gift sends come back via onGiftMessage.
            if (liveGiftPopup == null)
                liveGiftPopup = LiveGiftPopup(activity).apply { setSendGiftMessageListener(this@LivingActivity) }

            XPopup.Builder(activity).enableDrag(true).hasShadowBg(false).asCustom(liveGiftPopup).show()
        }
    }

    override fun onBackPressed() {
        // videoView gets the back press first; the activity handles it only when the player
        // returns false.
        if (!videoView.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.mSocketResult.observe(this) {
            logE("wwww", "it 接受的数据 $it")

            val type = it.messageType
            // Types other than 0 to 4 are ignored. Rows for types 0 and 1 go to the chat list, and
            // type 4 rows go to the gift list.
            when (type) {
                //普通消息
                0 -> {
                    mViewModel.mChatList.add(LiveChatData(it.fromUserName, it.messageBody, ""))
                    runOnUiThread {
                        mViewModel.liveChatAdapter?.notifyDataSetChanged()
                        // Scrolls to the row just added; with 5 messages that is index 4, and the
                        // list is never empty here.
                        rv_chat.scrollToPosition(mViewModel.mChatList.size - 1)
                    }
                }
                //进入直播间
                1 -> {
                    mViewModel.mChatList.add(
                        LiveChatData(
                            it.fromUserName,
                            "进入直播间",
                            ""
                        )
                    )
                    runOnUiThread {
                        mViewModel.liveChatAdapter?.notifyDataSetChanged()
                        rv_chat.scrollToPosition(mViewModel.mChatList.size - 1)
                    }
                }
                //禁言
                2 -> {
                    isForbidden = true
                    // The input label doubles as the muted indicator; type 3 restores the prompt
                    // text.
                    tv_seng_message.text = "禁言中"
                }
                //解除禁言
                3 -> {
                    isForbidden = false
                    tv_seng_message.text = "请发起你的言论..."
                }
                //礼物消息
                4 -> {
                    // The gift image URL fills the third field, which stays empty for chat rows.
                    mViewModel.mGiftList.add(
                        LiveChatData(
                            it.fromUserName, it.messageBody, it.giftImageUrl
                        )
                    )
                    runOnUiThread {
                        mViewModel.liveGiftAdapter?.notifyDataSetChanged()
                        rv_gif.scrollToPosition(mViewModel.mGiftList.size - 1)
                    }
                }
            }
        }
    }

    override fun onMessage(mgs: String) {
        // If no socket exists yet, the typed message is dropped without notice.
        mViewModel.socket?.apply {
            // Type 0 matches the plain-chat case handled in onObserve.
            val mes = Gson().toJson(LiveChatData(Globals.USER_NAME, mgs, "", 0))
            socketSendMes(mes)
        }
    }

    private var liveGiftPopup: LiveGiftPopup? = null
    override fun onGiftMessage(item: LiveGiftData) {
        mViewModel.socket?.apply {
            // Sent as type 4, the same type onObserve treats as a gift row.
            val mes = Gson().toJson(LiveChatData(Globals.USER_NAME, item.name, item.url, 4, liwuid = item.liwuid.toInt()))
            socketSendMes(mes)
        }
    }

    /**
     * Loads the user by Globals.USER_MOBILE and, if data comes back, shows its integral in the
     * gift popup; nothing happens when the popup has not been created.
     */
    fun getUserData() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .userData(Globals.USER_MOBILE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { resp ->
                val data = resp.data as UserData?
                if (data != null) {
                    liveGiftPopup?.setData(data.integral)
                }
            }
    }

    /**
     * Posts the gift purchase as a JSON request body; a successful reply triggers getUserData so
     * the popup shows the new integral.
     */
    fun cutPurchase(item: LiveGiftData) {
        val map = mutableMapOf<String,Any>()
        map["courseSectionId"] = item.integral
        map["classId"] = "15"
        map["recordSn"] = item.liwuid

        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .cutPurchase(requestBody(map))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                getUserData()
            }
    }
}
