/*
 * Pairs a course code with its price, both kept as strings.
 */
package uni.huilefu.bean

data class MyBusinessProfitMoneyData (
    val price: String,
    val courseCode: String
)
