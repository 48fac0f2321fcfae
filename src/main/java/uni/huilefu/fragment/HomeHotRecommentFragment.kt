/*
 * A fragment for a home recommendation page that sizes its entry images to the screen, builds its
 * view model, binds lists, a banner and a featured card, and routes taps to other screens.
 * initView must run first, since it assigns mViewModel, which wingetListener and onObserve both
 * rely on. Observers in onObserve copy each LiveData emission into the view model's lists and
 * refresh the matching RecyclerView. A click on the featured card works only once its data has
 * arrived and been stored in aiNengRenShengData.
 */
package uni.huilefu.fragment

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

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
import uni.huilefu.ui.CourseTestActivity
import uni.huilefu.ui.FreeExperienceActivity
import uni.huilefu.ui.FunctionNoOpenActivity
import uni.huilefu.ui.GoodHabitActivity
import uni.huilefu.ui.JinGoodAdviceActivity
import uni.huilefu.ui.WebViewActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.getSeeNum
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.viewmodel.HomeHotRecommentViewModel

class HomeHotRecommentFragment : BaseFragment() {

    /**
     * Assigned in initView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: HomeHotRecommentViewModel

    /**
     * Stays null until the first aiNengRenSheng emission; until then the ll_aineng_click handler
     * does nothing.
     */
    private var aiNengRenShengData: AiNengRenShengData? = null

    override fun setLayoutId(): Int {
        return R.layout.home_hot_recomment_frangemnt
    }

    override fun lazyLoad() {

    }

    override fun initView() {
        // Size the entry images to the screen width while keeping their aspect ratios
        requireView().findViewById<ImageView>(R.id.ivGoodHabit).apply {
            // Multiplying before dividing keeps integer precision: with a 1080 px screen and 32 dp
            // as 96 px, width is 984 and height is 984 * 261 / 961 = 267.
            layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(32f)
            layoutParams.height = layoutParams.width * 261 / 961
        }
        requireView().findViewById<ImageView>(R.id.homeEducation1).apply {
            // Two images share one row with 42 dp of margins: with 1080 px and 42 dp as 126 px,
            // width is (1080 - 126) / 2 = 477, so the height here is 477 * 631 / 451 = 667.
            layoutParams.width = (AppUtils.screenWidth() - AppUtils.dp2px(42f)) / 2
            layoutParams.height = layoutParams.width * 631 / 451
        }
        requireView().findViewById<ImageView>(R.id.homeEducation2).apply {
            // Same 477 px width as above, giving a height of 477 * 300 / 450 = 318.
            layoutParams.width = (AppUtils.screenWidth() - AppUtils.dp2px(42f)) / 2
            layoutParams.height = layoutParams.width * 300 / 450
        }
        requireView().findViewById<ImageView>(R.id.homeEducation3).apply {
            layoutParams.width = (AppUtils.screenWidth() - AppUtils.dp2px(42f)) / 2
            layoutParams.height = layoutParams.width * 300 / 450
        }
        // The host activity is cast to BaseActivity for the factory, so a host of any other type
        // throws ClassCastException; the provider is scoped to this fragment, so the view model
        // survives configuration changes.
        HomeHotRecommentViewModel.HomeHotRecommentViewModelFactory((activity as BaseActivity)).run {
            ViewModelProviders.of(this@HomeHotRecommentFragment, this).get(
                HomeHotRecommentViewModel::class.java
            )
        }.run {
            mViewModel = this
        }
        mViewModel.apply {
            indexInfo()
            mainPage()
            aNRS()
            // The observers in onObserve refill the view model's lists in place and then notify
            // these adapters, so each adapter must read the same list object the observer fills.
            requireView().findViewById<RecyclerView>(R.id.rv_home_education).run {
                initHomeEducationAdapter(this)
            }
            requireView().findViewById<RecyclerView>(R.id.rv_free).run {
                initFreeStudyAdapter(this)
            }
            requireView().findViewById<RecyclerView>(R.id.rv_zhuangchuang).run {
                initZhuangChangRecycle(this)
            }
            requireView().findViewById<Banner<*, *>>(R.id.banner_top).run {
                // Binding the banner to this fragment's lifecycle lets it follow the fragment's
                // start and stop.
                addBannerLifecycleObserver(this@HomeHotRecommentFragment)
                setIndicator(CircleIndicator(requireActivity()))
            }
            setSayOrHearWH(
                requireView().findViewById(R.id.iv_home_say),
                requireView().findViewById(R.id.iv_home_hear),
                requireView().findViewById(R.id.rlAiNeng)
            )
        }
    }

    override fun wingetListener() {
        // The "forward" labels open the same categories screen with different integer arguments: 0
        // here, 1 for zhuanchang and 2 for home education.
        requireView().findViewById<TextView>(R.id.tv_aineng_forward).click {
            AllCategoriesActivity.getInstance(0)
        }
        requireView().findViewById<TextView>(R.id.tv_zhuanchang_forward).click {
            AllCategoriesActivity.getInstance(1)
        }
        requireView().findViewById<TextView>(R.id.tv_free_study_forward).click {
            FreeExperienceActivity.getInstance(0)
        }
        requireView().findViewById<TextView>(R.id.tv_home_education_forward).click {
            AllCategoriesActivity.getInstance(2)
        }
        // If the fragment is detached, activity is null and the tap is ignored; ivGoodHabit below
        // opens the same screen.
        requireView().findViewById<LinearLayout>(R.id.ll_but_1).setOnClickListener {
            activity?.apply {
                Intent(this, GoodHabitActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                    .run {
                        startActivity(this)
                    }
            }
        }
        requireView().findViewById<ImageView>(R.id.ivGoodHabit).click {
            activity?.apply {
                Intent(this, GoodHabitActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                    .run {
                        startActivity(this)
                    }
            }
        }

        // Both this row and homeEducation1 start CourseTestActivity.
        requireView().findViewById<LinearLayout>(R.id.ll_but_2).click {
            activity?.apply {
                Intent(this, CourseTestActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                    .run {
                        startActivity(this)
                    }
            }
        }
        requireView().findViewById<ImageView>(R.id.homeEducation1).click {
            activity?.apply {
                Intent(this, CourseTestActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                    .run {
                        startActivity(this)
                    }
            }
        }

        // ll_but_4, ll_but_3 and homeEducation3 all open the same placeholder screen, each with
        // its own label text.
        requireView().findViewById<LinearLayout>(R.id.ll_but_4).click {
            FunctionNoOpenActivity.getInstance("线上直播")
        }
        requireView().findViewById<LinearLayout>(R.id.ll_but_3).click {
            FunctionNoOpenActivity.getInstance("专业咨询")
        }
        // homeEducation2 and iv_home_say both start JinGoodAdviceActivity.
        requireView().findViewById<ImageView>(R.id.homeEducation2).click {
            activity?.apply {
                Intent(this, JinGoodAdviceActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                    .run {
                        startActivity(this)
                    }
            }
        }

        requireView().findViewById<ImageView>(R.id.homeEducation3).click {
            FunctionNoOpenActivity.getInstance("爱能演讲家")
        }
        requireView().findViewById<ImageView>(R.id.iv_home_hear).click {
            activity?.apply {
                Intent(this, MusicList2Activity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                    .run {
                        startActivity(this)
                    }
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_home_say).click {
            activity?.apply {
                Intent(this, JinGoodAdviceActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                    .run {
                        startActivity(this)
                    }
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ll_aineng_click).click {
            // Passes the course id, attr5 and item id from the stored c55 record, with an empty
            // string as the last argument.
            aiNengRenShengData?.run {
                CourseDetailActivity.getInstance(c55.couId, c55.attr5, c55.id, "")
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.rlGrowTrain).click {
            // With an empty token the tap is dropped; otherwise a default GrowTrainData is
            // serialized to JSON with Gson, URL-encoded, and appended as the para query value of
            // the page opened in the web view.
            if (Globals.USER_TOKEN.isEmpty()) return@click
            val growTrain = GrowTrainData()
            WebViewActivity.getInstance(
                activity as BaseActivity,
                "https://web.app-host.example/huilefu/wxgh/#/usecode/getapp?para=" + AppUtils.urlEncoded(
                    Gson().toJson(growTrain)
                )
            )
        }
    }

    override fun onObserve() {
        super.onObserve()
        // Observing with the fragment as owner stops delivery once it is destroyed; clear then
        // addAll replaces the list contents, so an empty emission empties the list, and with no
        // adapter set the notify is skipped.
        mViewModel.freeStudy.observe(this,{
            mViewModel.freeStudyList.clear()
            mViewModel.freeStudyList.addAll(it)
            requireView().findViewById<RecyclerView>(R.id.rv_free).adapter?.notifyDataSetChanged()
        })

        mViewModel.homeEducation.observe(this,{
            mViewModel.homeEducationList.clear()
            mViewModel.homeEducationList.addAll(it)
            requireView().findViewById<RecyclerView>(R.id.rv_home_education).adapter?.notifyDataSetChanged()
        })

        mViewModel.zhuanChang.observe(this,{
            mViewModel.zhuangChangList.clear()
            mViewModel.zhuangChangList.addAll(it)
            requireView().findViewById<RecyclerView>(R.id.rv_zhuangchuang).adapter?.notifyDataSetChanged()
        })
        // Storing the value here enables the ll_aineng_click handler; the card shows the c55
        // record's image from attr3, its title, attr4 as the description, and autoAddTimes
        // formatted by getSeeNum.
        mViewModel.aiNengRenSheng.observe(this, {
            aiNengRenShengData = it
            GlideUtil.loadImage(this@HomeHotRecommentFragment,it.c55.attr3,requireView().findViewById<ImageView>(R.id.iv_aineng))
            requireView().findViewById<TextView>(R.id.tv_aineng_title).text = it.c55.title
            requireView().findViewById<TextView>(R.id.tv_aineng_dec).text = it.c55.attr4
            requireView().findViewById<TextView>(R.id.tv_aineng_see).text = it.c55.autoAddTimes.getSeeNum()
        })
    }
}
