/*
 * Lets the user pick an AnimalGangsTestData course and start its quiz, with the choice gated on
 * per-course counters. initView sizes the background and the list area from the screen width, then
 * sends loadChallenge and loadData, whose responses arrive independently. loadData fills mList,
 * while loadChallenge sets isChallenge and shows or hides the title-bar image. Once isChallenge is
 * true, list taps are ignored and the success dialog can be reopened from that image. EventBus
 * messages, registered in initView and dropped in onDestroy, either trigger a full reload or close
 * the screen.
 */
package uni.huilefu.ui

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.PopupInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.adapter.AnimalGangsTestAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.AnimalGangsTestData
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.ItemListener
import uni.huilefu.dialog.AnimalGangsSuccessGifDialog
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.GirldItemDecoration
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.shareDialog
import uni.huilefu.utils.visible

class AnimalGangsTestActivity : BaseActivity() {
    /**
     * Keeps a 720:1280 aspect ratio from the screen width. The integer math multiplies first, so a
     * 1080-wide screen gives 1080*1280/720 = 1920.
     */
    private val LAYOUT_HEIGHT = AppUtils.screenWidth() * 1280 / 720

    override fun setLayoutId(): Int {
        return R.layout.activity_animal_gangs_test
    }


    override fun setTitle(): String {
        // The image starts hidden and becomes visible only when loadChallenge reports code 202;
        // clicking it reopens the success dialog.
        getBaseRightImg().let {
            gone(it)
            it.setImageResource(R.mipmap.animal_success)
            it.click {
                showSuccessDialog()
            }
        }
        return "动物黑帮答题"
    }

    var mAdapter: AnimalGangsTestAdapter? = null
    val mList = ArrayList<AnimalGangsTestData>()
    override fun initView() {
        // Paired with the unregister in onDestroy, so events reach onEvent only between those two
        // calls.
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.ivBackground).let {
            it.layoutParams.width = AppUtils.screenWidth()
            it.layoutParams.height = LAYOUT_HEIGHT
        }
        findViewById<LinearLayout>(R.id.llRecycle).let {
            // The width plus the two side margins set below adds up to about the screen width.
            // Each margin is dp2px(14f)+55, and the width subtracts dp2px(28f)+110.
            it.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(28f) - 110
            // With LAYOUT_HEIGHT at 1920, the list area is 768 pixels tall and its top margin is
            // 640 pixels.
            it.layoutParams.height = (LAYOUT_HEIGHT.toDouble() / 2.5).toInt()
            (it.layoutParams as ViewGroup.MarginLayoutParams).setMargins(AppUtils.dp2px(14f) + 55,
                    LAYOUT_HEIGHT / 3,
                    AppUtils.dp2px(14f) + 55, 0)
        }
        val mRecyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        initRecycle(mRecyclerView)
        loadChallenge()
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(result: EventBusBean?) {
        // Flag 33 clears the rows at once, so stale courses vanish before both requests are sent
        // again; flag 34 closes this screen.
        if (result != null && result.flag == 33) {
            mList.clear()
            mAdapter?.notifyDataSetChanged()
            loadData()
            loadChallenge()
        } else if (result != null && result.flag == 34) {
            finish()
        }
    }

    override fun wingetListener() {
    }

    /**
     * Set only from the loadChallenge response; while it is true, the click handler returns before
     * any other check.
     */
    private var isChallenge = false
    private fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = AnimalGangsTestAdapter(R.layout.adapter_animal_gangs_test, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(GirldItemDecoration(10))
        mAdapter?.notifyDataSetChanged()
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            if (isChallenge) return@setOnItemClickListener
            // The checks run in a fixed order and the first match wins. No questions shows a
            // toast, an is_success of 1 shows a confirm popup, and a num of 0 or less offers
            // sharing; only otherwise does the quiz open. For example, topic_count 5, is_success 0
            // and num 0 lead to the share dialog.
            val bean = mList[position]
            if (bean.topic_count <= 0) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_no_data_answer))
                return@setOnItemClickListener
            }
            if (bean.is_success == 1) {
                XPopup.Builder(activity).asConfirm("", "当前课程挑战成功～", "",
                        AppUtils.getString(R.string.string_known),
                        {
                        }, null, true).show()
                return@setOnItemClickListener
            }
            if (bean.num <= 0) {
                showShareDialog()
                return@setOnItemClickListener
            }
            AnimalGangsTestMessageActivity2.getInstance(bean.id, bean.theme)
        }
    }

    fun loadData() {
        RetrofitFactory.INSTANCE.getServiceAi(APIService::class.java).animalGangsTest("animal/course/${Globals.USER_ID}")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<java.util.ArrayList<AnimalGangsTestData>>() {
                    override fun onSuccess(baseResp: BaseResp<java.util.ArrayList<AnimalGangsTestData>>) {
                        // Replacing the rows rather than appending keeps a reload from duplicating
                        // courses, and mList stays the instance the adapter holds.
                        mList.clear()
                        mList.addAll(baseResp.data)
                        mAdapter?.notifyDataSetChanged()
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    }
                })
    }

    private fun loadChallenge() {
        RetrofitFactory.INSTANCE.getServiceAi(APIService::class.java).animalGangsCount("animal/challenge/${Globals.USER_ID}")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<Int>() {
                    override fun onSuccess(t: BaseResp<Int>) {
                        // Any code other than 202 counts as not in challenge mode and hides the
                        // title-bar image.
                        isChallenge = t.code == 202
                        if (isChallenge) {
                            showSuccessDialog()
                            visible(getBaseRightImg())
                        } else {
                            gone(getBaseRightImg())
                        }
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                    }
                })
    }

    fun showSuccessDialog() {
        val successDialog = AnimalGangsSuccessGifDialog(activity, "https://assets.example/apk/image/animal_gangs_success.gif",
                552, 980, object : ItemListener {
            override fun onClick(pos: Int) {

            }
        })
        successDialog.popupInfo = PopupInfo().apply {
            // Touching outside the popup does not close it.
            this.isDismissOnTouchOutside = false
        }
        successDialog.show()
    }

    private fun showShareDialog() {
        XPopup.Builder(activity).asConfirm("", "对不起，您的挑战次数已用完，您可分享给您的好友免费注册成为会员，为您获得重新挑战机会",
                "", AppUtils.getString(R.string.string_share),
                {
                    // Only the confirm action has a callback, and it opens the share dialog.
                    shareDialog(activity, 998)
                }, null, true).show()
    }
}
