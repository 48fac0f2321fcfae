/*
 * Describes one entry in PublicPunchCard21DiaryBean's rowList page, whose lessonId and shareType
 * correspond to the request fields in PublicPunchCard21DiaryParam.
 */
package uni.huilefu.bean

data class PublicPunchCard21DiaryRow(
    val attr1: String,
    val attr2: String,
    val attr3: String,
    val attr4: String,
    val attr5: String,
    val content: String,
    val createDatetime: String,
    val createUserId: String,
    val lessonId: String,
    val nickName: String,
    val shareDate: String,
    val shareId: String,
    val shareType: String
)
