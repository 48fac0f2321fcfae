/*
 * Immutable holder of six string fields for a signed request; `package` is in backticks because it
 * is a Kotlin keyword.
 */
package uni.huilefu.bean

data class BookOrderJsapiRequest(
    val appId: String,
    val nonceStr: String,
    val `package`: String,
    val paySign: String,
    val signType: String,
    val timeStamp: String
)
