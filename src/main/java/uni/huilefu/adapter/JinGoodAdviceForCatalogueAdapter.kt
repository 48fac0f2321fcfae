/*
 * Lists catalogue entries by title, turns the entry whose isPlaying is set purple, and shows audio
 * or video play icons according to the mode given to setIsOnlyVideoOrAudio. Taps on an icon pass
 * the row position to the listener given to setListener; if no listener is set, the taps do
 * nothing. The mode is read only inside convert, so changing it affects rows only after they are
 * rebound.
 */
package uni.huilefu.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import uni.huilefu.R
import uni.huilefu.bean.JinGoodAdviceData
import uni.huilefu.bean.OnJinGoodAdviceAdapterListener
import uni.huilefu.utils.AppUtils
import uni.huilefu.utils.click
import uni.huilefu.utils.gone
import uni.huilefu.utils.visible

/**
 * 目录 adapter
 */
class JinGoodAdviceForCatalogueAdapter(res :Int,list: MutableList<JinGoodAdviceData>) : BaseQuickAdapter<JinGoodAdviceData, BaseViewHolder>(res,list) {

    //是否只播放video或者audio的标志
    private var mIsOnlyVideoOrAudio=0
    /**
     * Stays null until setListener is called; both click handlers use ?. so they are silent until
     * then.
     */
    private var mOnJinGoodAdviceAdapterListener: OnJinGoodAdviceAdapterListener?=null
    /**
     * A value of 1 shows only the audio icon and 2 shows only the video icon. Any other value,
     * including the default 0, goes to the else branch of the when below.
     */
    fun setIsOnlyVideoOrAudio(isOnlyVideoOrAudio:Int){
        mIsOnlyVideoOrAudio=isOnlyVideoOrAudio;
    }

    override fun convert(holder: BaseViewHolder, item: JinGoodAdviceData) {
        //标题
        holder.setText(R.id.tv_title, item.title)
        //正在播放字体颜色变紫
        if (item.isPlaying){
            holder.setTextColor(R.id.tv_title,AppUtils.getColor(R.color.color_AB62F5))
        }else{
            holder.setTextColor(R.id.tv_title,AppUtils.getColor(R.color.color_0f0f0f))
        }
        //显示音频或者视频的图标
        when(mIsOnlyVideoOrAudio){
            1->{
                holder.getView<View>(R.id.iv_music_play).visible()
                holder.getView<View>(R.id.iv_video_play).gone()
            }
            2->{
                holder.getView<View>(R.id.iv_music_play).gone()
                holder.getView<View>(R.id.iv_video_play).visible()
            }
            else->{
                holder.getView<View>(R.id.iv_music_play).visible()
                //是否有视频
                if (item.videoLink.isNullOrEmpty()){
                    holder.getView<View>(R.id.iv_video_play).gone()
                }else{
                    holder.getView<View>(R.id.iv_video_play).gone()
                }
            }
        }
        //播放音频
        holder.getView<View>(R.id.iv_music_play).click {
            // The position is read when the tap happens, not when the row was bound, so it
            // reflects any moves since binding.
            mOnJinGoodAdviceAdapterListener?.musicPlay(holder.position)
        }

        //播放视频
        holder.getView<View>(R.id.iv_video_play).click {
            mOnJinGoodAdviceAdapterListener?.videoPlay(holder.position)
        }
    }



    fun setListener(onJinGoodAdviceAdapterListener: OnJinGoodAdviceAdapterListener) {
        mOnJinGoodAdviceAdapterListener=onJinGoodAdviceAdapterListener
    }

}
