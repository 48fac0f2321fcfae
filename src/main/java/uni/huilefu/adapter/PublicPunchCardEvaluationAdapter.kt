/*
 * Shows each evaluation's sentence with an editable field whose text is kept in item.changeTxt.
 * Each bind detaches the watcher left on the recycled EditText, which is stored as a view tag. It
 * then loads the item's text and builds a new watcher for this item. That watcher is attached only
 * while the field has focus.
 */
package uni.huilefu.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import uni.huilefu.R
import uni.huilefu.bean.PublicPunchCard21EvaluationData

class PublicPunchCardEvaluationAdapter(res: Int, list: MutableList<PublicPunchCard21EvaluationData>) :
    BaseQuickAdapter<PublicPunchCard21EvaluationData, BaseViewHolder>(res, list) {
    override fun convert(holder: BaseViewHolder, item: PublicPunchCard21EvaluationData) {
        holder.getView<TextView>(R.id.tvHistoryContent).text = item.sentence
        val editText = holder.getView<EditText>(R.id.editTextTextMultiLine)
        (editText.getTag(R.id.editTextTextMultiLine) as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        // No watcher is attached at this point, so loading the text does not write back into
        // changeTxt.
        editText.setText(item.changeTxt)

        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every change replaces changeTxt with the whole current text.
                item.changeTxt = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        }

        editText.setTag(R.id.editTextTextMultiLine, textWatcher)
        // A view rebound while already focused gets no focus-change callback, so the watcher is
        // attached here.
        if (editText.hasFocus()) {
            editText.addTextChangedListener(textWatcher)
        }

        // Only the focused field writes back, so recycled views don't overwrite other items
        editText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                editText.addTextChangedListener(textWatcher)
            } else {
                editText.removeTextChangedListener(textWatcher)
            }
        }
    }

}
