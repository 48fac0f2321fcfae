package uni.huilefu.bean

/**
 * Description: 宝测问答
 */
data class FamilyMessageAnswerList(
    val title: String,
    var isSelect: Boolean
)
