/*
 * Page-style wrapper holding a count, a list of PostFriendDetailData and a pageNum.
 */
package uni.huilefu.bean

data class PostFriendDetailBean(
    val count: Int,
    val list: List<PostFriendDetailData>,
    val pageNum: Int
)
