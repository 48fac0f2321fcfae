/*
 * Shows a searchable list of catalogue entries fetched for one id passed in by the caller.
 * getInstance puts the title and the id into the Intent, and setTitle and loadData read them back.
 * The response is kept whole in mList, while mAdapterList is the subset the RecyclerView shows.
 * mAdapterList is refilled from mList on each load and on every edit of the search box. Item
 * clicks index into mAdapterList, so they open the entry that is on screen, not the one at the
 * same position in the full list.
 */
package uni.huilefu.ui

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uni.huilefu.R
import uni.huilefu.adapter.MomTeacherAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.base.BaseObserver
import uni.huilefu.base.BaseResp
import uni.huilefu.bean.MomTeacherData
import uni.huilefu.net.APIService
import uni.huilefu.net.RetrofitFactory
import uni.huilefu.utils.SpacesItemTopUserWork

class MomTeacherActivity : BaseActivity() {

    companion object {
        const val NAME = "NAME"
        const val MOM_ID = "MOM_ID"
        /**
         * Starts from the activity returned by getActivity(). Both extras must be set here,
         * because setTitle and loadData read them back.
         */
        fun getInstance(id: String, name: String) {
            val intent = Intent(getActivity(), MomTeacherActivity::class.java)
            intent.putExtra(NAME, name)
            intent.putExtra(MOM_ID, id)
            getActivity().startActivity(intent)
        }
    }

    private var mAdapter: MomTeacherAdapter? = null
    /**
     * Holds the full, unfiltered result of the last successful load. Filtering reads from it and
     * never changes it.
     */
    val mList = mutableListOf<MomTeacherData>()
    /**
     * Holds the rows shown on screen. It is only cleared and refilled, never reassigned, so the
     * list handed to the adapter in initRecycle stays the same object.
     */
    val mAdapterList = mutableListOf<MomTeacherData>()

    override fun setTitle(): String {
        // Requires the NAME extra; the !! throws if the activity was started without it.
        return intent.getStringExtra(NAME)!!
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_mom_teacher
    }

    override fun initView() {
        // The adapter is created before the request is sent, so notifyDataSetChanged in onSuccess
        // reaches it.
        initRecycle(findViewById(R.id.recyclerView))
        loadData()
    }

    override fun wingetListener() {
        findViewById<EditText>(R.id.etTxt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // 输入前的监听
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 输入中的监听
                mAdapterList.clear()
                val text = findViewById<EditText>(R.id.etTxt).text
                // An empty box restores the full list instead of filtering it.
                if (text.isNullOrEmpty()) {
                    mAdapterList.addAll(mList)
                    mAdapter?.notifyDataSetChanged()
                    return
                }
                // This is a case-sensitive substring match on courseName. With items named "A1",
                // "a2" and "B1", typing "1" keeps "A1" and "B1", and typing "a" keeps only "a2".
                val list = mList.filter {
                    it.courseName.contains(findViewById<EditText>(R.id.etTxt).text.toString())
                }
                mAdapterList.addAll(list)
                mAdapter?.notifyDataSetChanged()
            }

            override fun afterTextChanged(s: Editable?) {
                // 输入后的监听
            }
        })
    }

    private fun loadData() {
        // The id goes into the request path, so id "7" requests course/catalogueList/7.
        RetrofitFactory.INSTANCE.getService(APIService::class.java)
            .momTeacher("course/catalogueList/${intent.getStringExtra(MOM_ID)}")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<List<MomTeacherData>>() {
                override fun onSuccess(t: BaseResp<List<MomTeacherData>>) {
                    mList.clear()
                    mList.addAll(t.data)
                    // Resets the displayed rows to the whole new result, so text already in the
                    // search box is not applied to freshly loaded data.
                    mAdapterList.clear()
                    mAdapterList.addAll(mList)
                    mAdapter?.notifyDataSetChanged()
                }
                // A failed request leaves both lists as they were.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }

    fun initRecycle(recyclerView: RecyclerView) {
        mAdapter = MomTeacherAdapter(R.layout.mom_teacher_adapter, mAdapterList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(
            getActivity(),
            LinearLayoutManager.VERTICAL, false
        )
        recyclerView.addItemDecoration(
            SpacesItemTopUserWork(
                14,
                true
            )
        )
        mAdapter?.notifyDataSetChanged()
        // i is a position in the filtered mAdapterList, and the item's id is passed on as a
        // string.
        mAdapter?.setOnItemClickListener { _, _, i ->
            MomOilCourseActivity.getInstance(mAdapterList[i].id.toString())
        }
    }

}
