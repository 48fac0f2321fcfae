/*
 * Gson reads section from the JSON key Section, while rows and the three integer counts keep their
 * property names.
 */
package uni.huilefu.bean

import com.google.gson.annotations.SerializedName

data class AllCategoriesData(
    @SerializedName("Section") val section: List<AllCategoriesSection>,
    val rows: List<AllCategoriesRow>,
    val totalPage: Int,
    val totalRows: Int,
    val total: Int
)
