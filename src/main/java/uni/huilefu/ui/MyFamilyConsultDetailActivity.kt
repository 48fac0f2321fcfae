/*
 * Shows the family members under one consultant, page by page, with pull-to-refresh, load-more and
 * filtering by phone number. The consultant id comes from the launching intent and goes to the
 * view model factory. The view model keeps the page counter and the adapter list and publishes
 * each result through dataLV. The observer then updates the member total, the empty view and the
 * footer state. The isRefresh flag ties the gestures to the phone field: while it holds text,
 * paging is off and the text drives the view model instead.
 */
package uni.huilefu.ui

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_my_family_consult_detail.*

import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.viewmodel.MyFamilyConsultDetailViewModel

/**
 * desc  :我的家庭会员内的指导员（原指导员） ➡详情
 */
class MyFamilyConsultDetailActivity : BaseActivity() {
    private lateinit var mViewModel: MyFamilyConsultDetailViewModel
    /**
     * True while the phone filter is empty; when false, refresh and load-more gestures only stop
     * their spinner.
     */
    private var isRefresh = true

    override fun setLayoutId(): Int = R.layout.activity_my_family_consult_detail

    override fun setTitle(): String = "指导员详情"

    override fun initView() {
        // If the intent carries no ID extra, the factory gets -1.
        mViewModel = ViewModelProviders.of(this,
            MyFamilyConsultDetailViewModel.MyFamilyConsultDetailViewModelFactory(
                activity,
                intent.getIntExtra(ID, -1)
            )
        ).get(
            MyFamilyConsultDetailViewModel::class.java
        )

        mViewModel.initRecycle(recyclerView)
        mViewModel.loadData(true)
    }

    override fun wingetListener() {
        smartRefresh.setOnLoadmoreListener {
            if (isRefresh) {
                // The page is advanced before loading, so a load-more from page 1 requests page 2.
                mViewModel.mPage++
                mViewModel.loadData()
            } else {
                smartRefresh.finishLoadmore()
            }
        }

        smartRefresh.setOnRefreshListener {
            if (isRefresh) {
                // The page goes back to 1 before refresh(), so a later load-more continues from
                // page 2.
                mViewModel.mPage = 1
                mViewModel.refresh()
            } else {
                smartRefresh.finishRefresh()
            }
        }

        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Empty or null text turns paging back on and calls emptyChanged(); any other text
            // turns paging off and passes that text to noEmptyChanged().
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    isRefresh = true
                    mViewModel.emptyChanged()
                } else {
                    isRefresh = false
                    mViewModel.noEmptyChanged(s)
                }
            }
        })
    }

    override fun onObserve() {
        super.onObserve()

        mViewModel.dataLV.observe(this, Observer {
            tvTotal.text = "家庭会员人数 ${it.totalRows}"
            // Once the list is empty, refresh and load-more are switched off and the empty view is
            // set. Nothing in this observer switches them back on.
            if (mViewModel.mAdapterList.size == 0) {
                smartRefresh.setEnableRefresh(false)
                smartRefresh.setEnableLoadmore(false)
                mViewModel.adapter?.setEmptyView(R.layout.empty_view)
            }
            mViewModel.adapter?.notifyDataSetChanged()
            //控制加载更多
            if (smartRefresh.isLoading()) smartRefresh.finishLoadmore()
            //控制刷新
            if (smartRefresh.isRefreshing()) smartRefresh.finishRefresh()
            // The current page is compared with pageSize: with mPage 3 and pageSize 3 the footer
            // shows no more data, while with mPage 2 it is reset so load-more works again.
            if (mViewModel.mPage >= it.pageSize) {
                smartRefresh.finishLoadmoreWithNoMoreData()
            } else {
                smartRefresh.resetNoMoreData()
            }
        })

    }

    companion object {
        private const val ID = "ID"
        /**
         * Puts the id under ID, the key initView reads.
         */
        fun getInstance(id: Int) {
            val intent = Intent(activity, MyFamilyConsultDetailActivity::class.java)
            intent.putExtra(ID, id)
            activity.startActivity(intent)
        }
    }
}
