/*
 * Shows a list of teacher entries as a four-column grid in a shadowed popup that spans the screen
 * width and a quarter of its height. The constructor copies the given entries into its own list,
 * onCreate binds that list to an adapter, and tapping a cell closes the popup and reports that
 * cell's position to the caller's ItemListener. The copy keeps the caller's order, so the position
 * indexes the list passed in.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.ArrayList;
import java.util.List;

import uni.huilefu.R;
import uni.huilefu.adapter.BeautifulCourseSelectTeacherAdapter;
import uni.huilefu.bean.BeautifulTeacherListData;
import uni.huilefu.bean.ItemListener;
import uni.huilefu.utils.AppUtils;
import uni.huilefu.utils.SpacesItemLeftOrRightUserWork;

public class BeautifulCourseSelectTeacherDialog extends PartShadowPopupView {
    List mList;
    private ItemListener itemListener;
    public BeautifulCourseSelectTeacherDialog(Context context, List<BeautifulTeacherListData> beautifulTeacherListData, ItemListener itemListener) {
        super(context);
        // A new list is built here, so later clears or additions on the caller's list do not
        // change the grid; the entry objects themselves are shared.
        mList=new ArrayList();
        mList.clear();
        mList.addAll(beautifulTeacherListData);
        this.itemListener=itemListener;
    }

    @Override
    protected int getPopupWidth() {
        return AppUtils.screenWidth();
    }

    @Override
    protected int getPopupHeight() {
        return AppUtils.screenHeight()/4;
    }
    @Override
    protected int getMaxHeight() {
        // Returns the same quarter-screen value as getPopupHeight, so the popup cannot grow past
        // it; on a 2400px-tall screen both give 600px.
        return AppUtils.screenHeight()/4;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_beautiful_course_select_teacher;
    }
    @Override
    protected void onCreate() {
        super.onCreate();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        BeautifulCourseSelectTeacherAdapter mAdapter = new BeautifulCourseSelectTeacherAdapter(R.layout.dialog_adapter_beautiful_course_select_teacher, mList);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),4));
        recyclerView.addItemDecoration(new SpacesItemLeftOrRightUserWork(10));
        mAdapter.notifyDataSetChanged();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // With no listener a tap does nothing and the popup stays open; otherwise the
                // popup is dismissed first and then the position is reported.
                if (itemListener!=null){
                    dismiss();
                    itemListener.onClick(position);
                }
            }
        });
    }
    @Override
    protected void onShow() {
        super.onShow();
    }
    @Override
    protected void onDismiss() {
        super.onDismiss();
    }
}
