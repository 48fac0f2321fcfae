/*
 * Holds a response whose data field is a Boolean, alongside failed, flag and message.
 */
package uni.huilefu.bean

data class IsLivingStatuData(
    val createDate: String,
    val data: Boolean,
    val failed: Boolean,
    val flag: Int,
    val message: String
)
