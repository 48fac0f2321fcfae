/*
 * Makes a LinearLayoutManager page one item at a time by attaching a PagerSnapHelper when the
 * RecyclerView attaches. The scroll overrides keep the last scroll delta so that, when a child
 * view detaches, the listener learns whether the list was moving forward or backward. When
 * scrolling goes idle, the position of the snapped view is reported as selected, with a flag if it
 * is the last item. No callback fires until setOnViewPagerListener has set a listener.
 */
package uni.huilefu.shortvideo

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class RecyViewLayoutManager : LinearLayoutManager {
    private var mPagerSnapHelper: PagerSnapHelper? = null
    private var mDrift = 0//位移，用来判断移动方向
    private var mRecyclerView: RecyclerView? = null
    private var mOnRecycleViewListener: OnRecyViewListener? = null

    constructor(context: Context?, orientation: Int) : super(context, orientation, false) {
        init();
    }

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    ) {
        init();
    }

    private fun init() {
        mPagerSnapHelper = PagerSnapHelper()
    }

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        // The snap helper is attached here rather than in init because it needs the RecyclerView,
        // which only exists once the manager is attached.
        mPagerSnapHelper?.attachToRecyclerView(view)
        this.mRecyclerView = view
        view?.addOnChildAttachStateChangeListener(mChildAttachStateChangeListener);
    }

    override fun onDetachedFromWindow(view: RecyclerView?, recycler: RecyclerView.Recycler?) {
        super.onDetachedFromWindow(view, recycler)
        view?.removeOnChildAttachStateChangeListener(mChildAttachStateChangeListener)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
    }

    override fun onScrollStateChanged(state: Int) {
        when (state) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                // When idle, the view the snap helper would settle on is taken as the current
                // page.
                val view = mPagerSnapHelper!!.findSnapView(this)
                val position = getPosition(view!!)
                // The page is reported only when exactly one child is laid out, meaning one page
                // fills the viewport; with 5 items, snapping to position 4 passes isBottom = true.
                if (mOnRecycleViewListener != null && childCount == 1) {
                    mOnRecycleViewListener!!.onPageSelected(position, position == itemCount - 1)
                }
            }
            RecyclerView.SCROLL_STATE_DRAGGING -> mPagerSnapHelper!!.findSnapView(this)!!
                .also {
                    val position = getPosition(it)
                }
            RecyclerView.SCROLL_STATE_SETTLING -> mPagerSnapHelper!!.findSnapView(this)!!.also {
                val position = getPosition(it)
            }
        }
    }


    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        // This stores the requested delta rather than the amount actually consumed, so a drag
        // against an edge still sets the direction.
        mDrift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        mDrift = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }


    private val mChildAttachStateChangeListener: RecyclerView.OnChildAttachStateChangeListener =
        object : RecyclerView.OnChildAttachStateChangeListener {


            override fun onChildViewDetachedFromWindow(view: View) {
                // A drift of zero or more counts as moving to the next page, so a detach with no
                // earlier scroll reports isNext = true.
                if (mDrift >= 0) {
                    if (mOnRecycleViewListener != null) mOnRecycleViewListener!!.onPageRelease(
                        true, getPosition(view)
                    )
                } else {
                    if (mOnRecycleViewListener != null) mOnRecycleViewListener!!.onPageRelease(
                        false, getPosition(view)
                    )
                }
            }

            override fun onChildViewAttachedToWindow(view: View) {
                // This fires when a child attaches and it is the only child laid out, such as the
                // first page in an empty layout; an attach made while a second page scrolls in
                // sees two children and is skipped.
                if (mOnRecycleViewListener != null && childCount == 1) {
                    mOnRecycleViewListener!!.onInitComplete()
                }
            }
        }


    fun setOnViewPagerListener(listener: OnRecyViewListener?) {
        mOnRecycleViewListener = listener
    }

    companion object {
        private const val TAG = "ViewPagerLayoutManager"
    }
}
