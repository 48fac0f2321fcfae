/*
 * Holds a list of collection entries plus the total number of pages.
 */
package uni.huilefu.bean

data class MyCollectionBean(
    val list:List<MyCollectionData>,
    val totalPages:Int
)
