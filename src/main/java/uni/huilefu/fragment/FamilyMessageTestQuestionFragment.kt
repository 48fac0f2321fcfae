/*
 * Shows one question of a family message test, read from the parcelable bean that newInstance puts
 * in the arguments. The title gets a multiple-choice or single-choice suffix. If the question has
 * answer options, the view model fills the RecyclerView and hides the free-text box. If it has
 * none, the list is hidden and the free-text box is shown. Each edit to that box is sent to the
 * host through OnFamilyMessageTestQuestionListener, and a character counter is updated. The host
 * activity must implement that listener, and the fragment must be created through newInstance so
 * that PARAM is present.
 */
package uni.huilefu.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import uni.huilefu.R
import uni.huilefu.base.BaseFragment
import uni.huilefu.bean.FamilyMessageTestListData
import uni.huilefu.bean.OnFamilyMessageTestQuestionListener
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.viewmodel.FamilyMessageTestFragmentViewModel

class FamilyMessageTestQuestionFragment : BaseFragment() {
    override fun setLayoutId(): Int = R.layout.fragment_family_message_test_question
    private lateinit var mViewModel: FamilyMessageTestFragmentViewModel
    private lateinit var questionListener: OnFamilyMessageTestQuestionListener
    override fun initView() {
        questionListener = activity as OnFamilyMessageTestQuestionListener
        mViewModel = ViewModelProviders.of(this).get(FamilyMessageTestFragmentViewModel::class.java)
        val bean: FamilyMessageTestListData?= arguments?.getParcelable(PARAM)
        // Without PARAM, or with a null questionBody, bean!! throws. Only questionType "M" gets
        // the multiple-choice suffix; any other value, including null, gets the single-choice one.
        requireView().findViewById<TextView>(R.id.tv_question_title).text =bean!!.questionBody!!+ if (bean.questionType=="M") "（多选）" else "（单选）"
        // A null answerList throws here. An empty list switches the layout to the free-text box.
        if (bean!!.answerList!!.isNotEmpty()){
            requireView().findViewById<RelativeLayout>(R.id.rl_my_suggest).gone()
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visible()
            mViewModel.initRecycleView(bean,questionListener,requireView().findViewById<RecyclerView>(R.id.recyclerView))
        }else{
            requireView().findViewById<RecyclerView>(R.id.recyclerView).gone()
            requireView().findViewById<RelativeLayout>(R.id.rl_my_suggest).visible()
        }
    }

    override fun wingetListener() {
        requireView().findViewById<EditText>(R.id.et_my_suggest).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke sends the full current text to the host, so the host always
                // holds the latest answer.
                questionListener.shortQuestion(s.toString())
                // Typing "abc" shows "3/150"; a null s shows "null/150".
                requireView().findViewById<TextView>(R.id.tv_length).text =s?.length.toString() + "/150"
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }
    override fun lazyLoad() {

    }

    companion object{
        const val PARAM = "PARAM"
        /**
         * The bean travels as a Parcelable under PARAM, so initView can read it back after the
         * fragment is recreated.
         */
        fun newInstance(content: FamilyMessageTestListData): FamilyMessageTestQuestionFragment {
            val bundle = Bundle()
            bundle.putParcelable(PARAM,content)
            val fragment =
                FamilyMessageTestQuestionFragment()
            fragment.arguments= bundle
            return fragment
        }
    }

}
