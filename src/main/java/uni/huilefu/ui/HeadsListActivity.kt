/*
 * Shows a vertical list of HomeNewHead items handed over in the launching intent, and opens a
 * tapped item's url in a web view titled 爱能头条. getInstance stores the list in the intent under
 * LIST. initView first builds the adapter over mList, then refills that same list from the extra,
 * so the adapter shows the new contents after notifyDataSetChanged.
 */
package uni.huilefu.ui

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import uni.huilefu.R
import uni.huilefu.adapter.HeadsListAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.HomeNewHead

class HeadsListActivity : BaseActivity() {

    var mAdapter: HeadsListAdapter? = null
    val mList = ArrayList<HomeNewHead>()

    companion object {
        const val LIST = "LIST"
        fun getInstance(list: ArrayList<HomeNewHead>) = with(activity) {
            val intent = Intent(activity, HeadsListActivity::class.java)
            intent.putParcelableArrayListExtra(LIST, list)
            startActivity(intent)
        }
    }

    override fun initView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        initRecycle(recyclerView)
        mList.clear()
        // The non-null assertion throws if the activity is started without a LIST extra, so it
        // should be opened through getInstance.
        mList.addAll(intent.getParcelableArrayListExtra(LIST)!!)
        mAdapter?.notifyDataSetChanged()
    }

    override fun setLayoutId() = R.layout.activity_heads_list

    override fun setTitle() = "爱能头条"

    override fun wingetListener() {
    }

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = HeadsListAdapter(R.layout.adapter_heads_list, mList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mAdapter?.notifyDataSetChanged()
        mAdapter?.setOnItemClickListener { _, _, i ->
            val url = mList[i].url!!
            WebViewNoTitleActivity2.getInstance(activity, url, "爱能头条", true)
        }
    }
}
