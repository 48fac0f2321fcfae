package uni.huilefu.utils

import android.content.Context
import android.util.AttributeSet
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView

/** The app's video player view (layout tag), the library's VideoView. */
class MyVideoView(context: Context, attrs: AttributeSet?) : VideoView<AbstractPlayer>(context, attrs)
