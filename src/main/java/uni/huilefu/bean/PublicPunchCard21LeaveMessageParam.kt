/*
 * Page query for leave messages; pageNumber is passed as a String while pageSize stays an Int.
 */
package uni.huilefu.bean

data class PublicPunchCard21LeaveMessageParam(
    val lessonId: String,
    val pageNumber: String,
    val shareType: String,
    //一页返回条数
    val pageSize: Int = 20
)
