/*
 * Shows the list of withdrawal notes: initView has the view model bind the RecyclerView and start
 * loading, and onObserve appends each list that withDrawNoteLV emits to the view model's mList
 * before refreshing the adapter.
 */
package uni.huilefu.ui

import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.activity_with_draw_notes.*

import uni.huilefu.R
import uni.huilefu.adapter.WithDrawListAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.utils.AppUtils
import uni.huilefu.viewmodel.WithDrawNotesViewModel

class WithDrawNotesActivity: BaseActivity(),
    WithDrawListAdapter.ReflectListener {
    private lateinit var mViewModel:WithDrawNotesViewModel
    override fun setLayoutId(): Int {
        return R.layout.activity_with_draw_notes
    }

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_with_draw_notes)
    }

    override fun initView() {
        mViewModel = ViewModelProviders.of(this).get(WithDrawNotesViewModel::class.java)
        // The adapter must be bound before loadData, so the first emission has an adapter to
        // notify.
        mViewModel.initRecycle(activity,recyclerView)
        mViewModel.loadData()
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.withDrawNoteLV.observe(this,{
            // Each emission is appended, not swapped in, so a second emission of the same data
            // would show every row twice.
            mViewModel.mList.addAll(it)
            mViewModel.adapter?.notifyDataSetChanged()

        })
    }

    override fun wingetListener() {

    }

    /**
     * Required by WithDrawListAdapter.ReflectListener; does nothing here.
     */
    override fun onReflect() {
    }
}
