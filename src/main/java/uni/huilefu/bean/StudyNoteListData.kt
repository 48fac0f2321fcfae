/*
 * One element of StudyNoteListBean.rowList. createUserId, lessonId and shareType are typed Any, so
 * callers must check their runtime type before using them.
 */
package uni.huilefu.bean

data class StudyNoteListData(
    val attr1: String,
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
