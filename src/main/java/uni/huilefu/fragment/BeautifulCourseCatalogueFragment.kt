/*
 * Shows a course catalogue as a vertical list of text rows, built from one string argument.
 * newInstance stores the string, and initView splits it on "$" into mList, which backs the adapter
 * created in initRecycle. Scrolling is reported to the host activity through
 * OnCourseDetailOperationListener, so the host must implement that interface.
 */
package uni.huilefu.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.fragment_beautiful_course_catalogue.*
import uni.huilefu.R
import uni.huilefu.adapter.BeautifulCourseDetailCatalogueNewAdapter
import uni.huilefu.base.BaseFragment
import uni.huilefu.bean.OnCourseDetailOperationListener

class BeautifulCourseCatalogueFragment : BaseFragment(){
    /**
     * Set from the host activity in initView; the scroll listener reads it, so scroll events
     * before initView are not forwarded.
     */
    private var onOperationListener: OnCourseDetailOperationListener? = null
    /**
     * Rows shown by the adapter; it is filled in initView and then redrawn with
     * notifyDataSetChanged.
     */
    val mList = ArrayList<String>()
    var mAdapter: BeautifulCourseDetailCatalogueNewAdapter? = null


    override fun setLayoutId(): Int {
        return R.layout.fragment_beautiful_course_catalogue
    }

    override fun wingetListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                onOperationListener?.onScrolled()
            }
        })
    }

    override fun lazyLoad() {

    }

    //初始化
    override fun initView() {
        // A hard cast, so hosting this fragment in an activity that lacks
        // OnCourseDetailOperationListener throws at this point.
        onOperationListener = activity as OnCourseDetailOperationListener
        // With a missing or empty argument the method returns before initRecycle runs, so no
        // adapter is attached.
        if (arguments?.getString(PARAM).isNullOrEmpty()) return
        initRecycle(recyclerView)
        mList.clear()
        // The split treats "$" literally: "a$b$c" gives three rows "a", "b", "c", and "a$$b" gives
        // an empty middle row.
        mList.addAll(arguments?.getString(PARAM)!!.split("$"))
        mAdapter?.notifyDataSetChanged()
    }

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = BeautifulCourseDetailCatalogueNewAdapter(R.layout.adapter_beautiful_course_detail_catalogue, mList)
        recyclerView.let {
            it.adapter = mAdapter
            it.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            mAdapter?.notifyDataSetChanged()
            mAdapter?.setOnItemClickListener { adapter, view, position -> }
        }
    }

    companion object {
        private const val PARAM = "PARAM"
        /**
         * The content string is stored under PARAM, and initView reads it back from there.
         */
        fun newInstance(content: String): BeautifulCourseCatalogueFragment {
            val bundle = Bundle().apply {
                putString(PARAM, content)
            }
            return BeautifulCourseCatalogueFragment().apply {
                arguments = bundle
            }
        }
    }

}
