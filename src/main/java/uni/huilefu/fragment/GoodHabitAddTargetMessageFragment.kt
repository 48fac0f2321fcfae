/*
 * Shows the list of items for the id passed in the arguments, and fetches it only once, when the
 * fragment is initialised and isBVisible. Each non-empty response replaces the whole list, and the
 * adapter is then refreshed.
 */
package uni.huilefu.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.viewmodel.GoodHabitAddTargetMessageViewModel

class GoodHabitAddTargetMessageFragment : BaseFragment() {
    private var isPrepared = false
    private var isFirst = true
    private lateinit var mViewModel: GoodHabitAddTargetMessageViewModel

    override fun initView() {
        mViewModel = ViewModelProviders.of(
            this, GoodHabitAddTargetMessageViewModel.GoodHabitAddTargetMessageViewModelFactory(
                activity as BaseActivity
            )
        ).get(GoodHabitAddTargetMessageViewModel::class.java)

        mViewModel.initRecycle(requireView().findViewById<RecyclerView>(R.id.recyclerView))
        isPrepared = true
        lazyLoad()
    }

    override fun lazyLoad() {
        //只会执行一次
        if (isPrepared && isBVisible && isFirst) {
            isFirst = false
            // !! throws if the id was stored as null through newInstance.
            val id = arguments?.getString(P_ID)!!
            mViewModel.loadData(id)

        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.dataLV.observe(this, Observer {
            // An empty response returns early, so any rows already shown stay on screen.
            if (it.list.isEmpty()) return@Observer
            // The list is cleared before the new items are added, so a repeated delivery does not
            // duplicate rows.
            mViewModel.mList.clear()
            mViewModel.mList.addAll(it.list)
            mViewModel.adapter?.notifyDataSetChanged()

        })

    }

    companion object {
        private const val P_ID = "P_ID"

        fun newInstance(content: String?): GoodHabitAddTargetMessageFragment {
            val bundle = Bundle().apply {
                putString(P_ID, content)
            }
            return GoodHabitAddTargetMessageFragment().apply {
                arguments = bundle
            }
        }
    }


    override fun setLayoutId(): Int {
        return R.layout.fragment_good_habit_add_traget_message
    }

    override fun wingetListener() {
    }
}
