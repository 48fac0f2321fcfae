/*
 * Looks up a person by phone number so they can be invited into a family, identified by the id
 * carried in the launching Intent. An editor action on the phone field sends the trimmed number to
 * the view model's search. The result arrives through searchFamilyNumberLV, whose observer reveals
 * the hidden result and bottom layouts and fills in avatar, name, nickname and phone. The invite
 * button then reads the name and phone back from those filled views, so an invite should follow a
 * successful search.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.SearchFamilyData
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.visible
import uni.huilefu.utils.glide.GlideUtil
import uni.huilefu.viewmodel.MyFamilyNumberSearchViewModel

class MyFamilyNumberSearchActivity : BaseActivity() {

    private lateinit var mViewModel: MyFamilyNumberSearchViewModel

    override fun setLayoutId(): Int {
        return R.layout.activity_my_family_nunber_search
    }

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_number_invite)
    }

    override fun initView() {
        mViewModel=ViewModelProviders.of(this,MyFamilyNumberSearchViewModel.MyFamilyNumberSearchViewModelFactory(activity,
            intent.getIntExtra(FAMILY_ID,0)
        )).get(MyFamilyNumberSearchViewModel::class.java)
    }

    override fun wingetListener() {
        // The listener fires for every editor action and key event, and search's Boolean result
        // decides whether the action counts as handled.
        findViewById<EditText>(R.id.et_phone).setOnEditorActionListener { _, _, _ ->
            mViewModel.search(findViewById<EditText>(R.id.et_phone).text.toString().trim())
        }

        findViewById<TextView>(R.id.tv_invite_number).click{
            // The name and phone come from the views the search observer filled; before any result
            // they hold only the layout's initial text. The relation is taken as typed, trimmed.
            mViewModel.inviteNumber(findViewById<TextView>(R.id.tv_name).text.toString().trim(),
                findViewById<TextView>(R.id.tv_phone).text.toString(),
                findViewById<EditText>(R.id.et_invite_relation).text.toString().trim())
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.searchFamilyNumberLV.observe(this, Observer<SearchFamilyData>{
            // Both layouts are made visible only when a search result arrives.
            findViewById<LinearLayout>(R.id.ll_message_layout).visible()
            findViewById<RelativeLayout>(R.id.ll_botton_parent).visible()
            GlideUtil.loadCircleImage(activity,it.avatar,findViewById<ImageView>(R.id.iv_head))
            findViewById<TextView>(R.id.tv_name).text = it.name
            findViewById<TextView>(R.id.tv_nickname).text = it.nickName
            findViewById<TextView>(R.id.tv_phone).text = it.mobile
        })
    }

    companion object{
       private const val FAMILY_ID="FAMILY_ID"
        fun getInstance(familyId:Int){
            // The family id is the only extra the screen reads.
            activity.startActivity(Intent(activity,MyFamilyNumberSearchActivity::class.java).also {
                it.putExtra(FAMILY_ID,familyId)
            })
        }
    }

}
