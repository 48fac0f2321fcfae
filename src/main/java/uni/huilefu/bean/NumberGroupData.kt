/*
 * Wraps a list of group entries in a single object.
 */
package uni.huilefu.bean

data class NumberGroupData(
    val groupList: List<NumberGroupGroup>
)
