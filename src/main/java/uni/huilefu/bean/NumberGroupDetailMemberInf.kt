/*
 * Immutable pair of a member's name and mobile string.
 */
package uni.huilefu.bean

data class NumberGroupDetailMemberInf(
    val mobile: String,
    val name: String
)
