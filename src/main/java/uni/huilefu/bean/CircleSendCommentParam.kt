package uni.huilefu.bean

import uni.huilefu.Globals
import uni.huilefu.utils.AppUtils

/**
 * Parameters for sending a comment; author, headImg and dateline default from Globals and
 * AppUtils.getDataStr(), read at each construction.
 */
data class CircleSendCommentParam(
    val authorid: String,
    val commentContent: String,
    val pid: Int,
    val postId: Int,
    val author: String = Globals.USER_NICKNAME,
    val dateline: String = AppUtils.getDataStr(),
    val headImg: String = Globals.USER_AVATAR,
)
