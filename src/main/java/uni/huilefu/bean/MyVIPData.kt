/*
 * Combines a list of count pairs with one paged row list.
 */
package uni.huilefu.bean

data class MyVIPData(
    val count: List<MyVIPCount>,
    val list: MyVIPList
)
