/*
 * Holds one live chat message: sender, text, gift image URL, message type and online counts.
 */
package uni.huilefu.bean

data class LiveChatData(
    val fromUserName: String,
    val messageBody: String,
    val giftImageUrl: String,
    val messageType: Int = 0,
    val onlineCount: Int = 0,
    val onlineCountVirtual: Int = 0,
    var liwuid: Int = 0 // 0:发言 1:礼物(客户端自己添加)
)
