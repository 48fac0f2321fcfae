/*
 * Shows each TheMap group as a titled section that holds its own vertical list of courses through
 * HomeMapChildAdapter. For each row, convert builds a new child adapter over a copy of the group's
 * list. It sends course taps to the course detail screen and sends the forward link to the
 * category page picked from mAppoint and the group's couId.
 */
package uni.huilefu.adapter

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.TheMap
import uni.huilefu.ui.AllCategoriesActivity
import uni.huilefu.ui.CourseDetailActivity
import uni.huilefu.utils.SpacesItemTopUserWork
import uni.huilefu.utils.click
import uni.huilefu.utils.uidToCategoriesPage

/**
 * 首页的图谱父类
 */
class HomeMapParentAdapter (res :Int,list :MutableList<TheMap>,private var mAppoint: Int) : BaseQuickAdapter<TheMap, BaseViewHolder>(res,list) {

    override fun convert(holder: BaseViewHolder, item: TheMap) {
        holder.setText(R.id.tv_anrs_title,item.name)
        val rvChild = holder.getView<RecyclerView>(R.id.rv_anrs_child)

        // toMutableList gives the child adapter its own new list, so changes the child makes never
        // reach item.list.
        val  mAdapter = HomeMapChildAdapter(R.layout.home_education_adapter,item.list.toMutableList())
        rvChild.adapter = mAdapter
        rvChild.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        //添加装饰
        if (rvChild.itemDecorationCount == 0) rvChild.addItemDecoration(SpacesItemTopUserWork(14, false))
        mAdapter.notifyDataSetChanged()
        mAdapter.setOnItemClickListener { _, _, position ->
            CourseDetailActivity.getInstance(item.list[position].couId,item.list[position].attr5,item.list[position].id,if(item.couId==65||item.couId==66){item.list[position].sectionLink}else{""})
        }
        holder.getView<View>(R.id.tv_forward).click {
              //跳转图谱分类
            AllCategoriesActivity.getInstance(uidToCategoriesPage(mAppoint),item.couId)
        }
    }
}
