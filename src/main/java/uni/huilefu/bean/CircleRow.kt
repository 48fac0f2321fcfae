/*
 * Immutable record of one circle: id, name, orders value and deleted flag.
 */
package uni.huilefu.bean

data class CircleRow(
    val deleted: Int,
    val id: Int,
    val name: String,
    val orders: Int
)
