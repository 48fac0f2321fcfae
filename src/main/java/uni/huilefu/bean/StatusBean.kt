/*
 * Status result carrying a numeric status, two booleans and three message strings.
 */
package uni.huilefu.bean

data class StatusBean(
    val status: Int,
    val rel: Boolean,
    val remark: String,
    val errmsg: String,
    val message: String,
    val failed: Boolean
)
