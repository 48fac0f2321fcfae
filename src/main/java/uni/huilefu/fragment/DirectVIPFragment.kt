/*
 * Shows a paged, pull-to-refresh list of direct members, with two header tabs that switch a filter
 * type and a header line of bold counts. initView gets the view model, hands it the RecyclerView
 * and triggers the first load. The tab, refresh and load-more handlers change the view model's
 * shared mPage, mList and type, then call directVip. The directLV observer appends each response's
 * rows to mList, toggles the empty view and the refresh gestures, and stops paging once mPage
 * reaches pageCount. Since mViewModel is lateinit, initView must run before the listeners or the
 * observer touch it.
 */
package uni.huilefu.fragment

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible
import uni.huilefu.viewmodel.DirectVIPFragmentViewModel

/**
 * 直属会员
 */
class DirectVIPFragment : BaseFragment() {
    private lateinit var mViewModel: DirectVIPFragmentViewModel
    override fun setLayoutId(): Int {
        return R.layout.direct_vip_fragment
    }

    override fun initView() {
        // The factory is given BaseActivity.activity, and the model is scoped to this fragment.
        mViewModel = ViewModelProviders.of(this, DirectVIPFragmentViewModel.DirectVIPFragmentViewModelFactory(BaseActivity.activity))
            .get(DirectVIPFragmentViewModel::class.java)
        val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerView)
        mViewModel.initRecycle(recyclerView)
        // Setting this flag before lazyLoad lets its guard pass once the view and model exist.
        isPrepared = true
        lazyLoad()
    }

    private var isPrepared = false
    private var isFirst = true
    override fun lazyLoad() {
        // The first load runs at most once, and only when the view is prepared and visible.
        if (!isPrepared || !isBVisible() || !isFirst) return

        isFirst = false
        mViewModel.directVip(true)
    }
    override fun wingetListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadmoreListener {
            // Load-more only advances the page; the observer appends the new rows to the existing
            // list.
            mViewModel.mPage++
            mViewModel.directVip(false)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener {
            // Refresh clears the list and resets the page first, because the observer appends rows
            // and would otherwise duplicate them.
            mViewModel.mPage = 1
            mViewModel.mList.clear()
            mViewModel.directVip(false)
        }

        requireView().findViewById<TextView>(R.id.tvVIP).click {
            // Tapping the active tab does nothing; tapping the other tab switches type and reloads
            // from page 1.
            if (mViewModel.type==1) return@click
            mViewModel.type=1
            mViewModel.mPage = 1
            mViewModel.mList.clear()
            mViewModel.directVip(true)
        }
        requireView().findViewById<TextView>(R.id.tvTotal).click {
            if (mViewModel.type==2) return@click
            mViewModel.type=2
            mViewModel.mPage = 1
            mViewModel.mList.clear()
            mViewModel.directVip(true)
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.directLV.observe(this, Observer {
            if (!it.count.isNullOrEmpty()){
                // only the first count entry is shown
                it.count.filterIndexed { index, _ -> index == 0 }.forEachIndexed { index, directCount ->
                    if (directCount.count<=0) {
                        requireView().findViewById<LinearLayout>(R.id.llCount).gone()
                    }else{
                        requireView().findViewById<LinearLayout>(R.id.llCount).visible()
                        var mStr = "总人数 ${directCount.count}、"
                        val sStart: SpannableString = SpannableString(mStr)
                        // For count 12, "总人数 12、" has length 7, so the span covers indexes 3 to 6:
                        // the space and "12", but not the trailing "、".
                        sStart.setSpan(StyleSpan(Typeface.BOLD), 3, mStr.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        requireView().findViewById<TextView>(R.id.tvTotal).text = sStart
                        mStr = "家庭会员 ${directCount.buyCount}"
                        val sPort: SpannableString = SpannableString(mStr)
                        // For buyCount 5, "家庭会员 5" bolds from index 4 to the end, which is the
                        // space and "5".
                        sPort.setSpan(StyleSpan(Typeface.BOLD), 4, mStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        requireView().findViewById<TextView>(R.id.tvVIP).text = sPort
                    }
                }
            }

            if(!it.list.rowList.isNullOrEmpty()) {
                mViewModel.mList.addAll(it.list.rowList)
                mViewModel.adapter?.notifyDataSetChanged()
            }
            // When no rows are shown, both gestures are turned off and the empty layout is
            // displayed instead.
            if (mViewModel.mList.size==0) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableRefresh(false)
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadmore(false)
                mViewModel.adapter?.setEmptyView(R.layout.empty_view)
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableRefresh(true)
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadmore(true)
            }
            mViewModel.adapter?.notifyDataSetChanged()
            // Whichever loading animation started this request is finished here.
            if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).isLoading)requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmore()
            if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).isRefreshing)requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
            // For example, with mPage 3 and pageCount 3, load-more is closed; a smaller mPage
            // reopens it.
            if (mViewModel.mPage>=it.list.pageCount) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmoreWithNoMoreData()
            }else{
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).resetNoMoreData()
            }
        })
    }

    fun search(message: String) {
        // An empty query reloads the normal list from page 1, while a non-empty query goes to
        // searchVip without clearing mList here.
        if (message.isEmpty()) {
            mViewModel.mList.clear()
            mViewModel.mPage=1
            mViewModel.directVip(false)
        }else
            mViewModel.searchVip(message)
    }
}
