/*
 * Shows the members of one family, picked by the FAMILY_TYPE_ID extra, which defaults to 0. The
 * view model owns the member list and its adapter. Its myHomeDetailLV results replace the list
 * contents, and a deleteLV result clears the list and fetches it again. The activity listens on
 * EventBus from initView until onDestroy, and events with flag 5 or 8 trigger a reload. A long
 * press on a member asks the view model to delete it, and the title's right-hand button opens
 * moreOperate.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_my_home_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import uni.huilefu.R
import uni.huilefu.adapter.MyHomeDetailAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.EventBusBean
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.visible
import uni.huilefu.viewmodel.MyHomeDetailViewModel

/**
 * desc  :我的家庭内部 ➡详情
 */
class MyFamilyDetailActivity : BaseActivity(), MyHomeDetailAdapter.MyHomeDetailOnLongListener {
    private var mFamilyID = 0
    var mViewModel: MyHomeDetailViewModel? = null

    override fun setLayoutId(): Int = R.layout.activity_my_home_detail

    /**
     * Besides returning the title, this labels and shows the right-hand title button that
     * wingetListener wires to the "more" action.
     */
    override fun setTitle(): String {
        baseRightTxt.text = AppUtils.getString(R.string.string_more)
        baseRightTxt.visible()
        return AppUtils.getString(R.string.string_my_home_detail)
    }

    override fun initView() {
        // Registration is undone in onDestroy; until then onEvent receives posted EventBusBean
        // events.
        EventBus.getDefault().register(this)
        mFamilyID = activity.intent.getIntExtra(FAMILY_TYPE_ID, 0)
        mViewModel = run {
            ViewModelProviders.of(this).get(
                MyHomeDetailViewModel::class.java
            )
        }
        mViewModel?.let {
            it.initRecycle(recyclerView)
        }
        // Runs after initRecycle; if the adapter is still null, the safe call sets no long-press
        // listener.
        mViewModel?.homeDetailAdapter?.setListener(this)
        mViewModel?.myHomeDetailNet(activity, mFamilyID)
    }

    override fun wingetListener() {
        baseRightTxt.click {
            //更多
            mViewModel?.moreOperate(activity, mFamilyID)
        }
    }

    override fun onObserve() {
        super.onObserve()

        // 我的家庭详情
        mViewModel?.let {
            it.myHomeDetailLV?.observe(this, Observer {
                // Clearing before addAll means each load replaces the list instead of appending to
                // it.
                mViewModel?.myHomeDetailList?.clear()
                mViewModel?.myHomeDetailList?.addAll(it.list)
                mViewModel?.homeDetailAdapter?.notifyDataSetChanged()
            })
        }

        // 删除家庭成员
        mViewModel?.deleteLV?.observe(this, Observer {
            // The list is emptied and redrawn before the reload, so the deleted member disappears
            // at once.
            mViewModel?.myHomeDetailList?.clear()
            mViewModel?.homeDetailAdapter?.notifyDataSetChanged()
            mViewModel?.myHomeDetailNet(activity, mFamilyID)
        })
    }

    @Subscribe
    fun onEvent(result: EventBusBean?) {
        // Flag 5 reloads with the default arguments. Flag 8 first empties the list and passes
        // false. A null event or any other flag is ignored.
        if (result?.flag == 5) {
            mViewModel?.myHomeDetailNet(activity, mFamilyID)
        } else if (result?.flag == 8) {
            mViewModel?.myHomeDetailList?.clear()
            mViewModel?.homeDetailAdapter?.notifyDataSetChanged()
            mViewModel?.myHomeDetailNet(activity, mFamilyID, false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // 家庭成员长按
    override fun onItemLong(position: Int) {
        // The adapter position is passed straight to the view model.
        mViewModel?.deletePeople(position)
    }

    companion object {
        const val FAMILY_TYPE_ID = "FAMILY_TYPE_ID"

        /**
         * The value passed as mFamilyType is stored under FAMILY_TYPE_ID and read back in initView
         * as mFamilyID.
         */
        fun getInstance(mFamilyType: Int) {
            val intent = Intent(activity, MyFamilyDetailActivity::class.java)
            intent.putExtra(FAMILY_TYPE_ID, mFamilyType)
            activity.startActivity(intent)
        }
    }

}
