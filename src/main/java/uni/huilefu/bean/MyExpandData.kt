/*
 * Holds six read-only strings, with equals, hashCode and copy generated by the data class.
 */
package uni.huilefu.bean

data class MyExpandData(
    val avatar: String,
    val createdTime: String,
    val id: String,
    val mobile: String,
    val name: String,
    val nickName: String
)
