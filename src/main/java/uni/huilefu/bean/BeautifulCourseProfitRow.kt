/*
 * Immutable record pairing a Double amount with course name, modification time and name strings.
 */
package uni.huilefu.bean

data class BeautifulCourseProfitRow(
    val amount: Double,
    val course_name: String,
    val modify_time: String,
    val name: String
)
