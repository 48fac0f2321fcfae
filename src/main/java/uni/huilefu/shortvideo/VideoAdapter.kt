/*
 * Binds course items to short-video rows: each row shows the item's title and sets up a player
 * with the cache proxy's URL for the item's link. While a row is bound, the next item's video is
 * preloaded through the same proxy so that swiping ahead can play from cache.
 */
package uni.huilefu.shortvideo

import android.app.Activity
import android.util.Log
import cn.jzvd.Jzvd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.danikula.videocache.HttpProxyCacheServer
import uni.huilefu.MyApplication
import uni.huilefu.R
import uni.huilefu.bean.WangLuoCourseData

class VideoAdapter(activity: Activity) :
    BaseQuickAdapter<WangLuoCourseData, BaseViewHolder>(R.layout.short_item_video) {
    var activity: Activity = activity;
    override fun convert(holder: BaseViewHolder, item: WangLuoCourseData) {
        holder.setText(R.id.username_tv, item.title)
        val proxy: HttpProxyCacheServer? = MyApplication.StaticParams.getProxy(activity)
        // The last row has no next item, so it preloads nothing.
        if (holder.layoutPosition + 1 < itemCount) {

            // preload the next video through the cache proxy
            val item = getItem(holder.layoutPosition + 1)
            proxy!!.preLoad(item.sectionLink, 10)
        }
        val s: String = proxy?.getProxyUrl(item.sectionLink).toString()
        setPlay(holder.getView<JzvdStdTikTok>(R.id.jz_video), s)
    }

    fun setPlay(jzvdStdTikTok: JzvdStdTikTok, path: String) {
        Log.e("VideoAdapter", path)
        // These are global Jzvd flags, so setting them here affects every player, not just this
        // row.
        Jzvd.SAVE_PROGRESS = false
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
        jzvdStdTikTok.setUp(path, "", 1)
    }

}
