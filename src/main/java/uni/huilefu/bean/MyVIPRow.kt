/*
 * One row record; only selected is mutable, defaults to zero and counts in equality.
 */
package uni.huilefu.bean

data class MyVIPRow(
    val buy: Boolean,
    val id: Int,
    val mobile: String,
    val name: String,
    val nickName: String,
    val purchased: String,
    var selected: Int = 0
)
