/*
 * Holds one profit record: the paid amount as a Double, user id, name, avatar, course id and
 * modification time.
 */
package uni.huilefu.bean

data class MyBusinessProfitData (
    val actualPayment: Double,
    val avatar: String,
    val courseId: Int,
    val id: Int,
    val mechaismId: Int,
    val modifyTime: String,
    val recordSn: String,
    val type: Int,
    val userId: Int,
    val username: String
)
