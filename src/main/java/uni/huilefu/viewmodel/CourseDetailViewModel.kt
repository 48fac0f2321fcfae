/*
 * Backs the course detail screen by fetching course data, purchase status and a play link with
 * Retrofit and RxJava, running each request on the IO scheduler and posting results from the main
 * thread into LiveData fields that the screen observes. It also builds the four-tab ViewPager with
 * its XTabLayout, shows or hides the send bar as tabs change, and drives a VideoView. Like,
 * collect and their cancellations show a toast on success. The hosting activity is passed in
 * through the nested factory.
 */
package uni.huilefu.viewmodel

import android.widget.LinearLayout

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout
import com.dueeeke.videoplayer.player.VideoView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.CourseDetailComment
import uni.huilefu.bean.CourseDetailData
import uni.huilefu.bean.CourseDetailEventBusBean
import uni.huilefu.bean.CourseDetailIsPay
import uni.huilefu.bean.CourseDetailSection
import uni.huilefu.bean.CourseDetailVideoData
import uni.huilefu.fragment.CourseDetailForCourseCommentFragment
import uni.huilefu.fragment.CourseDetailForCourseFragment
import uni.huilefu.fragment.CourseDetailForCourseListFragment
import uni.huilefu.fragment.CourseDetailForLessonFragment
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.MyViewPagerFragmentAdapter
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.utils.videoController

/**
 * Holds the activity it was built with: setVFragment, lickOrCollect and cancelLickOrCollect use
 * it, while the other requests take their context from BaseActivity.getActivity().
 */
class CourseDetailViewModel(private val activity: BaseActivity) : ViewModel() {
    /**
     * Each LiveData here is written only from an onSuccess callback, and the failure callbacks
     * post nothing, so observers keep the last value they received.
     */
    val courseDetailLV = MutableLiveData<CourseDetailData>()
    /**
     * Both this field and paySuccessLV receive the same isPurchased flag from the same request,
     * and isPay's isSuccess argument chooses which one gets it.
     */
    val courseDetailIsPayLV = MutableLiveData<Boolean>()
    val paySuccessLV =MutableLiveData<Boolean>()
    val videoLV = MutableLiveData<CourseDetailVideoData>()
    fun courseDetail(courseId: Int) {
        // Uses getServiceAPP and passes courseId as an argument, while isPay and videoUrl use
        // getService with the id built into a path string.
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .courseDetail(courseId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CourseDetailData>(BaseActivity.getActivity()) {
                override fun onSuccess(t: BaseResp<CourseDetailData>) {
                    courseDetailLV.postValue(t.data)
                }
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }
    fun setVFragment(lessonTxt: String,
                     courseTxt: String,
                     courseDetailSection: CourseDetailSection,
                     courseDetailComment: CourseDetailComment,
                     viewPager: ViewPager,
                     xTabLayout: XTabLayout,
                     ll_send: LinearLayout) {
        val supportFragmentManager = activity.supportFragmentManager
        // The comment fragment is fourth here, at index 3, which is the index onTabSelected tests.
        // Adding or reordering fragments must keep that check in step, and the titles from
        // course_detail_tag are passed alongside the fragments.
        val fragments = mutableListOf<BaseFragment>(
            CourseDetailForLessonFragment.newInstance(lessonTxt),
            CourseDetailForCourseFragment.newInstance(courseTxt),
            CourseDetailForCourseListFragment.newInstance(courseDetailSection),
            CourseDetailForCourseCommentFragment.newInstance(courseDetailComment),
        )
        val s = activity.resources.getStringArray(R.array.course_detail_tag)
        val titles = s.toMutableList()
        viewPager.adapter =
            MyViewPagerFragmentAdapter(supportFragmentManager, fragments, titles)
        xTabLayout.setupWithViewPager(viewPager)
        // Setting the limit to the adapter's page count keeps every page retained: with four
        // fragments a limit of 4 covers them all, so switching tabs never destroys one.
        viewPager.offscreenPageLimit =
            (viewPager.adapter as MyViewPagerFragmentAdapter).count
        viewPager.currentItem = 0
        xTabLayout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabSelected(tab: XTabLayout.Tab?) {
                tab?.let {
                    // the send bar is only shown on the comment tab
                    if (it.position == 3) {
                        ll_send.visible()
                    } else {
                        ll_send.gone()
                    }
                    viewPager.currentItem = it.position
                }
            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }
        })
    }
    // isSuccess: post the result to paySuccessLV instead of courseDetailIsPayLV
    fun isPay(courseId: Int, isSuccess: Boolean = false) {
        // The path is built from courseId, so courseId 42 requests course/purchaseStatus/42.
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .courseDetailPurchaseStatus("course/purchaseStatus/${courseId}")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CourseDetailIsPay>(BaseActivity.getActivity(), "", false) {
                override fun onSuccess(t: BaseResp<CourseDetailIsPay>) {
                    if (!isSuccess) {
                        courseDetailIsPayLV.postValue(t.data.isPurchased)
                    } else {
                        paySuccessLV.postValue(t.data.isPurchased)
                    }

                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }
    fun videoUrl(courseId: Int) {
        // Uses the same pattern as isPay: courseId 7 requests course/sectionPlayUrl/7, and the
        // returned data is posted to videoLV whole.
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .courseDetailVideoUrl("course/sectionPlayUrl/${courseId}")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CourseDetailVideoData>(BaseActivity.getActivity(), "", false) {
                override fun onSuccess(t: BaseResp<CourseDetailVideoData>) {
                    videoLV.postValue(t.data)
                }
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }

    /**
     * Enters tiny-screen mode first, then installs a new controller from the current activity and
     * calls startPlayGone on it.
     */
    fun startTinyScreen(videoView : VideoView<*>) {
        videoView.startTinyScreen()
        val controller = BaseActivity.getActivity().videoController(false)
        videoView.setVideoController(controller)
        controller.startPlayGone()
    }

    fun startVideo(videoView : VideoView<*>, videoLink: String, mVideoId: Int) {
        // Posts an event carrying 1 and mVideoId to the default EventBus before playback changes.
        // The view is then released so the previous source stops before the new link is set and
        // started.
        EventBus.getDefault().post(CourseDetailEventBusBean(1, mVideoId))
        videoView.release()
        videoView.setUrl(videoLink)
        videoView.start()
    }
    fun lickOrCollect(type: Int,courseId: Int){
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .likeOrCollect(type,courseId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Int>(activity,"",false){
                override fun onSuccess(t: BaseResp<Int>) {
                    // Only types 1 and 2 show a toast, for collect and praise; any other type
                    // succeeds without one.
                    if (type == 1) {
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_collect_success))
                    } else if (type == 2) {
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_praise_success))
                    }
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }
    fun cancelLickOrCollect(type: Int, courseId: Int) {
        RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
            .cancelLikeOrCollect(type, courseId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Int>(activity, "", false) {
                override fun onSuccess(t: BaseResp<Int>) {
                    // Unlike lickOrCollect, this shows the same toast whatever type was sent.
                    ToastUtil.showShortToast(AppUtils.getString(R.string.string_cancel_success))
                }
                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                }
            })
    }
    class CourseDetailViewModelFactory(private val activity: BaseActivity) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always returns a CourseDetailViewModel for the given activity
         * through an unchecked cast, so request only this class with it.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return CourseDetailViewModel(activity) as T
        }
    }
}
