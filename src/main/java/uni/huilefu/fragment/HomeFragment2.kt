/*
 * Home screen fragment that sizes its image and card views from the screen width, creates a view
 * model, attaches three recycler views and a top banner, starts four data loads, and fills the
 * views when LiveData results arrive. initView must run first, because it assigns mViewModel, and
 * onObserve and the click handlers depend on it. Loaded data flows from the view model's LiveData
 * into the observers. They copy list data into the view model's lists and refresh adapters,
 * recolor the header and store the featured course. Most click listeners start another activity
 * with FLAG_ACTIVITY_NEW_TASK.
 */
package uni.huilefu.fragment

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.bean.AiNengRenShengData
import uni.huilefu.bean.GrowTrainData
import uni.huilefu.music.ui.MusicList2Activity
import uni.huilefu.ui.AllCategoriesActivity
import uni.huilefu.ui.CourseDetailActivity
import uni.huilefu.ui.CourseListDetailActivity
import uni.huilefu.ui.CourseSectionActivity2
import uni.huilefu.ui.CourseTestActivity
import uni.huilefu.ui.FreeExperienceActivity
import uni.huilefu.ui.GoodHabitActivity
import uni.huilefu.ui.HomeEducationActivity
import uni.huilefu.ui.JinGoodAdviceActivity
import uni.huilefu.ui.LifeEnergyActivity
import uni.huilefu.ui.LoveLifeActivity
import uni.huilefu.ui.MainFamilyActivity2
import uni.huilefu.ui.WebViewActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.blur.ArcView
import uni.huilefu.utils.click
import uni.huilefu.utils.getSeeNum
import uni.huilefu.utils.shareCourse
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.viewmodel.HomeHotRecommentViewModel

class HomeFragment2 : BaseFragment() {

    /**
     * Holds the latest aiNengRenSheng emission. It stays null until that data arrives, so tapping
     * ll_aineng_click before then does nothing.
     */
    private var aiNengRenShengData: AiNengRenShengData? = null
    /**
     * Assigned only in initView. Reading it earlier, for example from onObserve, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: HomeHotRecommentViewModel
    /**
     * Fixed image URL that is loaded into ivPublicCourse every time aiNengRenSheng emits, not
     * taken from the loaded data.
     */
    private val publicCourseImg = "https://images.example/image/yjnl1.jpg"

    override fun setLayoutId(): Int {
        return R.layout.home_frangemnt2
    }

    /**
     * Nothing is deferred here, because all loading starts eagerly in initView.
     */
    override fun lazyLoad() {
    }

    override fun initView() {
        // Three tiles split the screen width minus 40dp in half. On a 1080px screen at density 3,
        // dp2px(40) is 120, so the width is (1080 - 120) / 2 = 480. The height here is width * 676
        // / 480, which gives 676.
        getView()!!.findViewById<ImageView>(R.id.homeEducation1).layoutParams.width =
            (AppUtils.screenWidth() - AppUtils.dp2px(40f)) / 2
        getView()!!.findViewById<ImageView>(R.id.homeEducation1).layoutParams.height =
            (getView()!!.findViewById<ImageView>(R.id.homeEducation1).layoutParams.width) * 676 / 480

        getView()!!.findViewById<ImageView>(R.id.homeEducation2).layoutParams.width =
            (AppUtils.screenWidth() - AppUtils.dp2px(40f)) / 2
        // Height is two thirds of the width, using integer division: width 480 gives 320, and
        // width 481 gives 153920 / 480 = 320, truncated.
        getView()!!.findViewById<ImageView>(R.id.homeEducation2).layoutParams.height =
            (getView()!!.findViewById<ImageView>(R.id.homeEducation2).layoutParams.width) * 320 / 480

        getView()!!.findViewById<ImageView>(R.id.homeEducation3).layoutParams.width =
            (AppUtils.screenWidth() - AppUtils.dp2px(40f)) / 2
        getView()!!.findViewById<ImageView>(R.id.homeEducation3).layoutParams.height =
            (getView()!!.findViewById<ImageView>(R.id.homeEducation3).layoutParams.width) * 320 / 480

        // The arc spans the full screen width with a 350:750 height ratio, so a 1080px width gives
        // 1080 * 350 / 750 = 504.
        getView()!!.findViewById<ArcView>(R.id.arcView).layoutParams.width =
            AppUtils.screenWidth()
        getView()!!.findViewById<ArcView>(R.id.arcView).layoutParams.height =
            getView()!!.findViewById<ArcView>(R.id.arcView).layoutParams.width * 350 / 750

        // Cards are the screen width minus 28dp. At 1080px and density 3 that is 1080 - 84 = 996,
        // and the 450:750 ratio gives 996 * 450 / 750 = 597, truncated from 597.6.
        getView()!!.findViewById<RelativeLayout>(R.id.rlAiNeng).layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(28f)
        getView()!!.findViewById<RelativeLayout>(R.id.rlAiNeng).layoutParams.height = getView()!!.findViewById<RelativeLayout>(R.id.rlAiNeng).layoutParams.width * 450 / 750

        getView()!!.findViewById<RelativeLayout>(R.id.rlSupperStudy).layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(28f)
        getView()!!.findViewById<RelativeLayout>(R.id.rlSupperStudy).layoutParams.height = getView()!!.findViewById<RelativeLayout>(R.id.rlSupperStudy).layoutParams.width * 450 / 750

        getView()!!.findViewById<RelativeLayout>(R.id.rlPublicCourse).layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(28f)
        // The public course card is shorter at 300:750, so a 996px width gives 398.
        getView()!!.findViewById<RelativeLayout>(R.id.rlPublicCourse).layoutParams.height = getView()!!.findViewById<RelativeLayout>(R.id.rlPublicCourse).layoutParams.width * 300 / 750

        getView()!!.findViewById<RelativeLayout>(R.id.rlChildGO).layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(28f)
        getView()!!.findViewById<RelativeLayout>(R.id.rlChildGO).layoutParams.height = getView()!!.findViewById<RelativeLayout>(R.id.rlChildGO).layoutParams.width * 450 / 750

        // Makes the spacer exactly as tall as the status bar so content starts below it. Its
        // background color is set later from bannerTopLV.
        getView()!!.findViewById<View>(R.id.viewStatus).layoutParams.height = AppUtils.getStatusBarHeight(activity!!)

        // The view model is scoped to this fragment. Its factory receives the host activity cast
        // to BaseActivity, and the cast throws ClassCastException for any other host.
        mViewModel = ViewModelProviders.of(this, HomeHotRecommentViewModel.HomeHotRecommentViewModelFactory(
                activity as BaseActivity
        )).get(HomeHotRecommentViewModel::class.java)

        // The three recycler views get their adapters before the loads start, so the observers'
        // notifyDataSetChanged calls have an adapter to refresh. If an adapter is missing, the
        // safe call simply skips the refresh.
        mViewModel.initHomeEducationAdapter(getView()!!.findViewById(R.id.rv_home_education))
        mViewModel.initFreeStudyAdapter(getView()!!.findViewById(R.id.rv_free))
        mViewModel.initZhuangChangRecycle(getView()!!.findViewById(R.id.rv_zhuangchuang))

        // Registering the lifecycle observer ties the banner to this fragment's lifecycle, and
        // CircleIndicator draws the page dots.
        getView()!!.findViewById<Banner<*, *>>(R.id.banner_top)
            .addBannerLifecycleObserver(this)
            .setIndicator(CircleIndicator(activity))

        // These four calls only start loading. Their results arrive through the LiveData fields
        // observed in onObserve.
        mViewModel.indexInfo()
        mViewModel.mainPage()
        mViewModel.aNRS()
        mViewModel.homeNewData()

        shareCourse(BaseActivity.getActivity(), false)
    }

    override fun wingetListener() {
        getView()!!.findViewById<TextView>(R.id.tv_aineng_forward).click {
            // The integer passed to AllCategoriesActivity differs per entry: 0 here, 1 for
            // zhuanchang and 2 for home education.
            AllCategoriesActivity.getInstance(0)
        }
        getView()!!.findViewById<TextView>(R.id.tv_zhuanchang_forward).click {
            AllCategoriesActivity.getInstance(1)
        }
        getView()!!.findViewById<TextView>(R.id.tv_free_study_forward).click {
            FreeExperienceActivity.getInstance(0)
        }
        getView()!!.findViewById<TextView>(R.id.tv_home_education_forward).click {
            AllCategoriesActivity.getInstance(2)
        }
        getView()!!.findViewById<LinearLayout>(R.id.ll_but_5).click {
            // The activity?.let guard means a click arriving after the fragment has detached
            // starts nothing.
            activity?.let {
                it.startActivity(Intent(it, GoodHabitActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            }
        }
        getView()!!.findViewById<LinearLayout>(R.id.ll_but_1).click {
            activity?.let {
                it.startActivity(Intent(it, LoveLifeActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            }
        }
        getView()!!.findViewById<ImageView>(R.id.ivHuiLeFU).click {
            activity?.let {
                it.startActivity(Intent(it, MainFamilyActivity2::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            }
        }
        getView()!!.findViewById<LinearLayout>(R.id.ll_but_2).click {
            activity?.let {
                it.startActivity(Intent(it, HomeEducationActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            }
        }
        getView()!!.findViewById<ImageView>(R.id.homeEducation1).click {
            activity?.let {
                it.startActivity(Intent(it, CourseTestActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            }
        }
        getView()!!.findViewById<LinearLayout>(R.id.ll_but_4).click {
            // Only available to logged-in users
            if(Globals.USER_TOKEN.isEmpty()) return@click
            // The page URL carries a freshly built GrowTrainData serialized to JSON and
            // URL-encoded as the para query value. When the token is empty, the early return exits
            // silently without any prompt.
            WebViewActivity.getInstance(
                activity as BaseActivity,
                "https://web.example/app/wxgh/#/usecode/getapp?para=" + AppUtils.urlEncoded(
                    Gson().toJson(GrowTrainData())
                )
            )
        }
        getView()!!.findViewById<LinearLayout>(R.id.ll_but_3).click {
            activity?.let {
                it.startActivity(Intent(it, LifeEnergyActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            }
        }
        getView()!!.findViewById<ImageView>(R.id.homeEducation2).click {
            activity?.let {
                it.startActivity(Intent(it, JinGoodAdviceActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            }
        }
        getView()!!.findViewById<ImageView>(R.id.homeEducation3).click {
            activity?.let {
                it.startActivity(Intent(it, MusicList2Activity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            }
        }
        getView()!!.findViewById<LinearLayout>(R.id.ll_aineng_click).click {
            // Opens the detail screen from the stored c55 record's couId, attr5 and id plus an
            // empty string. It does nothing until aiNengRenSheng has emitted.
            aiNengRenShengData?.let {
                CourseDetailActivity.getInstance(
                    it.c55.couId,
                    it.c55.attr5,
                    it.c55.id,
                    ""
                )
            }
        }
        getView()!!.findViewById<RelativeLayout>(R.id.rlSupperStudy).click {
            // Passes the fixed value 18 and a fixed notice text. The same values are used on every
            // tap.
            CourseSectionActivity2.getInstance(
                18,
                "为保证学习效果，本课程匹配成长教练跟进指导陪伴学习，系统将严格学期节点和课时顺序开放课程！您需要严格按课时顺序学习."
            )
        }
        getView()!!.findViewById<RelativeLayout>(R.id.rlPublicCourse).click {
        }
        getView()!!.findViewById<RelativeLayout>(R.id.rlChildGO).click {
            // Opens the list screen with a fixed title string rather than loaded data.
            CourseListDetailActivity.getInstance("孩子更优秀教育计划")
        }
    }

    override fun onObserve() {
        super.onObserve()
        // Each home data emission rebuilds the top banner from bannerList. The two card images
        // load only when supperStudy or childGo is non-null, so otherwise the previous image
        // stays.
        mViewModel.homeDataLV.observe(this, Observer {
            mViewModel.bannerTop(
                getView()!!.findViewById(R.id.cv_banner_top),
                getView()!!.findViewById(R.id.banner_top),
                it.bannerList
            )
            if(it.supperStudy != null){
                GlideUtil.loadImage(this,it.supperStudy.imgUrl,getView()!!.findViewById<ImageView>(R.id.ivSupperStudy))
            }
            if(it.childGo != null){
                GlideUtil.loadImage(this,it.childGo.imgUrl,getView()!!.findViewById<ImageView>(R.id.ivChildGO))
            }
        })
        // The emitted string goes to Color.parseColor, which accepts forms such as #RRGGBB or
        // #AARRGGBB and throws IllegalArgumentException otherwise. The arc and the status bar
        // spacer get the same color.
        mViewModel.bannerTopLV.observe(this, Observer {
            getView()!!.findViewById<ArcView>(R.id.arcView).color = Color.parseColor(it)
            getView()!!.findViewById<View>(R.id.viewStatus)
                .setBackgroundColor(Color.parseColor(it))
        })
        mViewModel.freeStudy.observe(this, Observer {
            // Clearing before addAll replaces the view model's list contents in place instead of
            // appending, then the whole recycler view is redrawn. The two observers below follow
            // the same pattern.
            mViewModel.freeStudyList.clear()
            mViewModel.freeStudyList.addAll(it)
            getView()!!.findViewById<RecyclerView>(R.id.rv_free).adapter?.notifyDataSetChanged()
        })
        mViewModel.homeEducation.observe(this, Observer {
            mViewModel.homeEducationList.clear()
            mViewModel.homeEducationList.addAll(it)
            getView()!!.findViewById<RecyclerView>(R.id.rv_home_education).adapter?.notifyDataSetChanged()
        })
        mViewModel.zhuanChang.observe(this, Observer {
            mViewModel.zhuangChangList.clear()
            mViewModel.zhuangChangList.addAll(it)
            getView()!!.findViewById<RecyclerView>(R.id.rv_zhuangchuang).adapter?.notifyDataSetChanged()
        })
        mViewModel.aiNengRenSheng.observe(this, Observer {
            // Stores the data for the ll_aineng_click handler before updating the card's image,
            // title, description and view count.
            aiNengRenShengData = it
            GlideUtil.loadImage(this,publicCourseImg,getView()!!.findViewById<ImageView>(R.id.ivPublicCourse))
            GlideUtil.loadImage(
                this,
                it.c55.attr3,
                getView()!!.findViewById<ImageView>(R.id.iv_aineng)
            )
            getView()!!.findViewById<TextView>(R.id.tv_aineng_title).text = it.c55.title
            getView()!!.findViewById<TextView>(R.id.tv_aineng_dec).text = it.c55.attr4
            // getSeeNum turns the autoAddTimes count into the text shown as the view count.
            getView()!!.findViewById<TextView>(R.id.tv_aineng_see).text =
                getSeeNum(it.c55.autoAddTimes)
        })
    }

    override fun onPause() {
        super.onPause()
        // Stops banner autoplay while the fragment is paused. onResume starts it again.
        if (getView()!!.findViewById<Banner<*, *>>(R.id.banner_top) != null) {
            getView()!!.findViewById<Banner<*, *>>(R.id.banner_top).stop()
        }
    }

    override fun onResume() {
        super.onResume()
        if (getView()!!.findViewById<Banner<*, *>>(R.id.banner_top) != null) {
            getView()!!.findViewById<Banner<*, *>>(R.id.banner_top).start()
        }
    }
}
