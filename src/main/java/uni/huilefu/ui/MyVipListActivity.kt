/*
 * Lists the user's VIP members in a tabbed ViewPager and filters them by phone number. initView
 * builds MyVIPViewModel through its factory and lets it attach the pager, tab layout and phone
 * field. wingetListener then sends each search from that field to the DirectVIPFragment at page 0.
 */
package uni.huilefu.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.fragment.DirectVIPFragment
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.ToastUtil
import uni.huilefu.viewmodel.MyVIPViewModel

class MyVipListActivity : BaseActivity() {

    private lateinit var mViewModel: MyVIPViewModel

    override fun setLayoutId(): Int {
        return R.layout.activity_my_vip_list
    }

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_my_vip)
    }

    override fun initView() {
        mViewModel = ViewModelProviders.of(this, MyVIPViewModel.MyVIPViewModelFactory(activity)).get(MyVIPViewModel::class.java)
        mViewModel.setVFragment(findViewById(R.id.viewPager), findViewById(R.id.xTabLayout), findViewById(R.id.et_phone))
    }


    override fun wingetListener() {

        findViewById<EditText>(R.id.et_phone).setOnEditorActionListener { tv, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    // A blank query is rejected with a toast, and returning false leaves the
                    // search action unconsumed.
                    if (findViewById<EditText>(R.id.et_phone).text.toString().trim().isEmpty()) {
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_input_phone_please))
                        return@setOnEditorActionListener false
                    }
                    var phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
                    // Search results are shown on the first page, so a search made from the second
                    // tab switches back to it.
                    if (findViewById<ViewPager>(R.id.viewPager).currentItem == 1) {
                        findViewById<ViewPager>(R.id.viewPager).currentItem = 0
                    }
                    // instantiateItem on the pager's adapter reaches the fragment at position 0 so
                    // search can be called on it directly.
                    val directVIPFragment =
                        findViewById<ViewPager>(R.id.viewPager).adapter?.instantiateItem(findViewById(R.id.viewPager), 0) as DirectVIPFragment
                    directVIPFragment.search( phone)
                    true
                }
                else -> false
            }
        }
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Emptying the field runs search with an empty string, so clearing the query needs
                // no search key press.
                if (s.isNullOrEmpty()) {
                    val directVIPFragment =
                        findViewById<ViewPager>(R.id.viewPager).adapter?.instantiateItem(findViewById(R.id.viewPager), 0) as DirectVIPFragment
                    directVIPFragment.search( "")
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }


        })

    }

}
