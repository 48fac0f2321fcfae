/*
 * Shows a family home screen with banners, shortcut tiles and a child profile card. initView sizes
 * and loads two banner images and starts the first profile request. wingetListener sends each tile
 * tap to another screen, through a static getInstance helper or an explicit intent. The profile is
 * fetched on an IO thread and written into the avatar, name and age views on the main thread. The
 * activity joins the default EventBus in initView and leaves it in onDestroy; while joined, an
 * EventBusBean with flag 31 reloads the profile.
 */
package uni.huilefu.ui

import android.content.Intent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_main_family2.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.FamilyMessageData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.glide.GlideUtil

class MainFamilyActivity2 : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_main_family2
    }

    override fun setTitle(): String? {
        return AppUtils.getString(R.string.string_main_family)
    }

    /**
     * None of these tap handlers change this activity's state, so they can be wired in any order
     * and each one only launches its own screen.
     */
    override fun wingetListener() {
        rlHuiLeFu.click {
            LoveMyHomeActivity.getInstance(
                "了解乐知园",
                "https://media.example/image/ljhlf.jpg",
                "http://video.example/intro_480P(1)_1641350818415.mp4"
            )
        }
        rlSiXiangHui.click {


        }
        ivEditMessage.click {
            val intent = Intent(this@MainFamilyActivity2, EditFamilyMessageActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this@MainFamilyActivity2.startActivity(intent)
        }
        ivButton1.click {
            FunctionNoOpenActivity.getInstance("已购课程")
        }
        ivButton2.click {
            val intent = Intent(activity, StudyNoteActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
        ivButton3.click {
            PostFriendActivity.getInstance(AppUtils.getString(R.string.string_every_energy))
        }
        ivButton4.click {
            SimpleCourseActivity.getInstance(
                83,
                "学习型家庭 · 父母基础课",
                "12"
            )
        }
        ivButton5.click {
            val intent = Intent(activity, BeautifulCourseActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
        ivButton6.click {
            MomLiveListActivity.getInstance(
                AppUtils.getString(R.string.string_live_notice)
            )
        }
    }

    override fun initView() {
        // Registering here lets onEvent receive refresh events for the rest of the activity's
        // life. It is paired with the unregister in onDestroy; without that, the bus would keep a
        // reference to the destroyed activity.
        EventBus.getDefault().register(this)
        // The banner is the screen width minus 28dp, and its height is half of that. A 1080px-wide
        // screen at 3x density gives 1080 - 84 = 996px wide and 498px high.
        ivBg.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(28f)
        ivBg.layoutParams.height = ivBg.layoutParams.width / 2
        GlideUtil.loadImage(
            activity,
            "https://app-assets.example/apk/image/main_family_bg.png",
            ivBg
        )
        cvLong.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(28f)
        // Same width as the top banner, with height at a 224:1024 ratio using integer division.
        // 996px wide gives 996*224/1024 = 217.875, truncated to 217px.
        cvLong.layoutParams.height = cvLong.layoutParams.width *224/1024
        GlideUtil.loadImage(
            activity,
            "https://media.example/image/05.png",
            ivLong
        )
        cvLong.click {
            CourseListDetailActivity.getInstance("让孩子更优秀教育计划")
        }
        loadMessage()
    }

    /**
     * Called once from initView and again for each matching event. The request runs off the main
     * thread and results come back on it, because the success callback writes straight into views.
     */
    private fun loadMessage() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java).editFamilyMessageData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FamilyMessageData>() {
                override fun onSuccess(t: BaseResp<FamilyMessageData>) {
                    // If the archive list is empty, nothing runs and the avatar, name and age
                    // views keep whatever they showed before.
                    t.data.apply {
                        // only the first archive entry is shown
                        archive.filterIndexed { index, _ ->
                            index == 0
                        }.forEach { data ->
                            GlideUtil.loadCircleImage(
                                activity,
                                if (data.headImg.isNullOrEmpty()) "https://avatars.example/touxiang.png" else data.headImg,
                                ivHead
                            )
                            // A null or empty name or age falls back to the same placeholder text,
                            // so the label prefix is always shown.
                            tvName.text =
                                "孩子姓名：${if (data.childName.isNullOrEmpty()) "暂无" else data.childName}"
                            tvAge.text =
                                "孩子年龄：${if (data.childAge.isNullOrEmpty()) "暂无" else data.childAge}"
                        }
                    }
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {}
            })
    }

    /**
     * Receives every EventBusBean posted on the default bus, and null events are ignored. With the
     * default posting thread mode this may run on the poster's thread, which is acceptable because
     * loadMessage moves to the main thread before touching views.
     */
    @Subscribe
    fun onEvent(result: EventBusBean?) {
        result?.let {
            if (it.flag == 31) {
                loadMessage()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
