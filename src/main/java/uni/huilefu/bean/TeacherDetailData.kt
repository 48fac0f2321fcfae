/*
 * Immutable teacher profile with user id, name, avatar, advertise text, introduction and
 * introduction image.
 */
package uni.huilefu.bean

data class TeacherDetailData(
    val advertise: String,
    val avatar: String,
    val introduce: String,
    val userId: Int,
    val userName: String,
    val introduce_img: String
)
