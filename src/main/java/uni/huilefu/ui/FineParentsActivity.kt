/*
 * Shows a course's list of video sections with a cover image and an inline player, and plays a
 * chosen section only when its schedule and course password allow. request() loads the sections
 * for the course id passed in the intent and marks each one playable or not, using its schedule
 * field and the current weekday and hour. The item click handler keeps a comma-separated
 * per-section unlock list in shared preferences under FINE_PARENTS_STORAGE. A "1" entry in that
 * list makes the handler ask for the course password, which coursePassword() checks against the
 * server before it plays the section. play() reports each view to the server, and watchMath()
 * shows the play count of the scheduled section.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dueeeke.videoplayer.controller.GestureVideoController
import com.lxj.xpopup.XPopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_fine_parents.*

import uni.huilefu.R
import uni.huilefu.adapter.FineParentsAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.PasswordData
import uni.huilefu.bean.WangLuoCourseData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.MyVideoView
import uni.huilefu.utils.SharedPreferencesUtil
import uni.huilefu.utils.GirldItemDecoration
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.utils.gone
import uni.huilefu.utils.videoControllerCanFull
import uni.huilefu.utils.visible

/**
 *优秀家长界面
 */
class FineParentsActivity : BaseActivity() {
    /**
     * Set in initRecycle() over mList, and refreshed again in request() once sections arrive.
     */
    private var mAdapter: FineParentsAdapter? = null
    private lateinit var videoController: GestureVideoController
    /**
     * When true, sections may be played whatever their schedule, and coursePassword() keeps the
     * other stored unlock entries instead of resetting them to "1".
     */
    private var isAllSee = false
    /**
     * Cover images picked by section index in loadImage(), which falls back to the first one for
     * index 5 and above.
     */
    private val images = mutableListOf(
        "https://assets.example/image/1y.jpg",
        "https://assets.example/image/2y.jpg",
        "https://assets.example/image/3y.jpg",
        "https://assets.example/image/4y.jpg",
        "https://assets.example/image/5y.jpg"
    )
    /**
     * Index of the section now loaded in the player, and -1 until play() first runs, so play() can
     * avoid restarting a section that is already playing.
     */
    private var currentPlayPosition = -1

    override fun setLayoutId(): Int {
        return R.layout.activity_fine_parents
    }

    override fun wingetListener() {

    }

    override fun initView() {

        // Card spans the screen minus 28dp and keeps a 1560:380 ratio, so a 1052px width gives
        // 1052*380/1560 = 256px of height with integer division.
        cvImage2.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(28f)
        cvImage2.layoutParams.height =
            cvImage2.layoutParams.width * 380 / 1560
        GlideUtil.loadImage(
            activity,
            "https://assets.example/image/08808eea81ed3aa35dac75022dc1eb1.png",
            ivImage2
        )

        ivBottom.layoutParams.width = AppUtils.screenWidth()
        ivBottom.layoutParams.height =
            ivBottom.layoutParams.width * 272 / 1572

        GlideUtil.loadImage(
            activity,
            "https://assets.example/image/e71e38e353aa50bfb9eb2db02f64a17.png",
            ivBottom
        )

        // 16:9 player, so a 1080px screen width gives 1080*1080/1920 = 607px of height.
        videoView.layoutParams.width = AppUtils.screenWidth()
        videoView.layoutParams.height =
            videoView.layoutParams.width * 1080 / 1920


        videoController = videoControllerCanFull(
            activity,
            false
        )

        videoView.setVideoController(videoController)

        // Floating small window is a third of the screen width wide and a fifth of it high.
        videoView.setTinyScreenSize(
            intArrayOf(
                AppUtils.screenWidth() / 3,
                AppUtils.screenWidth() / 5
            )
        )

        initRecycle(recyclerView)

        // Needs to run after initRecycle(), because its success callback refreshes mAdapter.
        request()

    }

    override fun onResume() {
        super.onResume()
        // Resume and pause follow the activity's visibility, so the video stops while the screen
        // is not shown.
        videoView?.resume()
    }

    override fun onStop() {
        super.onStop()
        videoView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the state listeners before release so no callback reaches the destroyed activity.
        videoView.clearOnStateChangeListeners()
        videoView?.release()
    }

    fun initRecycle(recyclerView: RecyclerView) {
        //RecyclerView
        //设置是否可以嵌套滑动
        recyclerView.isNestedScrollingEnabled = false
        //设置适配器
        mAdapter = FineParentsAdapter(R.layout.adapter_fine_parents, mList)
        recyclerView.adapter = mAdapter
        //设置管理器 默认垂直方向
        recyclerView.setLayoutManager(
            LinearLayoutManager(
                activity,
                LinearLayoutManager.VERTICAL,
                false
            )
        )
        recyclerView.addItemDecoration(GirldItemDecoration(10))
        mAdapter?.notifyDataSetChanged()
        // Checks run in order: unlock list, schedule, video link, then the password or playback
        // for the tapped index i.
        mAdapter?.setOnItemClickListener { _, _, i ->

            val indexPlayCode =
            SharedPreferencesUtil.getParam("FINE_PARENTS_STORAGE", "") as String
            // Rebuilds the unlock list as all "1" (locked) entries when it is empty or its entry
            // count differs from mList, so three sections give "1,1,1".
            if (indexPlayCode.isEmpty() || indexPlayCode.split(",").size != mList.size) {
                val sb = StringBuffer()
                for (index in mList.indices) {
                    sb.append(if (index == mList.size - 1) "1" else "1,")
                }
                SharedPreferencesUtil.setParam("FINE_PARENTS_STORAGE", sb.toString())
            }

            val item = mList[i]

            // Unscheduled sections stay blocked unless request() set isAllSee.
            if (!isAllSee) {
                if (!item.canPlay) {
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_current_time_no_study))
                    return@setOnItemClickListener
                }
            }

            if (item.sectionLink.isNullOrEmpty()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                return@setOnItemClickListener
            }


            // Read back after the reset above, so the size check that follows only fails if the
            // stored value changed in between.
            val passwords =
                (SharedPreferencesUtil.getParam("FINE_PARENTS_STORAGE", "") as String)

            if (passwords.isEmpty()) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                return@setOnItemClickListener
            }

            val passwordList = passwords.split(",")

            if (passwordList.size != mList.size) {
                ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                return@setOnItemClickListener
            }

            val pwd = passwordList[i]


            // A "1" entry means no password has been stored for this section, so the user is asked
            // for one and playback continues from coursePassword().
            if (pwd == "1") {
                XPopup.Builder(activity)
                    .autoOpenSoftInput(true)
                    .isRequestFocus(false)
                    .asInputConfirm("请输入课程密码", null, null, "课程密码") { text ->
                        coursePassword(item.id, text, i)
                    }.show()
                return@setOnItemClickListener
            }
            play(i, item)

        }
    }

    /**
     * Shows the player in place of the cover image and reports the view on every call, even when
     * playback is not restarted.
     */
    fun play(position: Int, data: WangLuoCourseData) {
        tvTitle.text = "今日专题:" + data.title
        ivImage.gone()
        videoView.visible()

        // Restarts only for another section or a stopped player, so tapping the section that is
        // already playing keeps its position.
        if (currentPlayPosition != position || !videoView.isPlaying()) {
            videoView.release()
            videoView.setUrl(data.sectionLink)
            videoView.start()
            currentPlayPosition = position
        }
        watch(data.id)
    }

    /**
     * 观看父母学阅
     */
    fun watch(videoId: Int) {
        // Reports the view to the server and ignores the reply.
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .watchCourse("v21/user/course/watch/$videoId")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>() {

                override fun onSuccess(t: BaseResp<String>) {

                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * 课程计数
     */
    fun watchMath(videoId: Int) {
        // Asks the server for the section's play count and shows it in tvSeeLong, or "0" when the
        // reply carries no data.
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .watchCourse("course/addPlayTimes/$videoId")

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>() {

                override fun onSuccess(t: BaseResp<String>) {
                    if (t.data.isNullOrEmpty()) {
                        tvSeeLong.text = "0"
                    }else{
                        tvSeeLong.text = t.data
                    }
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * 课程密码
     */
    fun coursePassword(courseId: Int, password: String, position: Int) {
        // Gets the section's play code from the server and compares it with the typed password
        // locally.
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .passWordCourse("v21/signIn/playCode/$courseId")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PasswordData>() {
                override fun onSuccess(t: BaseResp<PasswordData>) {
                    if (password != t.data.playCode) {
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_password_fail))
                        return
                    }
                    val indexPlayCode = (
                            SharedPreferencesUtil.getParam(
                                "FINE_PARENTS_STORAGE",
                                ""
                            ) as String)
                    // Writes the password at the tapped index and "1" everywhere else, so with
                    // three sections, index 1 and password "abc" the stored list becomes
                    // "1,abc,1".
                    if (!isAllSee) {
                        val sb = StringBuffer()
                        for (index in mList.indices) {
                            if (index == mList.size - 1) {
                                sb.append(if (index == position) password else "1")
                            } else {
                                sb.append(if (index == position) "$password," else "1,")
                            }
                        }
                        SharedPreferencesUtil.setParam(
                            "FINE_PARENTS_STORAGE",
                            sb.toString()
                        )

                    } else {

                        // Replaces only the tapped index and keeps every other stored entry, and
                        // it writes nothing when the list is empty.
                        if (indexPlayCode.isNotEmpty()) {
                            val sb = StringBuffer()
                            for ((index, password1) in indexPlayCode.split(",")
                                .withIndex()) {
                                if (index == indexPlayCode.split(",").size - 1) {
                                    sb.append(if (index == position) password else password1)
                                } else {
                                    sb.append(if (index == position) "$password," else "$password1,")
                                }
                            }
                            SharedPreferencesUtil.setParam(
                                "FINE_PARENTS_STORAGE",
                                sb.toString()
                            )

                        }
                    }

                    // Plays only after a matching password, once the unlock list has been saved.
                    play(position, mList[position])
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * Section list shared by the adapter, the click handler and the password callback, and
     * replaced as a whole on each successful request().
     */
    val mList = mutableListOf<WangLuoCourseData>()

    /**
     * 课程列表
     */
    fun request() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .wangLuoCourse("https://api.example:443/api/app/v1/course/sectionList/" + intent.getStringExtra(
                COURSE_ID
            ))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayList<WangLuoCourseData>?>(activity) {

                override fun onSuccess(t: BaseResp<ArrayList<WangLuoCourseData>?>) {


                    if (t.data.isNullOrEmpty()) {
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                        return
                    }

                    // Replaced before the schedule loop, so the canPlay flags set below change the
                    // same objects that the adapter holds.
                    mList.clear()
                    mList.addAll(t.data!!)


                    mAdapter?.notifyDataSetChanged()

                    // Items with an empty attr4 keep their existing canPlay value, and isAllSee
                    // ends up holding the value set by the last item whose attr4 is not empty.
                    for ((i, item) in t.data!!.withIndex()) {

                        if (item.attr4.isNullOrEmpty()) {
                            continue
                        }

                        // A "[" anywhere in attr4 makes the section playable at any time and shows
                        // the first cover image.
                        if (item.attr4!!.contains("[")) {
                            isAllSee = true
                            item.canPlay = true
                            loadImage()
                        } else {
                            isAllSee = false
                            val split = item.attr4!!.split(",")

                            if (split.size < 2) {
                                ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                                continue
                            }

                            // The second comma-separated field holds "day:hour", so "x,3:20" means
                            // day 3 before hour 20.
                            val timeList = split[1].split(":")

                            if (timeList.size < 2) {
                                ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err))
                                continue

                            }

                            // Playable only on the matching weekday and before the given hour, so
                            // with "3:20" the section plays on day 3 at hour 19 but not at hour
                            // 20.
                            if (AppUtils.getWeek3()
                                    .toInt() == timeList[0].toInt() && AppUtils.getHours()
                                    .toInt() < timeList[1].toInt()
                            ) {

                                tvTitle.text = item.title
                                // attr5 is shown with its paragraph tags removed, and an empty
                                // attr5 shows an empty string.
                                tvTime.text =
                                    (if (item.attr5.isNullOrEmpty()) "" else
                                        item.attr5!!.replace("<p>", "").replace("</p>", ""))
                                watchMath(item.id)
                                item.canPlay = true

                                loadImage(i)

                            } else {
                                item.canPlay = false

                            }
                        }

                    }

                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * Sizes the cover to a 900:500 ratio and picks the image by section index, so index 7 shows
     * images[0].
     */
    fun loadImage(position: Int = 0) {
        ivImage.layoutParams.width = AppUtils.screenWidth()
        ivImage.layoutParams.height =
            ivImage.layoutParams.width * 500 / 900

        GlideUtil.loadImage(
            activity,
            images[if (position >= 5) 0 else position],
            ivImage
        )
    }

    companion object {
        const val COURSE_ID = "COURSE_ID"
        /**
         * Starts this screen with the course id that request() reads from the intent.
         */
        fun getInstance(courseId: String) {
            var intent = Intent(activity, FineParentsActivity::class.java)
            intent.putExtra(COURSE_ID, courseId)
            activity.startActivity(intent)
        }
    }

    override fun setTitle(): String {
        return "优秀父母"
    }
}
