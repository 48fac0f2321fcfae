/*
 * The "my" tab fragment shows the user's avatar and name from Globals and sends taps on its rows
 * to other screens, most of them only after isLogin() passes. initView registers with EventBus and
 * obtains MyFragmentViewModel. The view model's two LiveData values are observed in onObserve: one
 * opens the teen CEO screen or shows a toast, the other shows or hides llTwoParent. EventBus
 * events with flag 2 reset the header and go to login, and flag 1 re-runs the agent check and the
 * profit query. The EventBus registration made in initView is undone in onDestroy.
 */
package uni.huilefu.fragment

import android.content.Intent

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.lxj.xpopup.core.PopupInfo

import kotlinx.android.synthetic.main.my_fragment.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import uni.huilefu.R
import uni.huilefu.Globals
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.bean.EventBusBean
import uni.huilefu.bean.TwoSelectListener
import uni.huilefu.dialog.BusinessDialog
import uni.huilefu.ui.AboutForUsActivity
import uni.huilefu.ui.BusinessTogetherActivity
import uni.huilefu.ui.BusinessTogetherPayActivity
import uni.huilefu.ui.BeautifulProfitActivity
import uni.huilefu.ui.FeedbackActivity
import uni.huilefu.ui.InviteFriendActivity
import uni.huilefu.ui.LoginActivity
import uni.huilefu.ui.MainFamilyActivity2
import uni.huilefu.ui.MyCoinActivity
import uni.huilefu.ui.MyCollectionActivity
import uni.huilefu.ui.MyCourseListActivity
import uni.huilefu.ui.SettingActivity
import uni.huilefu.ui.TeenAgeCeoActivity
import uni.huilefu.ui.UnderstandCourseActivity
import uni.huilefu.utils.ActivityCollector
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.isLogin
import uni.huilefu.utils.seeXPopOneImage
import uni.huilefu.utils.visible
import uni.huilefu.utils.ToastUtil
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.viewmodel.MainActivityViewModel
import uni.huilefu.viewmodel.MyFragmentViewModel

/**
 * 我的
 */
class MyFragment : BaseFragment() {
	
	/**
	 * Assigned in initView, so the click handlers and observers read it after that point; reading
	 * it earlier throws UninitializedPropertyAccessException.
	 */
	private lateinit var mMyFragmentViewModel: MyFragmentViewModel
	
	override fun setLayoutId(): Int {
		return R.layout.my_fragment
	}
	
	override fun lazyLoad() {
	}
	
	override fun initView() {
		EventBus.getDefault().register(this)
		// activity!! throws if the fragment is not attached. The spacer view is sized to the
		// status bar height so the content starts below it.
		viewStatusBar.layoutParams.height = AppUtils.getStatusBarHeight(activity!!)
		mMyFragmentViewModel = ViewModelProviders.of(this).get(MyFragmentViewModel::class.java)
		// The result of this query arrives later through beautifulTeacherLV, which is observed in
		// onObserve.
		mMyFragmentViewModel.beautifulProfit()
	}
	
	/**
	 * The header is rebuilt on every resume, so changes to Globals made while another screen was
	 * in front show up here. An empty avatar leaves the current image in place.
	 */
	override fun onResume() {
		super.onResume()
		if (Globals.USER_AVATAR.isNotEmpty()) {
			GlideUtil.loadCircleImage(activity, Globals.USER_AVATAR, iv_head)
		}
		tv_username.text = Globals.USER_NAME
	}
	
	override fun onDestroy() {
		super.onDestroy()
		EventBus.getDefault().unregister(this)
	}
	
	override fun wingetListener() {
		iv_head.click{
			// With no avatar URL there is nothing to preview, so the tap is ignored.
			if (Globals.USER_AVATAR.isEmpty()){
				return@click
			}
			seeXPopOneImage(activity as BaseActivity, iv_head, Globals.USER_AVATAR)
		}
		llSetting.click {
			activity?.let {
				val intent = Intent(it, SettingActivity::class.java)
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				it.startActivity(intent)
			}
		}
		ll_feedback.click {
			if (!isLogin()) return@click
			activity?.let {
				val intent = Intent(it, FeedbackActivity::class.java)
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				it.startActivity(intent)
			}
		}
		ll_about_us.click {
			activity?.let {
				val intent = Intent(it, AboutForUsActivity::class.java)
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				it.startActivity(intent)
			}
		}
		ll_my_home.click {
			if (!isLogin()) return@click
			activity?.let {
				val intent = Intent(it, MainFamilyActivity2::class.java)
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				it.startActivity(intent)
			}
		}
		llInviteFriend.click {
			if (!isLogin()) return@click
			activity?.let {
				val intent = Intent(it, InviteFriendActivity::class.java)
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				it.startActivity(intent)
			}
		}
		ll_coin.click {
			if (!isLogin()) return@click
			activity?.let {
				val intent = Intent(it, MyCoinActivity::class.java)
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				it.startActivity(intent)
			}
		}
		ll_business.click {
			if (!isLogin()) return@click
			// Only identity values 1 and 2 open BusinessTogetherActivity directly. Any other
			// value, such as 0, falls through to the dialog.
			if (Globals.USER_IDENTITY == 1 || Globals.USER_IDENTITY == 2) {
				activity?.let {
					val intent = Intent(it, BusinessTogetherActivity::class.java)
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					it.startActivity(intent)
				}
			} else {
				// Other identities are offered to pay or to learn about the course first
				val xPopup = activity?.let {
					BusinessDialog(it, AppUtils.getString(R.string.string_open_dec),
							object : TwoSelectListener {
								// The first choice opens the pay screen and the second opens the
								// course introduction. The third choice is accepted but has no
								// effect.
								override fun selectOne(position: Int) {
									startActivity(Intent(activity, BusinessTogetherPayActivity::class.java))
								}
								
								override fun selectTwo(position: Int) {
									startActivity(Intent(activity, UnderstandCourseActivity::class.java))
								}
								
								override fun selectThree(position: Int) {
								}
							})
				}
				xPopup?.popupInfo = PopupInfo()
				xPopup?.show()
			}
		}
		ll_teenage_ceo.click {
			if (!isLogin()) return@click
			// This call returns nothing here; its answer comes back through teenAgeIdentityLV in
			// onObserve.
			mMyFragmentViewModel.teenAgeIdentity()
		}
		ll_my_course.click {
			if (!isLogin()) return@click
			activity?.let {
				val intent = Intent(it, MyCourseListActivity::class.java)
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				it.startActivity(intent)
			}
		}
		ll_collection.click {
			if (!isLogin()) return@click
			activity?.let {
				val intent = Intent(it, MyCollectionActivity::class.java)
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				it.startActivity(intent)
			}
		}
		llBeautifulProfit.click {
			if (!isLogin()) return@click
			BeautifulProfitActivity.getInstance()
		}
	}
	
	override fun onObserve() {
		super.onObserve()
		// A null userTypeName means no identity exists, so a toast is shown instead of opening the
		// screen.
		mMyFragmentViewModel.teenAgeIdentityLV.observe(this, Observer {
			if (it.userTypeName != null) {
				TeenAgeCeoActivity.getInstance(it.userTypeName)
			} else {
				ToastUtil.showShortToast(AppUtils.getString(R.string.string_no_home_build_system_identity))
			}
		})
		// true shows llTwoParent and false hides it, so the section follows the latest result of
		// beautifulProfit().
		mMyFragmentViewModel.beautifulTeacherLV.observe(this, Observer {
			if (it) {
				llTwoParent.visible()
			} else {
				llTwoParent.gone()
			}
		})
	}
	
	/**
	 * With no threadMode given, EventBus runs this on the thread that posted the event. A null
	 * event or any flag other than 1 or 2 is ignored.
	 */
	@Subscribe
	fun onEvent(result: EventBusBean?) {
		// For logout, the header goes back to its default image and name, every activity tracked
		// by ActivityCollector is finished, and then LoginActivity is started.
		if (result?.flag == 2) {
			iv_head.setImageResource(R.mipmap.head_default)
			tv_username.text = AppUtils.getString(R.string.string_user_name)
			ActivityCollector.finishAll()
			activity?.let {
				val intent = Intent(it, LoginActivity::class.java)
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				it.startActivity(intent)
			}
		} else if (result?.flag == 1){
			// For flag 1, a MainActivityViewModel scoped to this fragment is built through its
			// factory with the host activity, and isAgent() is called on it. The profit query is
			// then repeated so llTwoParent is refreshed.
			ViewModelProviders.of(this, MainActivityViewModel.MainActivityViewModelFactory(activity as BaseActivity))
					.get(MainActivityViewModel::class.java).isAgent()
			mMyFragmentViewModel.beautifulProfit()
		}
	}
}
