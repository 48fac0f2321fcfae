/*
 * Holds one row: amount, course name, mobile, modification time and name.
 */
package uni.huilefu.bean

data class MyBusinessProfitMoneyData2Row(
    val amount: Double,
    val course_name: String,
    val mobile: String,
    val modify_time: String,
    val name: String
)
