/*
 * Fetches the catalogue entries for one catalogue id and shows them in a vertical list. initView
 * reads the id from the arguments, attaches the adapter over mList and then calls loadData. On
 * success the response replaces mList and the adapter is notified; on failure the list keeps what
 * it showed before.
 */
package uni.huilefu.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.beautiful_course_detail_catalogue.*
import uni.huilefu.R
import uni.huilefu.adapter.BeautifulCourseDetailCatalogueAdapter
import uni.huilefu.base.BaseFragment
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.BeautifulCourseCatalogData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory

class BeautifulCourseDetailCatalogue : BaseFragment() {
    private var mCatalogId = 0
    var mAdapter: BeautifulCourseDetailCatalogueAdapter? = null
    val mList = ArrayList<BeautifulCourseCatalogData>()

    override fun setLayoutId(): Int {
        return R.layout.beautiful_course_detail_catalogue
    }

    override fun wingetListener() {
    }

    override fun lazyLoad() {
    }

    //初始化
    override fun initView() {
        // Gives 0 when the key is absent; the arguments bundle itself must exist, which
        // newInstance provides.
        mCatalogId = arguments?.getInt(CATALOGUE_ID, 0)!!
        // The adapter is attached before loadData, so the notify in the success callback reaches a
        // bound list.
        initRecycle(recyclerView)
        loadData()
    }

    fun loadData(){
        val api = RetrofitFactory.INSTANCE.getServiceAPP(APIService::class.java)
        // The catalogue id is appended as the last path segment, so id 12 makes the path end in
        // "/12".
        api.beautifulCourseCatalogue("https://web.course-app.example:443/api/huilefu/v1/course/catalogueList/" + mCatalogId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<List<BeautifulCourseCatalogData>>() {
                    override fun onSuccess(t: BaseResp<List<BeautifulCourseCatalogData>>) {
                        // Clearing first makes a repeated load replace the rows instead of adding
                        // them twice.
                        mList.clear()
                        mList.addAll(t.data)
                        mAdapter?.notifyDataSetChanged()
                    }

                    // Nothing is changed on failure, so the current rows, or an empty list, stay
                    // on screen.
                    override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                    }
                })

    }

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = BeautifulCourseDetailCatalogueAdapter(R.layout.adapter_beautiful_course_detail_catalogue, mList)
        recyclerView.let {
            it.adapter = mAdapter
            it.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            mAdapter?.notifyDataSetChanged()
            mAdapter?.setOnItemClickListener { adapter, view, position -> }
        }
    }

    companion object{
        private const val CATALOGUE_ID = "CATALOGUE_ID"
        /**
         * Stores the id under CATALOGUE_ID, where initView reads it back.
         */
        fun newInstance(catalogId: Int):BeautifulCourseDetailCatalogue{
            val bundle = Bundle().apply {
                putInt(CATALOGUE_ID, catalogId)
            }
            return BeautifulCourseDetailCatalogue().apply {
                arguments = bundle
            }
        }
    }

}
