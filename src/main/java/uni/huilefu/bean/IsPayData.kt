/*
 * Holds a status string and a boolean flag, both read-only.
 */
package uni.huilefu.bean

data class IsPayData(
    val status: String,
    val rel: Boolean
)
