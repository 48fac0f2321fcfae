/*
 * One sign-in record linking a user to a lesson on a date.
 */
package uni.huilefu.bean

data class SignQueryData(
    val creationDatetime: String, //创建签到时间
    val lessonId: Int,
    val signDate: String,//签到日期
    val userId: Int
)
