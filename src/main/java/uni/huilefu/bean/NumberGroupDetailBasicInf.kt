/*
 * Immutable holder for a group's basic details; equality compares all six properties.
 */
package uni.huilefu.bean

data class NumberGroupDetailBasicInf(
    val create_datetime: String,
    val group_id: Int,
    val group_name: String,
    val head_portrait_url: String,
    val owner_user_id: Int,
    val validity: String
)
