/*
 * Shows the user's own study notes as a paged list with pull-to-refresh and load-more, and lets a
 * note be deleted after confirmation. refresh clears the list, resets the page to 1 and calls
 * load. load posts a JSON body holding the page and two filter values, then appends the returned
 * rows. The filter values arrive through an EventBus event with flag 29, while flag 30 only
 * reloads. A successful delete posts a flag 30 event, which comes back through onEvent and
 * triggers refresh. Events are received only between the register call in initView and the
 * unregister call in onDestroy.
 */
package uni.huilefu.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import uni.huilefu.R
import uni.huilefu.adapter.StudyNoteListAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.EventBusStringBean
import uni.huilefu.bean.ItemListener
import uni.huilefu.bean.StudyNoteListBean
import uni.huilefu.bean.StudyNoteListData
import uni.huilefu.bean.StudyNoteParam
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.ToastUtil

class StudyNoteMyFragment : BaseFragment() {
    private var mAdapter: StudyNoteListAdapter? = null
    /**
     * The same list instance backs the adapter: load appends to it and refresh clears it, so each
     * change has to be followed by notifyDataSetChanged for the rows on screen to match.
     */
    val mList = ArrayList<StudyNoteListData>()
    /**
     * The 1-based page sent with each request; load-more raises it before loading and onFailure
     * lowers it again, so a failed page is asked for again next time.
     */
    var mPage = 1

    /**
     * Filter values sent with every request; they stay empty until a flag 29 event replaces them.
     */
    var mLessonId = ""
    var mShareType = ""

    companion object {
        private const val PARAM = "PARAM"
        fun newInstance(): StudyNoteMyFragment {
            val args = Bundle()
            val fragment = StudyNoteMyFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_study_note_all
    }

    override fun initView() {
        // Pairs with unregister in onDestroy; onEvent only receives events between the two calls.
        EventBus.getDefault().register(this)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        initTabRecycle(recyclerView)
    }

    override fun wingetListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener { refresh() }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnLoadmoreListener {
            // The page is raised before load so the request asks for the next page: after page 1,
            // load-more sends 2, and if that fails onFailure puts it back to 1.
            mPage++
            load()
        }
    }

    override fun lazyLoad() {
    }

    fun initTabRecycle(recyclerView: RecyclerView) {
        mAdapter =
            StudyNoteListAdapter(R.layout.adapter_study_note_list, mList, object : ItemListener {
                override fun onClick(position: Int) {
                    // Hands the tapped row's shareId, not its position, to the confirmation
                    // dialog.
                    deleteDialog(mList[position].shareId)
                }

            }, true)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(
            BaseActivity.activity,
            LinearLayoutManager.VERTICAL,
            false
        )
        recyclerView.addItemDecoration(SpacesItemTopUserWork(10, true))
        mAdapter?.notifyDataSetChanged()
        mAdapter?.setOnItemClickListener { adapter, view, position ->

        }
    }


    fun refresh() {
        // Clears a no-more-data state left by an earlier last page, so load-more works again on
        // the fresh list.
        view?.findViewById<SmartRefreshLayout>(R.id.smartRefresh)?.setLoadmoreFinished(false)
        // Clearing before reloading keeps rows from the previous filter out of the new first page.
        mList.clear()
        mAdapter?.notifyDataSetChanged()
        mPage = 1
        load()
    }

    fun load() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .studyNoteMy(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    Gson().toJson(
                        StudyNoteParam(
                            mPage,
                            mLessonId,
                            mShareType
                        )
                    ).toString()
                )
            )
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<StudyNoteListBean>() {
                override fun onSuccess(t: BaseResp<StudyNoteListBean>) {
                    val data = t.data

                    if (data.rowList != null) {
                        // Rows are appended, so page 2's rows follow page 1's in the same list.
                        mList.addAll(data.rowList)
                    }
                    // Returns before any view lookup if the fragment's view is gone; rows already
                    // appended stay in mList.
                    if (view == null) return

                    // Only a list with no rows at all disables both gestures and shows the empty
                    // layout; any row turns the gestures back on.
                    if (mList.size == 0) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                            .setEnableRefresh(false)
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                            .setEnableLoadmore(false)
                        mAdapter?.setEmptyView(R.layout.empty_view)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                            .setEnableRefresh(true)
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                            .setEnableLoadmore(true)
                    }
                    mAdapter?.notifyDataSetChanged()
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).isLoading) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadmore()
                    }
                    if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).isRefreshing) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
                    }
                    // The server's page count decides whether load-more may continue: mPage 3 with
                    // pageCount 3 marks no more data, while mPage 2 of 3 resets that state.
                    if (mPage >= data.pageCount) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                            .finishLoadmoreWithNoMoreData()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
                            .resetNoMoreData()
                    }
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    // Undoes the increment made by load-more; page 1 is never lowered.
                    if (mPage > 1) mPage--
                    if (isNetWorkError) ToastUtil.showShortToast(AppUtils.getString(R.string.string_network_err))
                    // Stops the refresh and load-more animations only when the layout still
                    // exists.
                    val smartRefresh = view?.findViewById<SmartRefreshLayout>(R.id.smartRefresh) ?: return
                    if (smartRefresh.isLoading) {
                        smartRefresh.finishLoadmore()
                    }
                    if (smartRefresh.isRefreshing) {
                        smartRefresh.finishRefresh()
                    }
                }
            })
    }

    @Subscribe
    fun onEvent(result: EventBusStringBean?) {
        // Flag 29 carries new filter values in type1 and type2 and reloads from page 1; flag 30
        // reloads with the current filters.
        if (null != result && result.flag == 29) {
            mLessonId = result.type1
            mShareType = result.type2
            refresh()
        } else if (null != result && result.flag == 30) {
            refresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sends the note id in the request path; on success it posts a flag 30 event, which reaches
     * this fragment's onEvent and any other subscriber to that event.
     */
    fun delete(i: Int) {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .studyNoteDelete("v21/share/delete/$i")
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>(BaseActivity.activity, "", true) {
                override fun onSuccess(t: BaseResp<String>) {
                    EventBus.getDefault().post(EventBusStringBean(30))
                }

                override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {

                }
            })
    }

    /**
     * Shows a confirmation dialog; delete runs only from the confirm button, using the shareId
     * captured here.
     */
    private fun deleteDialog(i: Int) {
        XPopup.Builder(BaseActivity.activity).asConfirm(
            "",
            AppUtils.getString(
                R.string.string_confirm_delete
            ),
            AppUtils.getString(R.string.xpopup_cancel),
            AppUtils.getString(R.string.xpopup_ok),
            { delete(i) }, null, false
        ).show()
    }

}
