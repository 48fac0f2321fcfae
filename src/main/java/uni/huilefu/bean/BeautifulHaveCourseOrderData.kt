/*
 * Immutable holder for one course order's address, names, payment id and dates.
 */
package uni.huilefu.bean

data class BeautifulHaveCourseOrderData(
    val address: String,
    val course_name: String,
    val name: String,
    val paymentId: Int,
    val start_date: String,
    val trade_date: String
)
