/*
 * Entry screen that leads to AnimalGangsTestActivity and AnimalGangsHistoryActivity. Besides
 * returning the fixed title, setTitle sets up two base header controls. The right text opens the
 * history screen, and the right icon shows a confirm dialog with the rules. initView sizes the
 * background, bottom bar and start button from the screen width, then starts an endless spin on
 * ivFeiJi. wingetListener connects the share row to shareDialog and the start button to the test
 * screen.
 */
package uni.huilefu.ui

import android.animation.ObjectAnimator
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import com.lxj.xpopup.XPopup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.Globals
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.shareDialog
import uni.huilefu.utils.visible

class AnimalGangsActivity : BaseActivity() {

    override fun setTitle(): String {
        // The header controls are set up only as a side effect of setTitle, so they are shown and
        // clickable only after it has run.
        getBaseRightTxt2().apply {
            visible()
            text = "挑战记录"
            setTextColor(AppUtils.getColor(R.color.color_999999))
            click {
                val ant = Intent(this@AnimalGangsActivity, AnimalGangsHistoryActivity::class.java)
                ant.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                this@AnimalGangsActivity.startActivity(ant)
            }
        }
        getBaseRightImg().apply {
            visible()
            setImageResource(R.mipmap.question)
            click {
                // The dialog only shows text; its confirm callback is empty and its cancel label
                // is an empty string.
                XPopup.Builder(activity)
                    .asConfirm(
                        "挑战规则",
                        "1、《我爱演讲-动物黑帮》每阶段六个课题，每个课题都有相关内容的闯关题目，六课题目全部答对，计为挑战成功！\n" +
                                "2、每课有两次挑战机会，全部答对计为本课过关！\n" +
                                "3、假如两次机会用完未过关，可通过分享给朋友免费注册会员的方式复活，复活后重新获得两次挑战机会！",
                        "", AppUtils.getString(R.string.string_known), {

                        }, null, true
                    )
                    .show()
            }
        }

        return "动物黑帮"
    }


    override fun initView() {
        findViewById<ImageView>(R.id.ivBackground).apply {
            layoutParams.width = AppUtils.screenWidth()
            // Keeps an 800:2000 width-to-height ratio; on a 1080 px screen the height is
            // 1080*2000/800 = 2700.
            layoutParams.height =
                layoutParams.width * 2000 / 800
        }
        findViewById<LinearLayout>(R.id.llBottom).apply {
            layoutParams.width = AppUtils.screenWidth()
            // Height is 450/2000 of the background height, with integer division from left to
            // right: 2700*450/2000 = 607 for a 1080 px width.
            layoutParams.height =
                layoutParams.width * 2000 / 800 * 450 / 2000
        }
        findViewById<CardView>(R.id.cvStartTest).apply {
            layoutParams.width = AppUtils.dp2px(100f)
            // The height is 383/900 of a width of 100 dp; if that width is 300 px, the height is
            // 300*383/900 = 127.
            layoutParams.height =
                layoutParams.width * 383 / 900
        }
        run()
    }

    override fun wingetListener() {
        findViewById<LinearLayout>(R.id.llMyShare).click {
            shareDialog(activity, 998)
        }
        findViewById<CardView>(R.id.cvStartTest).click {
            val ant = Intent(this@AnimalGangsActivity, AnimalGangsTestActivity::class.java)
            ant.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this@AnimalGangsActivity.startActivity(ant)
        }
    }

    //让飞机图标无限旋转
    fun run() {
        val animator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivFeiJi),
            "rotation",
            0f,
            360f)
        animator.duration = 5000
        // With RESTART, each 5-second turn jumps from 360 back to 0; both angles give the same
        // orientation, so the spin looks continuous.
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.repeatMode = ObjectAnimator.RESTART
        animator.start()

    }

    fun count() {
        RetrofitFactory.INSTANCE.getServiceAi(APIService::class.java)
            .animalGangsCount("animal/click/${Globals.USER_ID}")
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Int>() {
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }

                override fun onSuccess(t: BaseResp<Int>) {
                }
            })
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_animal_gangs
    }


}
