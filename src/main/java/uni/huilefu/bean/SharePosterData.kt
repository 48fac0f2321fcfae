/*
 * Describes one poster image; isSelect is a var, so selection can be changed in place.
 */
package uni.huilefu.bean

data class SharePosterData(
    val poster_url: String,
    val wx_url: String = "", //微信码
    var isSelect: Boolean = false, //是否选中
    val type: Int
)
