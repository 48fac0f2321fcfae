/*
 * Shows a list of consultants fetched once from the server and opens a consultant's page when a
 * row is tapped. initView attaches the adapter to mList first, then starts the request. A
 * successful response replaces mList's contents in place and notifies the adapter. A tap reads the
 * tapped row's name and user id from mList.
 */
package uni.huilefu.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uni.huilefu.R
import uni.huilefu.adapter.FamilyConsultantExportAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.FamilyConsultantData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.GirldItemDecoration

class FamilyConsultantExportActivity:BaseActivity() {

    private var mAdapter: FamilyConsultantExportAdapter? = null
    /**
     * The adapter is built over this same list object, so rows change by mutating it and notifying
     * the adapter, never by assigning a new list.
     */
    val mList = mutableListOf<FamilyConsultantData>()

    override fun setTitle() = "专家咨询"

    override fun setLayoutId() =  R.layout.activity_family_consultant_export

    override fun initView() {
        // The adapter is attached to mList before the request starts, so a response arriving later
        // finds mAdapter set and can notify it.
        initRecycle(findViewById(R.id.recyclerView))
        loadConsultant()
    }

    private fun loadConsultant() {
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .familyConsultantList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayList<FamilyConsultantData>>() {

                override fun onSuccess(t: BaseResp<ArrayList<FamilyConsultantData>>) {
                    // A response without data leaves whatever rows are already shown.
                    if (t.data == null) return
                    // Clearing before adding replaces the list, so a second successful load does
                    // not duplicate rows.
                    mList.clear()
                    mList.addAll(t.data)
                    mAdapter?.notifyDataSetChanged()
                }


                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }

    override fun wingetListener() {

    }


    fun initRecycle(recyclerView: RecyclerView){
        mAdapter = FamilyConsultantExportAdapter(R.layout.adapter_family_conslutant_export,mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(GirldItemDecoration(10))
        mAdapter?.notifyDataSetChanged()
        mAdapter?.setOnItemClickListener { _, _, position ->
            var data = mList[position]
            // userId is converted to a string here because the next screen takes the id as text.
            FamilyMoneyConsultantActivity.getInstance(true,data.name ,data.userId.toString() )
        }
    }

}
