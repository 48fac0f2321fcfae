/*
 * Shows the articles of one knowledge category, with the first item as a header and the rest as a
 * list. newInstance stores the category id in the arguments, and initView prepares the view model
 * and recycler view. lazyLoad fetches data for that id once the view is ready and isBVisible()
 * holds. onObserve then splits each result between addHeader and the view model's mList.
 */
package uni.huilefu.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.viewmodel.GoodHabitMessageViewModel

class GoodHabitKnowledgeMessageFragment : BaseFragment() {

    //Fragment的View加载完毕的标记
    private var isPrepared = false

    private lateinit var mViewModel: GoodHabitMessageViewModel

    private var isFirst = true

    companion object {
        private const val CLASSIFY_ID = "CLASSIFY_ID"

        /**
         * The only place CLASSIFY_ID is set. A page created another way fails at the !! in
         * lazyLoad.
         */
        fun newInstance(content: String): GoodHabitKnowledgeMessageFragment {
            val bundle = Bundle()
            bundle.putString(CLASSIFY_ID, content)
            val fragment = GoodHabitKnowledgeMessageFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        val activity = activity as BaseActivity
        mViewModel = ViewModelProviders
            .of(this, GoodHabitMessageViewModel.GoodHabitMessageViewModelFactory(activity))
            .get(GoodHabitMessageViewModel::class.java)

        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        mViewModel.initRecycle(recyclerView)

        // isPrepared is set only after the recycler view is set up. lazyLoad is tried right away
        // in case the other two conditions already hold.
        isPrepared = true
        lazyLoad()
    }

    override fun wingetListener() {

    }

    override fun onObserve() {
        super.onObserve()

        mViewModel.dataLV.observe(this, { bean ->
            if (bean.list.isEmpty()) {
                // An empty result keeps whatever header and list were shown before.
                return@observe
            }

            // The first item becomes the header, the rest fill the list
            bean.list.filterIndexed { index, _ ->
                index == 0
            }.forEach {
                mViewModel.addHeader(it)
            }

            // mList is replaced, not appended to. For example, five items give one header and four
            // rows.
            mViewModel.mList.clear()
            mViewModel.mList.addAll(bean.list.filterIndexed { index, _ ->
                index != 0
            })

            mViewModel.adapter?.notifyDataSetChanged()
        })
    }

    override fun lazyLoad() {
        if (isPrepared && isBVisible() && isFirst) {
            isFirst = false
            // Throws if the fragment has no CLASSIFY_ID argument.
            val classifyId = arguments?.getString(CLASSIFY_ID)!!
            mViewModel.loadData(classifyId)
        }
    }

    override fun setLayoutId(): Int = R.layout.fragment_good_habit_knowledge_message
}
