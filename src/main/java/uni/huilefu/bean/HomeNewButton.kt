/*
 * Holds one home button entry as an immutable data class of four non-null strings.
 */
package uni.huilefu.bean

data class HomeNewButton(
    val icon:String,
    val title:String,
    val appIcon:String,
    val contentUrl:String
)
