package uni.huilefu.ui

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.android.synthetic.main.activity_short_video_list.*
import uni.huilefu.R
import uni.huilefu.adapter.ShortVideoListAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.WangLuoCourseData

/**
 * 短视频列表: two columns of covers; a tap opens ShortVideoActivity on that video. The caller passes
 * only a title, and the code names no source for the videos, so mList is filled by nobody yet.
 */
class ShortVideoListActivity : BaseActivity() {

    companion object {
        const val TITLE = "TITLE"

        fun getInstance(title: String) {
            val intent = Intent(activity, ShortVideoListActivity::class.java)
            intent.putExtra(TITLE, title)
            activity.startActivity(intent)
        }
    }

    private var mAdapter: ShortVideoListAdapter? = null
    val mList = mutableListOf<WangLuoCourseData>()

    override fun setTitle() = intent.getStringExtra(TITLE) ?: ""

    override fun setLayoutId() = R.layout.activity_short_video_list

    override fun initView() {
        mAdapter = ShortVideoListAdapter(R.layout.adapter_short_video_list, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = GridLayoutManager(this, 2)
    }

    override fun wingetListener() {
        mAdapter?.setOnItemClickListener { _, _, position ->
            ShortVideoActivity.getInstance(setTitle(), position, ArrayList(mList))
        }
    }
}
