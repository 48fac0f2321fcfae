/*
 * Lists mom-class items in a RecyclerView, with the data loaded through MomClassFragmentViewModel.
 * The id passed to newInstance travels in the arguments Bundle to loadData. The dataLV observer
 * adds each result to mList, shows an empty view when the list is still empty, and refreshes the
 * adapter. The isPrepared, isBVisible and isFirst flags together stop loading before the view is
 * built or while it is hidden.
 */
package uni.huilefu.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.fragment_mom_class.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.bean.ItemListener
import uni.huilefu.ui.AddOilActivity2
import uni.huilefu.ui.MomOilCourseActivity
import uni.huilefu.viewmodel.MomClassFragmentViewModel

class MomClassFragment : BaseFragment() {

    private var isPrepared: Boolean = false

    /**
     * 惰性加载标记
     * */
    private var isFirst: Boolean = true

    companion object {
        const val ID = "PARAM"
        fun newInstance(id: String = ""): MomClassFragment {
            val args = Bundle()
            args.putString(ID, id)
            val fragment = MomClassFragment()
            fragment.arguments = args
            return fragment
        }
    }
    private lateinit var mViewModel: MomClassFragmentViewModel

    lateinit var mId: String


    override fun setLayoutId(): Int {
        return R.layout.fragment_mom_class
    }

    override fun initView() {
        // If the arguments or the key are missing, toString on null gives the text "null", and
        // that text is what loadData receives.
        mId = arguments?.getString(ID).toString()
        isPrepared = true
        mViewModel = ViewModelProviders.of(this, MomClassFragmentViewModel.MomClassFragmentViewModelFactory(BaseActivity.activity)).get(
            MomClassFragmentViewModel::class.java)

        mViewModel?.initRecycle(recyclerView,object :ItemListener{
            override fun onClick(position: Int) {
                // Inside AddOilActivity2 a tap opens that activity's dialog; anywhere else it
                // opens the course with the item's couId and id.
                if(activity is AddOilActivity2){
                    (activity as AddOilActivity2).dialog()
                }else{
                    MomOilCourseActivity.getInstance(
                        mViewModel.mList[position].couId.toString(),
                        mViewModel.mList[position].id
                    )
                }
            }
        })
        //进行切换Fragment的惰性加载功能
        lazyLoad()
    }

    override fun lazyLoad() {
        // isFirst is cleared before the request, so later lazyLoad calls, such as on visibility
        // changes, never load again.
        if(isPrepared&&isBVisible&&isFirst){
            //请求接口
            isFirst=false
            mViewModel.loadData(mId)
        }
    }

    override fun wingetListener() {
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.dataLV.observe(this){
            it?.let {
                // Results are appended to mList rather than replacing it, so a second emission
                // adds to the items already shown.
                mViewModel.mList.addAll(it)
            }
            // This is checked after appending, so the empty view appears only when neither earlier
            // nor new data had any items.
            if(mViewModel.mList.size==0){
                mViewModel.adapter?.setEmptyView(R.layout.empty_view)
            }
            mViewModel.adapter?.notifyDataSetChanged()
        }
    }


}
