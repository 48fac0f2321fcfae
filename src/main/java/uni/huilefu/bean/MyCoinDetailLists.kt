/*
 * Holds one detail record. Fields typed Any take a value of any non-null type, so callers must
 * check or cast them before doing arithmetic or formatting.
 */
package uni.huilefu.bean

data class MyCoinDetailLists(
    val actualPayment: Any,
    val classId: Int,
    val courseId: Any,
    val courseSectionId: Int,
    val detail: Int,
    val id: Int,
    val inMoney: Any,
    val leftMoney: Any,
    val leftPoints: Int,
    val mechaismId: Int,
    val modifyTime: String,
    val payId: Any,
    val payTime: Any,
    val payType: Any,
    val recordSn: String,
    val spCount: Any,
    val type: Int,
    val userId: Int,
    val ypCount: Any
)
