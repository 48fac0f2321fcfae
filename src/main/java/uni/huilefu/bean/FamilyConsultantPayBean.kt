/*
 * Wraps one payment payload with a failed flag, a numeric flag, a message and a creation date
 * string.
 */
package uni.huilefu.bean

data class FamilyConsultantPayBean(
    val createDate: String,
    val data: FamilyConsultantPayData,
    val failed: Boolean,
    val flag: Int,
    val message: String
)
