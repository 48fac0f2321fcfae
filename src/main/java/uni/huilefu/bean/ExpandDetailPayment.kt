/*
 * Pairs a lesson id with a trade date string; both are non-null.
 */
package uni.huilefu.bean

data class ExpandDetailPayment(
    val lessonId: Int,
    val tradeDate: String
)
