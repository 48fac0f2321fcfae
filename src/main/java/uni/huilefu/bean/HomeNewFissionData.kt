/*
 * Groups a list of fission entries with an icon and a tab string.
 */
package uni.huilefu.bean

data class HomeNewFissionData(
    val fissionList: List<HomeNewFissionX>,
    val icon: String,
    val tab: String
)
