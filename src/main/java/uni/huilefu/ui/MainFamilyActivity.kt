/*
 * Builds the learning-family home screen: it sizes the banner and two image buttons from the
 * screen width, wires tap handlers that open course, intro and placeholder screens, and observes
 * the view model to decide whether the consulting tap may open FamilyConsultActivity. That
 * decision is a chain. Tapping consulting calls isTeacher(). A true result opens consulting at
 * once; otherwise getIdentity() runs. A "Y" identity opens consulting; otherwise isPay(83) runs. A
 * true payment result opens consulting; otherwise a dialog is shown.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProviders
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.viewmodel.MainFamilyViewModel

/**
@Description:学习型家庭
 */
class MainFamilyActivity : BaseActivity() {

    companion object {
        private const val TITLE = "title"

        /**
         * Puts the title under the TITLE key so that setTitle can read it back, then starts the
         * screen from the inherited activity reference rather than from a caller-supplied context.
         */
        fun getInstance(title: String) {
            val intent = Intent(activity, MainFamilyActivity::class.java)
            intent.putExtra(TITLE, title)
            activity.startActivity(intent)
        }
    }

    override fun setTitle(): String {
        // A missing or empty extra falls back to the default title, and that check rules out null
        // before the second read is asserted with !!.
        return if (intent.getStringExtra(TITLE).isNullOrEmpty()) "家庭主页" else intent.getStringExtra(
            TITLE
        )!!
    }

    private lateinit var mViewModel: MainFamilyViewModel

    override fun initView() {
        val cvImg = findViewById<CardView>(R.id.cvImg)
        // The card spans the screen width less 28dp, and its height keeps a 971:581 ratio with
        // truncating integer math. For example, a width of 1000 px gives 1000*581/971 = 598 px.
        cvImg.layoutParams.width = AppUtils.screenWidth() - AppUtils.dp2px(28f)
        cvImg.layoutParams.height = cvImg.layoutParams.width * 581 / 971

        val ivKnownApp = findViewById<ImageView>(R.id.ivKnownApp)
        // Two images share one row: each takes half of the screen width less 42dp, with a height
        // at a 457:96 ratio. A width of 457 px gives a height of 96 px.
        ivKnownApp.layoutParams.width = (AppUtils.screenWidth() - AppUtils.dp2px(42f)) / 2
        ivKnownApp.layoutParams.height = ivKnownApp.layoutParams.width * 96 / 457

        val ivFamilyMessage = findViewById<ImageView>(R.id.ivFamilyMessage)
        ivFamilyMessage.layoutParams.width = (AppUtils.screenWidth() - AppUtils.dp2px(42f)) / 2
        ivFamilyMessage.layoutParams.height = ivFamilyMessage.layoutParams.width * 96 / 457

        // mViewModel is lateinit, so the click handler and observers that use it throw if they run
        // before this assignment.
        mViewModel =
            ViewModelProviders.of(
                this,
                MainFamilyViewModel.MainFamilyModelFactory(activity)
            ).get(MainFamilyViewModel::class.java)
    }

    override fun wingetListener() {
        //父母成长课程
        findViewById<LinearLayout>(R.id.rlFamilyParentCourse).click {
            SimpleCourseActivity.getInstance(
                83,
                "学习型家庭 · 父母基础课",
                "12"
            )
        }

        //打造学习型家庭
        findViewById<LinearLayout>(R.id.llFamilyBuild).click {
            //图文介绍
            LoveMyHomeActivity.getInstance(
                "家庭建设",
                "https://images.example/apk/image/home_build.jpg",
                "http://videos.example/home_build.mp4"
            )
        }

        //家庭情况录入
        findViewById<ImageView>(R.id.ivFamilyMessage).click {
            val intent = Intent(this, EditFamilyMessageActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }

        //应用介绍
        findViewById<ImageView>(R.id.ivKnownApp).click {
            //视频介绍
            LoveMyHomeActivity.getInstance(
                "了解晨光",
                "https://images.example/image/intro.jpg",
                "http://videos.example/intro_480p.mp4"
            )
        }


        //家庭咨询
        findViewById<LinearLayout>(R.id.llFamilyConsulting).click {
            //判断是班主任还是讲师
            mViewModel.isTeacher()
        }

        //美好课程
        findViewById<LinearLayout>(R.id.llFamilyBeautifulCourse).click {
            val intent = Intent(this, BeautifulCourseActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }


        //课程服务
        findViewById<LinearLayout>(R.id.llFamilyCourseService).click {
            // Opens a placeholder screen titled with the feature name, as is done for my shares
            // below.
            FunctionNoOpenActivity.getInstance("课程服务")
        }

        //我的分享
        findViewById<LinearLayout>(R.id.llMyShare).click {
            FunctionNoOpenActivity.getInstance("我的分享")
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.identityLV.observe(this) {
            // A non-"Y" identity falls through to the payment check for course 83, whose answer
            // arrives on paySuccessLV.
            if (it.isValid == "Y") {
                val intent = Intent(this, FamilyConsultActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } else {
                mViewModel.isPay(83)
            }
        }

        mViewModel.chechTeacher.observe(this) {
            // A false result from the teacher check goes on to the identity query, which is
            // answered through identityLV.
            if (!it) {
                //判断是否购买了亲子
                mViewModel.getIdentity()
            } else {
                val intent = Intent(this, FamilyConsultActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }

        mViewModel.paySuccessLV.observe(this) {
            // This is the last step of the chain, so an unpaid result ends with a dialog instead
            // of navigation.
            if (it) {
                val intent = Intent(this, FamilyConsultActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } else {
                mViewModel.showDialog()
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_main_family
    }
}
