package uni.huilefu.shortvideo

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.JzvdStd

/** The short video page player: the library's standard player as it is. */
class JzvdStdTikTok : JzvdStd {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
