/*
 * Shows the consultant application screen with a fixed title and layout; it registers no listeners
 * and loads no data.
 */
package uni.huilefu.ui

import uni.huilefu.R
import uni.huilefu.base.BaseActivity

//家庭咨询师的申请页面
class FamilyConsultantApplyActivity : BaseActivity() {
    override fun wingetListener() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_family_consultant_apply
    }

    override fun setTitle(): String {
        return "申请家庭咨询师"
    }

    override fun initView() {

    }
}
