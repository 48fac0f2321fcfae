/*
 * Hosts a nested tab pager for one category and builds it the first time the fragment is ready and
 * visible. initView reads the category id and the gategories number, then calls lazyLoad. The
 * first call that passes the guards creates the ViewModel and passes it this fragment's viewPager,
 * xTabLayout and childFragmentManager to fill.
 */
package uni.huilefu.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.all_categories_fragment.*
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.viewmodel.AllCategoriesViewModel

/**
 * 内部viewPager所载fragment
 *
 */
class AllCategoriesFragment : BaseFragment() {

    //categoryId
    lateinit var mId: String
    /**
     * This stays -1 until initView reads it.
     */
    private var gategories:Int = -1
    private var isPrepared: Boolean = false
    private var isFirst: Boolean = true


    override fun initView() {
        // categoryId
        mId = arguments?.getString(PARAM).toString()
        //categories
        gategories = arguments?.getInt(CATEGORIES_ID)!!

        isPrepared = true

        lazyLoad()
    }

    override fun lazyLoad() {
        if (!isPrepared || !isBVisible || !isFirst) {
            return
        }else{
            isFirst = false


            // The ViewModel is obtained only here, on the first qualifying lazyLoad.
            var viewModel: AllCategoriesViewModel = ViewModelProviders.of(
                this, AllCategoriesViewModel.AllCategoriesViewModelFactory(
                    activity as BaseActivity
                )
            ).get(AllCategoriesViewModel::class.java)
            viewModel.allCategroies(
                mId,
                viewPager,
                xTabLayout,
                childFragmentManager,
                gategories
            )
        }
    }

    override fun setLayoutId(): Int = R.layout.all_categories_fragment

    override fun wingetListener() {

    }

    companion object {
        /** 要绑定的参数*/
        const val PARAM = "PARAM"
        const val CATEGORIES_ID = "CATEGORIES_ID"

        /** Fragment初始化 传入参数 */
        fun newInstance(content: String = "",gategories:Int) =
            AllCategoriesFragment().apply {
                arguments = Bundle().apply {
                    putString(PARAM, content)
                    putInt(CATEGORIES_ID, gategories)
                }
            }
    }
}
