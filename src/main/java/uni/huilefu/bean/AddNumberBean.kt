/*
 * Data class pairing a group id with a read-only list of user ids.
 */
package uni.huilefu.bean

data class AddNumberBean(
    val groupId: Int,
    val userIdList: List<Int>
)
