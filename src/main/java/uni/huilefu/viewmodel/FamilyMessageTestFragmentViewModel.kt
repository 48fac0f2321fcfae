/*
 * Builds the answer list for one family-message test question and reports every selection to a
 * listener. Each answer is wrapped with an unselected flag; on a tap, "M" questions toggle the
 * tapped answer and report all selected titles joined by commas, while "S" questions select only
 * the tapped answer and report its title. The listener always receives the question id, a flag
 * saying whether anything is selected, and the resulting text.
 */
package uni.huilefu.viewmodel

import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import uni.huilefu.R
import uni.huilefu.adapter.FamilyMessageTestQuestionAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.FamilyMessageAnswerList
import uni.huilefu.bean.FamilyMessageTestListData
import uni.huilefu.bean.OnFamilyMessageTestQuestionListener
import uni.huilefu.utils.SpacesItemTopUserWork

class FamilyMessageTestFragmentViewModel : ViewModel() {

    fun initRecycleView(
        bean: FamilyMessageTestListData, questionListener: OnFamilyMessageTestQuestionListener,
        recyclerView: RecyclerView
    ) {
        val answerList = ArrayList<FamilyMessageAnswerList>()
        // Throws if the question has no answer list; otherwise every answer starts unselected.
        for (info in bean.answerList!!) {
            answerList.add(FamilyMessageAnswerList(info, false))
        }
        val familyTestQuestionAdapter = FamilyMessageTestQuestionAdapter(R.layout.adapter_family_message_test_question, answerList)
        recyclerView.adapter = familyTestQuestionAdapter
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.activity, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(SpacesItemTopUserWork(12, true))
        familyTestQuestionAdapter.setOnItemClickListener { _, _, position ->
            if (bean.questionType == "M") {
                var ok = false
                val buffer = StringBuffer()
                // Multiple choice flips only the tapped row, leaving the other selections as they
                // were.
                answerList.filterIndexed { index, _ -> position == index }
                    .forEach { info ->
                        info.isSelect = !info.isSelect
                    }
                val selectAnswerList = ArrayList<FamilyMessageAnswerList>()
                answerList.filter { info -> info.isSelect }
                    .forEach { info ->
                        selectAnswerList.add(info)
                    }
                // Titles are joined in list order, not tap order: with answers A, B, C, tapping C
                // then A gives "A,C"; tapping A again gives "C".
                if (selectAnswerList.isNotEmpty()) {
                    ok = true
                    selectAnswerList.forEachIndexed { index, info ->
                        buffer.append(info.title)
                        if (index != selectAnswerList.size - 1) buffer.append(",")
                    }
                }
                // When nothing is left selected, ok stays false and the text is empty.
                questionListener.selectQuestion(ok, bean.questionId, "$buffer")
            } else if (bean.questionType == "S") {
                var ok = false
                var title = ""
                // Single choice sets the tapped row and clears all others, so exactly one answer
                // is selected afterwards.
                answerList.filterIndexed { index, _ -> index == position }
                    .forEach { info ->
                        info.isSelect = true
                    }
                answerList.filterIndexed { index, _ -> index != position }
                    .forEach { info ->
                        info.isSelect = false
                    }
                val selectAnswerList = ArrayList<FamilyMessageAnswerList>()
                answerList.filter { info -> info.isSelect }
                    .forEach { info ->
                        selectAnswerList.add(info)
                    }
                // At most one row is selected here, so the loop leaves title as that row's title
                // and ok as true.
                selectAnswerList.forEach { info ->
                    title = info.title
                    ok = true
                }
                questionListener.selectQuestion(ok, bean.questionId, title)
            }
            // Redraws every row because a tap can change the selection state of several answers,
            // and any questionType other than "M" or "S" changes nothing.
            familyTestQuestionAdapter.notifyDataSetChanged()
        }
        familyTestQuestionAdapter.notifyDataSetChanged()
    }

}
