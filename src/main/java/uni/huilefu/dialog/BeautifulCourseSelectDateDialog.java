/*
 * Drop-down popup spanning the screen width and a quarter of its height that lists the given
 * strings in a four-column grid. Tapping an entry dismisses the popup and passes that entry's text
 * to the StringListener.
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
import uni.huilefu.adapter.BeautifulCourseSelectDateAdapter;
import uni.huilefu.bean.StringListener;
import uni.huilefu.utils.AppUtils;
import uni.huilefu.utils.SpacesItemLeftOrRightUserWork;

/**
 * 选择年份
 */
public class BeautifulCourseSelectDateDialog extends PartShadowPopupView {
    private StringListener itemListener;
    List mList;
    public BeautifulCourseSelectDateDialog(Context context,
                                           List<String> mList,
                                           StringListener itemListener) {
        super(context);
        // Copies the caller's list, so later changes to it do not alter the entries shown.
        this.mList = new ArrayList();
        this.mList.clear();
        this.mList.addAll(mList);

        this.itemListener = itemListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_beautiful_course_select_teacher;
    }

    @Override
    protected int getPopupWidth() {
        return AppUtils.screenWidth();
    }

    @Override
    protected int getPopupHeight() {
        // Height and maximum height are both a quarter of the screen height, e.g. 480 px on a 1920
        // px tall screen.
        return AppUtils.screenHeight() / 4;
    }

        @Override
    protected int getMaxHeight() {
        return AppUtils.screenHeight() / 4;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter gets this dialog's copied list, which the click handler indexes with the
        // same position.
        BeautifulCourseSelectDateAdapter adapter = new BeautifulCourseSelectDateAdapter(R.layout.dialog_adapter_beautiful_course_select_date, this.mList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.addItemDecoration(new SpacesItemLeftOrRightUserWork(10));
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Without a listener a tap does nothing and the popup stays open; otherwise the
                // popup closes before the chosen entry is delivered.
                if (itemListener!=null){
                    dismiss();
                    itemListener.onString(mList.get(position).toString());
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
