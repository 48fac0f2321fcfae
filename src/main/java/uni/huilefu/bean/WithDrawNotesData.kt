/*
 * Immutable holder for one withdrawal record; approve_remark is typed Any, so it accepts any
 * value.
 */
package uni.huilefu.bean

data class WithDrawNotesData(
    val amount_reduced: Double,
    val approve_remark: Any,
    val create_date: String,
    val dic_name: String,
    val id: Int,
    val status: String
)
