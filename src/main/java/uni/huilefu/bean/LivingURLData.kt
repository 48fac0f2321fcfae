/*
 * Immutable holder pairing a string payload with failure, integer flag, message and creation-date
 * fields.
 */
package uni.huilefu.bean

data class LivingURLData(
    val createDate: String,
    val data: String,
    val failed: Boolean,
    val flag: Int,
    val message: String
)
