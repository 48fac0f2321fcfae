/*
 * Shows a small random selection of habit entries that have images, plus two buttons that open
 * other screens. initView builds the view model from the host activity, lets it set up the
 * recycler view and starts the load. onObserve then refills the view model's mList from each
 * dataLV emission and tells its adapter to redraw. mViewModel is lateinit, so onObserve only works
 * after initView has assigned it.
 */
package uni.huilefu.fragment

import android.content.Intent
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import uni.huilefu.R
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseFragment
import uni.huilefu.ui.GoodHabitAddTargetActivity
import uni.huilefu.ui.GoodHabitDoingTargetActivity
import uni.huilefu.utils.click
import uni.huilefu.viewmodel.GoodHabitFragmentViewModel

class GoodHabitFragment : BaseFragment() {

    private lateinit var mViewModel: GoodHabitFragmentViewModel

    override fun initView() {
        // The cast throws if the host is not a BaseActivity; the activity is handed to the view
        // model factory.
        val activity = activity as BaseActivity
        mViewModel = ViewModelProviders
            .of(
                this,
                GoodHabitFragmentViewModel.GoodHabitFragmentViewModelFactory(activity)
            )
            .get(GoodHabitFragmentViewModel::class.java)

        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        mViewModel.initRecycle(recyclerView)

        mViewModel.loadData()
    }

    override fun wingetListener() {
        // Both buttons start their screen with FLAG_ACTIVITY_NEW_TASK, and a click does nothing
        // while activity is null.
        view!!.findViewById<RelativeLayout>(R.id.rlAddTarget).click {
            activity?.let {
                Intent(it, GoodHabitAddTargetActivity::class.java).let { intent ->
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    it.startActivity(intent)
                }
            }
        }

        view!!.findViewById<RelativeLayout>(R.id.rlLook).click {
            activity?.let {
                Intent(it, GoodHabitDoingTargetActivity::class.java).let { intent ->
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    it.startActivity(intent)
                }
            }
        }
    }

    override fun onObserve() {
        super.onObserve()
        mViewModel.dataLV.observe(this, { bean ->
            mViewModel.mList.clear()
            // Entries with a null or empty image are dropped before any pick is made.
            val list = bean.list.filter {
                !it.image.isNullOrEmpty()
            }

            // Makes up to four random draws. A draw whose image is already in mList is thrown
            // away, not retried, so with 10 candidates and one repeated draw only 3 entries show.
            for (i in 1..4) {
                // Stops once mList is as large as the candidate list. With no candidates this
                // breaks at once, so random() is never called on an empty list.
                if (mViewModel.mList.size >= list.size) {
                    break
                }

                val data = list.random()

                if (mViewModel.mList.isNotEmpty()) {
                    //去重
                    val distinctList = mViewModel.mList.filter {
                        it.image != data.image
                    }

                    if (distinctList.size == mViewModel.mList.size) {
                        mViewModel.mList.add(data)
                    }
                } else {
                    mViewModel.mList.add(data)
                }
            }

            mViewModel.adapter?.notifyDataSetChanged()
        })
    }

    override fun setLayoutId(): Int = R.layout.fragment_goodhabit

    override fun lazyLoad() {

    }


}
