/*
 * Shows picked images as tiles in a RecyclerView and, while the count is below the maximum,
 * appends one extra tile that acts as an add button. setImages copies the incoming list into
 * mData, appends a blank TImage as that tile and records it in isAdded, and getImages hands the
 * list back without it. Each bind wires the tile's click to the listener, reporting IMAGE_ITEM_ADD
 * for the add tile and IMAGE_ITEM_ONCLICK otherwise. The close button removes the image from mData
 * and, at the same index, from the hosting activity's list, so both lists must stay in the same
 * order. It then reports IMAGE_ITEM_DELETE and restores the add tile.
 */
package uni.huilefu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.model.TImage;

import uni.huilefu.R;
import uni.huilefu.ui.GoodHabitGiftActivity;
import uni.huilefu.ui.GoodHabitPublishActivity;
import uni.huilefu.ui.SendCircleActivity;
import uni.huilefu.utils.glide.GlideUtil;

public class GoodHabitPublishAdapter extends RecyclerView.Adapter<GoodHabitPublishAdapter.SelectedPicViewHolder> {
    /**
     * These codes are passed to onItemClick in its position argument, not as a list index.
     */
    public static int IMAGE_ITEM_ADD = 1;
    public static int IMAGE_ITEM_DELETE = -1;
    public static int IMAGE_ITEM_ONCLICK = 2;
    private Context mContext;
    private int maxImgCount;//图片最大数量
    private OnRecyclerViewItemClickListener listener;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.listener = listener;
    }

    private List<TImage> mData;
    private boolean isAdded;//是否手动添加了最后一个图片

    public void setImages(List<TImage> images){
        if (mData != null){
            mData.clear();
        }
        mData = new ArrayList<>(images);
        // Counts only the copied images, since the tile is not added yet; e.g. with maxImgCount 9,
        // three images give four items with the last as the add tile, while nine or more images
        // give no tile.
        if (getItemCount() < maxImgCount) {//当前数量小于最大值时，最后一张显示添加图片
            mData.add(new TImage());
            isAdded = true;
        } else {
            isAdded = false;
        }
        notifyDataSetChanged();
    }

    /**
     * When isAdded, returns a new list without the trailing tile; otherwise returns mData itself,
     * so changes to the result reach the adapter's data.
     */
    public List<TImage> getImages(){
        //返回新的集合，避免对原集合的更改
        if (isAdded) {//如果手动添加了，则最后一张不是用户添加的，不返回
            return new ArrayList<>(mData.subList(0, mData.size() - 1));
        }else {
            return mData;
        }
    }

    public boolean isAdded(){
        return isAdded;
    }

    /**
     * 九宫格图片适配器
     * @param context
     * @param images   展示的image集合
     * @param maxCount 图片的最大数量
     */
    public GoodHabitPublishAdapter(Context context, List<TImage> images, int maxCount){
        this.mContext = context;
        // Must be set before setImages, which compares the image count against it.
        this.maxImgCount = maxCount;
        setImages(images);
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_good_habit_publish,parent,false);
        return new SelectedPicViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(holder);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public  class  SelectedPicViewHolder extends RecyclerView.ViewHolder {
        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            ll_close = (LinearLayout) itemView.findViewById(R.id.ll_close);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
        }
        private LinearLayout ll_close;
        private ImageView iv_img;

        public void bind(SelectedPicViewHolder holder){
            // The position is captured here and used by both click handlers; the
            // notifyDataSetChanged after a delete rebinds every holder, so the captured positions
            // match the list again.
            final int position = holder.getAdapterPosition();

            itemView.setOnClickListener(v -> {
                if (listener != null)listener.onItemClick(v,(isAdded && position == getItemCount() - 1) ? IMAGE_ITEM_ADD : IMAGE_ITEM_ONCLICK,holder);
            });

            final TImage image = mData.get(position);
            if (isAdded && position == getItemCount() - 1) {//最后一个需要显示为添加图片
                clickPosition = IMAGE_ITEM_ADD;
                iv_img.setImageResource(R.mipmap.send_image_video);//这里需要自定义一个加号图片
                ll_close.setVisibility(View.GONE);
            } else {//普通图片
                clickPosition = IMAGE_ITEM_ONCLICK;
                if (image.getOriginalPath() != null)
                    GlideUtil.loadImage(mContext, image.getOriginalPath(), iv_img);
            }
            // Overrides the visibility chosen above: the close button shows only for items whose
            // original path is non-null and non-empty.
            if (mData.get(position).getOriginalPath() != null && !mData.get(position).getOriginalPath().equals(""))
                ll_close.setVisibility(View.VISIBLE);
            else
                ll_close.setVisibility(View.GONE);
            if (mData != null && mData.size() == 0)
                ll_close.setVisibility(View.VISIBLE);
            ll_close.setOnClickListener(v->{
                if (mData != null && mData.get(position).getOriginalPath() != null  && !mData.get(position).getOriginalPath().equals("")){
                    clickPosition = IMAGE_ITEM_DELETE;
                    if (mContext instanceof GoodHabitPublishActivity){
                        // Removes the same index from the activity's own list; any other host
                        // context leaves both lists untouched, yet the listener call and tile
                        // handling below still run.
                        mData.remove(position);
                        ((GoodHabitPublishActivity) mContext).getMList().remove(position);
                    } else if (mContext instanceof GoodHabitGiftActivity){
                        mData.remove(position);
                        ((GoodHabitGiftActivity)mContext).getList().remove(position);
                    }else if (mContext instanceof SendCircleActivity){
                        mData.remove(position);
                        ((SendCircleActivity)mContext).getList().remove(position);
                    }
                    if (listener != null)listener.onItemClick(v,clickPosition,holder);
                    // When the list was full there was no add tile, so deleting an image puts it
                    // back.
                    if (!isAdded){
                        mData.add(new TImage());
                        isAdded = true;
                    }
                    notifyDataSetChanged();

                }
            });
        }
    }

    public interface OnRecyclerViewItemClickListener {
        /**
         * 点击图片的事件回调
         * @param v
         * @param position 当前点击的位置（添加图片 or 普通图片）
         * @param holder
         */
        void onItemClick(View v, int position, SelectedPicViewHolder holder);
    }

    /**
     * Kind set by the last bind or delete; only the delete handler passes it to the listener, and
     * at that point it is always IMAGE_ITEM_DELETE.
     */
    private int clickPosition;

}
