/*
 * Immutable user summary with value equality over its six fields.
 */
package uni.huilefu.bean

data class UserMessageData(
    val attr2: String,
    val avatar: String,
    val mobile: String,
    val nickName: String,
    val dignity: Int,
    val id: Int
)
