/*
 * Bottom sheet for adding or editing a habit target, where the user picks one icon from an
 * eight-column grid and types a name. Confirm hands the position, icon URL and name to a listener.
 * The constructor marks the icon matching an existing habit as selected and copies the list, and
 * onCreate fills the header and name from that habit and wires the grid. Tapping an icon updates
 * both the header preview and the selectImage field that onClick later checks.
 */
package uni.huilefu.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

import uni.huilefu.R;
import uni.huilefu.adapter.GoodHabitAddTargetPopupAdapter;
import uni.huilefu.bean.GoodHabitMannerImageData;
import uni.huilefu.bean.Habit;
import uni.huilefu.utils.GridItemDecoration8;
import uni.huilefu.utils.ToastUtil;
import uni.huilefu.utils.glide.GlideUtil;

public class GoodHabitAddTargetPopup extends BottomPopupView implements View.OnClickListener {
    private EditText etName;
    /**
     * Empty means no icon chosen yet; confirm is blocked until onCreate loads an existing habit's
     * image or the user taps an icon.
     */
    private String selectImage = "";
    /**
     * Handed back unchanged to onConfirm; the constructor always overwrites the -1 default.
     */
    private int adapterPosition=-1;
    private List<GoodHabitMannerImageData>mList;
    private Habit mBean;
    public GoodHabitAddTargetPopup(Context context, Integer position, Habit bean, List<GoodHabitMannerImageData>list, GoodHabitAddTargetPopupListener listener) {
        super(context);
        adapterPosition=position;
        mList=new ArrayList<>();
        // With no habit given, the items keep whatever selection flags the caller already set.
        if(bean!=null){
            mBean=bean;
            for (int i=0;i<list.size();i++){
                // Flags are set on the caller's item objects, since addAll below copies
                // references, not the items themselves.
                list.get(i).setSelect(list.get(i).getUrl().equals(bean.getImage()));
            }
        }
        mList.addAll(list);
        mListener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.good_habit_add_target_popup_layout;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        RelativeLayout rlt_context = findViewById(R.id.rlt_context);
        ImageView ivHeader = findViewById(R.id.ivHeader);
        etName=findViewById(R.id.etName);

        if(mBean!=null){
            selectImage=mBean.getImage();
            GlideUtil.loadImage(getContext(),selectImage,ivHeader);
            etName.setText(mBean.getTitle());
            etName.setSelection(etName.length());
        }

        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.tvConfirm).setOnClickListener(this);

        ViewGroup.LayoutParams layoutParams = rlt_context.getLayoutParams();
        layoutParams.width = XPopupUtils.getWindowWidth(getContext());
        // The content fills the window width and half its height, e.g. 1000 px for a 2000 px
        // window.
        layoutParams.height = (int) (XPopupUtils.getWindowHeight(getContext()) * .5f);

        GoodHabitAddTargetPopupAdapter goodHabitAddTargetPopupAdapter=new GoodHabitAddTargetPopupAdapter(R.layout.good_habit_add_target_popup_adapter,mList);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),8));
        recyclerView.addItemDecoration(new GridItemDecoration8(14,14,7,8));
        recyclerView.setAdapter(goodHabitAddTargetPopupAdapter);

        goodHabitAddTargetPopupAdapter.setGoodHabitAddTargetPopupListener(data->{
            selectImage=data.getUrl();
            GlideUtil.loadImage(getContext(),selectImage,ivHeader);
            for (int i=0;i<mList.size();i++){
                // Keeps a single selection by id: the tapped item becomes true, every other item
                // false, then the grid redraws.
                mList.get(i).setSelect(data.getId()==mList.get(i).getId());
            }
            goodHabitAddTargetPopupAdapter.notifyDataSetChanged();
        });

        goodHabitAddTargetPopupAdapter.notifyDataSetChanged();
    }

    private GoodHabitAddTargetPopupListener mListener;
    public interface GoodHabitAddTargetPopupListener {
        void onConfirm(int positione,String image,String name);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tvCancel) {
            dismiss();
        } else if (i == R.id.tvConfirm) {
            // Only an empty field is rejected; a name made of spaces passes.
            if(etName.getText().toString().isEmpty()){
                ToastUtil.showShortToast("请输入备注～");
                return;
            }
            if (selectImage.isEmpty()) {
                ToastUtil.showShortToast("请选择图标～");
                return;
            }
            // Without a listener the dialog stays open after a valid confirm.
            if (mListener != null) {
                mListener.onConfirm(adapterPosition,selectImage,etName.getText().toString());
                dismiss();
            }
        }
    }
}
