/*
 * Pairs a list of rows with a separate total; nothing here ties total to rows.size.
 */
package uni.huilefu.bean

data class MealNumberData(
    val rows: List<MealNumberRowData>,
    val total: Int
)
