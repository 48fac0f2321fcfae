/*
 * Shows a bottom sheet that lists ranking entries fetched from the network. onCreate connects the
 * RecyclerView to an adapter backed by mList and then calls load. load requests the ranking on an
 * IO thread and handles the reply on the main thread. On success the same mList instance is
 * refilled and the adapter notified, then either the list or the empty view is shown. On failure a
 * toast appears and the sheet closes.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import uni.huilefu.R;
import uni.huilefu.adapter.RankListDialogAdapter;
import uni.huilefu.base.BaseActivity;
import uni.huilefu.base.BaseObserver;
import uni.huilefu.base.BaseResp;
import uni.huilefu.bean.PublicPunchCard21RankBean;
import uni.huilefu.bean.PublicPunchCard21RankData;
import uni.huilefu.net.APIService;
import uni.huilefu.net.RetrofitFactory;
import uni.huilefu.utils.AppUtils;
import uni.huilefu.utils.GirldItemDecoration;
import uni.huilefu.utils.ToastUtil;

public class RankListDialog extends BottomPopupView {

    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    private RankListDialogAdapter dialogAdapter;
    /**
     * Shared with dialogAdapter by reference, so it is cleared and refilled in place rather than
     * replaced; assigning a new list here would leave the adapter showing the old one.
     */
    private List<PublicPunchCard21RankData> mList = new ArrayList<>();
    public RankListDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_rank_list_layout;
    }

    @Override
    protected int getMaxHeight() {
        // Caps the sheet at 70% of the window height; for example a 2000-pixel window gives 1400,
        // with the float product truncated toward zero by the cast.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .7f);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        emptyView = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.RecyclerView);
        // The adapter must exist before load runs, because onSuccess notifies it.
        dialogAdapter = new RankListDialogAdapter(R.layout.adapter_dialog_rank_list_layout,mList);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        GirldItemDecoration spacesItemDecorationAdapter = new GirldItemDecoration(8);
        recyclerView.addItemDecoration(spacesItemDecorationAdapter);
        recyclerView.setAdapter(dialogAdapter);

        // Fetching starts only after the views and adapter are set up, since both callbacks touch
        // them.
        load();
    }

    private void load() {

        // Subscribes on the IO scheduler for the request and observes on the main thread, which
        // the view and adapter updates in onSuccess need.
        RetrofitFactory.getINSTANCE()
                .getService(APIService.class)
                .publicPunchCard21Rank()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PublicPunchCard21RankBean>(BaseActivity.activity,"",true) {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        ToastUtil.showShortToast(AppUtils.getString(R.string.string_data_err));
                        // Any failure closes the sheet, so it never stays open with an empty or
                        // stale list.
                        RankListDialog.this.dismiss();
                    }

                    @Override
                    protected void onSuccess(BaseResp<PublicPunchCard21RankBean> resp) throws Exception {
                        mList.clear();
                        // A null ranking list is treated like an empty one: mList stays cleared
                        // and the empty view is shown.
                        if (resp.getData().getRankingList() != null){
                            mList.addAll(resp.getData().getRankingList());
                        }
                        dialogAdapter.notifyDataSetChanged();

                        // Exactly one of the two views is visible after each successful reply.
                        if (mList.isEmpty()){
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }else {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
