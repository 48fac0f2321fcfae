package uni.huilefu.bean

//圈友功能选择
data class PostFriendData(
    val id: Int,
    val name: String,
    val pid: Int,
    var isSelect: Boolean
)
