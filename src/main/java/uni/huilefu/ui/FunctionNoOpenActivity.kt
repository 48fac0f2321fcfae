/*
 * Generic placeholder screen for a feature that is not available yet. getInstance puts a title
 * under NAME and a message under COMMENT, then starts the activity. setTitle and initView read
 * those two extras back to fill the title and the tvComment text.
 */
package uni.huilefu.ui

import android.content.Intent
import android.widget.TextView

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils

class FunctionNoOpenActivity: BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_function_no_open
    }

    override fun setTitle(): String {
        // The !! throws if NAME is missing; getInstance always sets it.
        return intent.getStringExtra(UI_NAME)!!
    }

    override fun initView() {
        val textView: TextView = findViewById(R.id.tvComment)
        textView.text = intent.getStringExtra(COMMENT)
    }

    override fun wingetListener() {

    }


    companion object {
        const val UI_NAME = "NAME"
        const val COMMENT = "COMMENT"
        /**
         * When the caller gives only a name, the message falls back to the
         * string_not_yet_developed resource.
         */
        fun getInstance(name: String, comment: String = AppUtils.getString(R.string.string_not_yet_developed)) {
            val intent = Intent(BaseActivity.getActivity(), FunctionNoOpenActivity::class.java)
            intent.putExtra(UI_NAME, name)
            intent.putExtra(COMMENT, comment)
            BaseActivity.getActivity().startActivity(intent)
        }
    }

}
