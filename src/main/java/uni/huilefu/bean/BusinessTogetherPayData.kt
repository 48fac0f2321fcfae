/*
 * Immutable holder of appId, nonceStr, signature and timestamp, all kept as strings.
 */
package uni.huilefu.bean

data class BusinessTogetherPayData(
    val appId: String,
    val nonceStr: String,
    val signature: String,
    val timestamp: String
)
