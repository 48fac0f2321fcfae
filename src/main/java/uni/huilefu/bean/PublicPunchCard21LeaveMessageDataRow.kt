/*
 * Holds one leave-message row; fields typed Any accept a non-null value of any type, unlike the
 * String fields.
 */
package uni.huilefu.bean

data class PublicPunchCard21LeaveMessageDataRow(
    val attr1: Any,
    val attr2: String,
    val attr3: String,
    val attr4: String,
    val attr5: String,
    val content: String,
    val createDatetime: String,
    val createUserId: Any,
    val lessonId: Any,
    val nickName: String,
    val shareDate: String,
    val shareId: Int,
    val shareType: Any
)
