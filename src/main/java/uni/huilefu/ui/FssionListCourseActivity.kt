/*
 * Shows a vertical list of HomeNewFissionCourse items that the launching screen hands over through
 * the intent. The launcher calls getInstance, which packs the list under the LIST key and starts
 * this activity from the activity that BaseActivity.getActivity() returns. initView then reads the
 * same list back in initRecycle and binds it to a FssionListCourseAdapter, with a vertical
 * LinearLayoutManager and spacing between items.
 */
package uni.huilefu.ui

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import uni.huilefu.R
import uni.huilefu.adapter.FssionListCourseAdapter
import uni.huilefu.base.BaseActivity
import uni.huilefu.bean.HomeNewFissionCourse
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.SpacesItemTopAllUserWork

class FssionListCourseActivity: BaseActivity() {
    /**
     * Nullable until initRecycle creates the adapter around the intent's list.
     */
    private var mAdapter: FssionListCourseAdapter ?= null

    override fun setLayoutId(): Int {
        return R.layout.fssion_list_course_activity
    }

    override fun setTitle(): String {
        return AppUtils.getString(R.string.string_course_study)
    }

    override fun initView() {
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        initRecycle(recyclerView)
    }

    override fun wingetListener() {

    }

    fun initRecycle(recyclerView: RecyclerView) {
        // The !! throws if the activity is started without the LIST extra, so launch it through
        // getInstance; an empty list simply shows no rows.
        val arrayList: ArrayList<HomeNewFissionCourse> = intent.getParcelableArrayListExtra<HomeNewFissionCourse>(LIST)!!

        mAdapter = FssionListCourseAdapter(R.layout.adapter_fssion_list_course, arrayList)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(BaseActivity.getActivity(), LinearLayoutManager.VERTICAL, false)
        // Each call adds one more decoration, so calling initRecycle a second time would stack
        // decorations on the same RecyclerView.
        recyclerView.addItemDecoration(SpacesItemTopAllUserWork(10))
        mAdapter?.notifyDataSetChanged()
    }


    companion object {
        private const val LIST = "LIST"
        /**
         * Returns nothing: it starts the activity directly, so whatever BaseActivity.getActivity()
         * returns must be a live activity at call time.
         */
        fun getInstance(list: ArrayList<HomeNewFissionCourse>) {
            val intent = Intent(BaseActivity.getActivity(), FssionListCourseActivity::class.java)
            intent.putParcelableArrayListExtra(LIST, list)
            BaseActivity.getActivity().startActivity(intent)
        }
    }

}
