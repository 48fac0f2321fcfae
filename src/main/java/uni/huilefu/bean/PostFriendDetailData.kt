/*
 * Immutable record with id, is_recommend and vip as Ints, and bg_pic and yl_imgurl as Strings.
 */
package uni.huilefu.bean

data class PostFriendDetailData(
    val bg_pic: String,
    val id: Int,
    val is_recommend: Int,
    val vip: Int,
    val yl_imgurl: String
)
