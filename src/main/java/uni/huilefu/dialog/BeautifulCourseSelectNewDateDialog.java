/*
 * Drop-down date picker that turns year-month strings into DataTime grid entries, preceded by an
 * all-dates entry, and reports the tapped choice as text. The constructor builds the entry list
 * and marks the selected one, and onCreate shows it in a four-column grid with column spacing. A
 * tap sends 日期 for the all-dates entry or year-month for the others, then dismisses.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.ArrayList;
import java.util.List;

import uni.huilefu.R;
import uni.huilefu.adapter.BeautifulCourseSelectNewDateAdapter;
import uni.huilefu.bean.DataTime;
import uni.huilefu.bean.StringListener;
import uni.huilefu.utils.AppUtils;

/**
 * 选择年份 最新
 */
public class BeautifulCourseSelectNewDateDialog extends PartShadowPopupView {
    private StringListener itemListener;
    List mList;
    public BeautifulCourseSelectNewDateDialog(Context context,
                                                  String selectedDate,
                                                  List<String> mList,
                                                  StringListener itemListener) {
        super(context);
        this.mList = new ArrayList();
        this.mList.clear();

        // The leading 全部 entry has an empty year and is marked selected only when no date is
        // selected.
        this.mList.add(new DataTime("", "全部", selectedDate == null || selectedDate.isEmpty()));
        for (int i = 0; i < mList.size(); i++) {
            // Strings with fewer than two dash-separated parts are skipped; for 2023-05-12 the
            // year is 2023, the month is 05, and the rest is dropped.
            if (mList.get(i).split("-").length >= 2) {
                DataTime time;
                if (selectedDate != null && !selectedDate.isEmpty()) {
                    // The flag is a substring test, so with selectedDate 2023-05 the string
                    // 2023-05-12 is marked selected.
                    time = new DataTime(mList.get(i).split("-")[0],
                            mList.get(i).split("-")[1],
                            mList.get(i).contains(selectedDate));
                } else {
                    time = new DataTime(mList.get(i).split("-")[0],
                            mList.get(i).split("-")[1],
                            false);
                }

                // Duplicate entries, as judged by DataTime's equals, are added only once.
                if (!this.mList.contains(time)) this.mList.add(time);
            }
        }

        this.itemListener = itemListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_beautiful_course_select_new;
    }

    @Override
    protected int getPopupWidth() {
        return AppUtils.screenWidth();
    }

    @Override
    protected int getPopupHeight() {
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
        BeautifulCourseSelectNewDateAdapter adapter = new BeautifulCourseSelectNewDateAdapter(R.layout.dialog_beautiful_course_select_new_data, this.mList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                DataTime time = (DataTime) mList.get(position);
                // The all-dates entry, with its empty year, reports 日期; the others report e.g.
                // 2023-05. The callback runs before dismiss and requires that a listener was
                // given.
                if (time.getYear().isEmpty()){
                    itemListener.onString("日期");
                }else{
                    itemListener.onString(time.getYear() + "-" + time.getMonth());
                }
                dismiss();
            }
        });
        adapter.notifyDataSetChanged();
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                // With four spans, positions 0, 4 and 8 start a row and get 14 dp on the right
                // only; the other three columns get 7 dp on each side.
                if (pos % 4 == 0){
                    outRect.right =     (int) AppUtils.dp2px(14);
                }else{
                    outRect.left = (int) AppUtils.dp2px(7);
                    outRect.right = (int) AppUtils.dp2px(7);
                }
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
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
