/*
 * Immutable holder for a response with error code, ticket and url; errMsg and expireSeconds are
 * typed Any.
 */
package uni.huilefu.bean

data class WxCodeData(
    val errCode: String,
    val errMsg: Any,
    val expireSeconds: Any,
    val ticket: String,
    val url: String
)
