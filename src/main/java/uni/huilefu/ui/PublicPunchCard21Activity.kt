/*
 * Runs the screen for a 21-day public-benefit check-in. initView sizes the header images, builds
 * the three-tab pager and starts three independent requests: sign-in history, streak count and the
 * sentences to copy. Their results share state: mHistoryList gates the calendar overlay, while
 * mSentenceList and mSentencePosition drive the publish button. Each accepted sentence is sent as
 * a study note through send(). Once every sentence has been entered, sign() records the day's
 * check-in and locks the button. Because the three requests finish in no fixed order, signInList
 * and signInSentence both write tvPublish's text, and each reads state the other may not have
 * filled yet.
 */
package uni.huilefu.ui

import android.os.Build

import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.PopupInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_public_punch_card21.*

import org.greenrobot.eventbus.EventBus

import sun.bob.mcalendarview.MarkStyle
import sun.bob.mcalendarview.listeners.OnMonthChangeListener
import sun.bob.mcalendarview.vo.DateData

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.PublicPunchCard21SignInData
import uni.huilefu.bean.PublicPunchCard21SignInListBean
import uni.huilefu.bean.PublicPunchCard21SignInListCountData
import uni.huilefu.bean.PublicPunchCard21SignInListData
import uni.huilefu.bean.PublicPunchCard21SignInListParam
import uni.huilefu.bean.PublicPunchCard21SignInListSentenceBean
import uni.huilefu.bean.PublicPunchCard21SignInListSentenceData
import uni.huilefu.bean.StudyNotePublishParam
import uni.huilefu.dialog.PublicPunchCard21SuccessDialog
import uni.huilefu.dialog.RankListDialog
import uni.huilefu.fragment.PublicPunchCardDetailsFragment
import uni.huilefu.fragment.PublicPunchCardDiaryFragment
import uni.huilefu.fragment.PublicPunchCardNumberFragment
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MyViewPagerFragmentAdapter
import uni.huilefu.utils.SharedPreferencesUtil
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil

/**
 * 21天公益打卡
 */
class PublicPunchCard21Activity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_public_punch_card21
    }

    override fun setTitle(): String {
        return "打卡公益活动"
    }

    override fun initView() {
        // The banner spans the screen minus 28dp and keeps a 900:383 ratio with integer division;
        // a 1052px width gives 1052*383/900 = 447px high.
        cvHeaderImage.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(28f)
        cvHeaderImage.layoutParams.height = cvHeaderImage.layoutParams.width * 383 / 900
        GlideUtil.loadImage(
            activity,
            "https://cdn.example/image/banner22.png",
            ivHeaderImage
        )

        ivAskTitle.layoutParams.width = AppUtils.dp2px(150f)
        // Fixed 150dp wide at a 1284:192 ratio; at density 3 that is 450px wide and 450*192/1284 =
        // 67px high.
        ivAskTitle.layoutParams.height = ivAskTitle.layoutParams.width * 192 / 1284
        GlideUtil.loadImage(
            activity,
            "https://cdn.example/image/titsignss.png",
            ivAskTitle
        )

        ivAskBack.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(28f)
        // Same width as the banner at a 792:360 ratio, so 1052px wide gives 478px high.
        ivAskBack.layoutParams.height = ivAskBack.layoutParams.width * 360 / 792
        // The three requests below run in parallel, so any of their callbacks may finish first.
        setViewPager()
        signInList()
        signInCount()
        signInSentence()
    }

    override fun wingetListener() {
        tvRank.click {
            XPopup.Builder(activity)
                .hasShadowBg(true)
                .enableDrag(true)
                .dismissOnBackPressed(true)
                .asCustom(RankListDialog(activity)).show()
        }
        // Keeps the header label and the "today" shortcut in step with the month being shown.
        expCalendarView.setOnMonthChangeListener(object : OnMonthChangeListener() {
            override fun onMonthChange(year: Int, month: Int) {
                tvCalendar.text = "$year-$month"
                // The month is zero-padded to match the "yyyy-MM" form of today, so month 3
                // compares as "03"; tvToday is hidden only while the current month is on screen.
                if (AppUtils.getDataStr(
                        System.currentTimeMillis(),
                        "yyyy-MM"
                    ) == "$year-${if (month < 10) "0${month}" else month}"
                ) {
                    tvToday.gone()
                } else {
                    tvToday.visible()
                }
            }
        })
        ivPunch.click {
            // Opening the calendar needs a loaded history; an empty list, from a failed request or
            // a null response, shows an error toast instead.
            if (mHistoryList.isEmpty()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                return@click
            }

            calendar()
        }
        // The backdrop and the close text both toggle the overlay off through the same isCalendar
        // flip.
        llCalendarDismiss.click {
            calendar()
        }
        tvClose.click {
            calendar()
        }
        tvGet.click {
            val dialog = PublicPunchCard21SuccessDialog(activity)
            val info = PopupInfo()
            info.isDismissOnTouchOutside = true
            dialog.popupInfo = info
            dialog.show()
        }
        tvToday.click {
            val calendar = Calendar.getInstance()
            // Calendar.MONTH is zero-based while DateData takes 1-12, hence the +1.
            expCalendarView.travelTo(
                DateData(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH)
                )
            )
        }
        tvPublish.click {
            val mgs = etContent.text.toString().trim()
            // Guards against indexing mSentenceList before the sentence request has filled it.
            if (mSentenceList.size <= 0) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                return@click
            }
            // Only the length is checked, not the wording: the entry must be non-empty and at
            // least half the current sentence's length, rounded down, so a 15-character sentence
            // accepts 7 or more characters.
            if (mgs.isNotEmpty() && mgs.length >= mSentenceList[mSentencePosition].sentence.length / 2) {
                // The index advances before sending, so the label counts what is left; with 3
                // sentences, the first accepted entry moves the index to 1 and the label reads 2.
                mSentencePosition++;
                if (mSentencePosition <= mSentenceList.size - 1) {
                    tvPublish.text = "${mSentenceList.size - mSentencePosition}次语录，方可打卡"
                }
                // The note is sent and the index kept even if the request later fails, since
                // send() ignores failures.
                send(mgs)
                // 语录全部发布后执行打卡
                if (mSentencePosition >= mSentenceList.size) {
                    // Resetting to 0 before reading the next sentence keeps the index in range
                    // after the last one, so the first sentence shows again.
                    mSentencePosition = 0
                    sign()
                }
                tvAskContent.text = mSentenceList[mSentencePosition].sentence
            } else {
                ToastUtil.showShortToast("请输入正确语录")
            }

        }
        tvInvite.click {
            InviteFriendActivity.getInstance("https://web.example/static/img/signinvatess.9b3f89f.jpg")
        }
    }

    /**
     * Mirrors whether llCalendar and its backdrop are visible; calendar() is the only place that
     * flips it.
     */
    var isCalendar = false
    fun calendar() {
        if (!isCalendar) {
            llCalendarDismiss.visible()
            llCalendar.visible()
        } else {
            llCalendar.gone()
            llCalendarDismiss.gone()
        }
        isCalendar = !isCalendar
    }

    private fun setViewPager() {
        viewPager.adapter =
            MyViewPagerFragmentAdapter(activity.supportFragmentManager, arrayOf<BaseFragment>(
                PublicPunchCardDiaryFragment(),//打卡日志
                PublicPunchCardDetailsFragment(),//活动介绍
                PublicPunchCardNumberFragment(),//我要留言
            ).toMutableList(), arrayListOf("打卡日志", "活动介绍", "我要留言"))

        xTabLayout.setupWithViewPager(viewPager)
        val adapter: MyViewPagerFragmentAdapter =
            viewPager.adapter as MyViewPagerFragmentAdapter
        // Setting the limit to the page count keeps all three fragments alive instead of
        // rebuilding them on swipes.
        viewPager.offscreenPageLimit = adapter.getCount()
        viewPager.currentItem = 0
    }

    /**
     * Filled only by signInList; read by the ivPunch guard.
     */
    val mHistoryList = mutableListOf<PublicPunchCard21SignInListData>()
    fun signInList() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java).publicPunchCard21SignInList(
            RequestBody.create(
                "application/json".toMediaTypeOrNull(),
                Gson().toJson(PublicPunchCard21SignInListParam()).toString()
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PublicPunchCard21SignInListBean>() {
                override fun onSuccess(t: BaseResp<PublicPunchCard21SignInListBean>) {
                    // A null payload returns without touching the calendar, the list or the
                    // button.
                    if (t.data == null || t.data.list == null) {
                        return
                    }
                    // This label uses a zero-padded month such as "2024-03", unlike the unpadded
                    // one written by onMonthChange.
                    tvCalendar.text =
                        "${
                            AppUtils.getDataStr(
                                System.currentTimeMillis(),
                                "yyyy"
                            )
                        }-${AppUtils.getDataStr(System.currentTimeMillis(), "MM")}"
                    val calendar: Calendar = Calendar.getInstance()
                    // Today is marked in the primary colour whether or not a sign-in exists for
                    // it.
                    expCalendarView.markDate(
                        DateData(
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH)
                        ).setMarkStyle(
                            MarkStyle(
                                1,
                                AppUtils.getColor(R.color.colorPrimary)
                            )
                        )
                    )

                    // Clearing first means a repeated call replaces the history rather than
                    // appending duplicates.
                    mHistoryList.clear()
                    mHistoryList.addAll(t.data.list)

                    t.data.list.filter {
                        it.isSign == 1
                    }.forEach {
                        // Entries are read as year-month-day; anything with fewer than three
                        // dash-separated parts is skipped, while a non-numeric part makes toInt
                        // throw.
                        val dates = it.dateString.split("-")
                        if (dates.size < 3) {
                            return@forEach
                        }
                        expCalendarView.markDate(
                            DateData(
                                dates[0].toInt(),
                                dates[1].toInt(),
                                dates[2].toInt()
                            ).setMarkStyle(
                                MarkStyle(
                                    1,
                                    AppUtils.getColor(R.color.color_b2b2b2)
                                )
                            )
                        )
                    }

                    // 按最后一条记录设置发布按钮状态
                    t.data.list.filterIndexed { index, publicPunchCard21SignInListData ->
                        index == t.data.list.size - 1
                    }.forEach {
                        // Only the last record decides the button; a positive isSign locks it and
                        // hides the input card, otherwise it is enabled.
                        if (it.isSign > 0) {
                            tvPublish.apply {
                                // Context.getDrawable(int) exists only from API 21, so older
                                // devices keep the existing background.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    setBackgroundDrawable(activity.getDrawable(R.drawable.rect_solid_eeeeee_radius_20_shape))
                                }
                                text = "今日已打卡"
                                isEnabled = false
                            }
                            cvContent.gone()
                        } else {
                            tvPublish.apply {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    setBackgroundDrawable(activity.getDrawable(R.drawable.rect_solid_primay_radius_20_shape))
                                }
                                // If the sentence request has not finished yet, this reads 0;
                                // signInSentence later rewrites the text based on isEnabled.
                                text = "${mSentenceList.size}次语录，方可打卡"
                                isEnabled = true
                            }
                            cvContent.visible()
                        }
                    }

                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    fun signInCount() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java).publicPunchCard21SignInCount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PublicPunchCard21SignInListCountData>() {
                override fun onSuccess(t: BaseResp<PublicPunchCard21SignInListCountData>) {
                    tvCount.text = "已坚持打卡${t.data.count}天"
                    // Reaching 21 days shows the reward entry; the dialog appears automatically
                    // only while the stored flag is false.
                    if (t.data.count >= 21) {
                        tvGet.visible()
                        if (!(SharedPreferencesUtil.getParam(
                                "IS_SHOW_PUBLIC_PUNCH_CARD_21",
                                false
                            ) as Boolean)
                        ) {
                            val dialog = PublicPunchCard21SuccessDialog(activity)
                            val info = PopupInfo()
                            info.isDismissOnTouchOutside = true
                            dialog.popupInfo = info
                            dialog.show()
                            // The flag is written right after the first automatic dialog, so later
                            // visits show it only via tvGet.
                            SharedPreferencesUtil.setParam(
                                "IS_SHOW_PUBLIC_PUNCH_CARD_21",
                                true
                            )
                        }
                    } else {
                        tvGet.gone()
                    }
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * Sentences the user must copy in order; mSentencePosition indexes this list and returns to 0
     * only after a full round.
     */
    val mSentenceList = mutableListOf<PublicPunchCard21SignInListSentenceData>()
    var mSentencePosition = 0
    private fun signInSentence() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java).publicPunchCard21SignInSentence()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PublicPunchCard21SignInListSentenceBean>() {
                override fun onSuccess(t: BaseResp<PublicPunchCard21SignInListSentenceBean>) {
                    // A null list leaves earlier sentences and the index unchanged.
                    if (t.data.list != null) {
                        mSentenceList.clear()
                        mSentenceList.addAll(t.data.list)
                        if (mSentenceList.size > 0) {
                            // Reading isEnabled keeps the "已打卡" text when signInList has already
                            // locked the button.
                            tvPublish.text = if (tvPublish.isEnabled) {
                                "${mSentenceList.size}次语录，方可打卡"
                            } else {
                                "今日已打卡"
                            }
                        }
                        if (mSentenceList.isNotEmpty()) {
                            // On first load the index is 0, so the first sentence is shown.
                            tvAskContent.text = mSentenceList[mSentencePosition].sentence
                        }
                    }
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * Publishes the entered text as a study note with fixed extra fields.
     */
    fun send(mgs: String) {
        RetrofitFactory.INSTANCE.getService(APIService::class.java).studyNotePublish(
            RequestBody.create(
                "application/json".toMediaTypeOrNull(),
                Gson().toJson(
                    StudyNotePublishParam(
                        "",
                        mgs,
                        "999",
                        "9"
                    )
                ).toString()
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>() {
                override fun onSuccess(t: BaseResp<String>) {
                    // Success is announced with an EventBus event carrying 32; failures are
                    // ignored with no message.
                    EventBus.getDefault()
                        .post(
                            EventBusBean(
                                32
                            )
                        )
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * Records the day's check-in after every sentence has been sent.
     */
    fun sign() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java).publicPunchCard21SignIn()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PublicPunchCard21SignInData>() {
                override fun onSuccess(t: BaseResp<PublicPunchCard21SignInData>) {
                    // On success the button is locked and the input card hidden, matching what
                    // signInList shows for an already-signed day; on failure the button stays
                    // enabled with the index back at 0.
                    tvPublish.apply {
                        setBackgroundDrawable(activity.getDrawable(R.drawable.rect_solid_eeeeee_radius_20_shape))
                        text = "今日已打卡"
                        isEnabled = false
                    }
                    cvContent.gone()
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }
}
