/*
 * Pairs a list of HomeNewHead entries with an icon string.
 */
package uni.huilefu.bean

data class HomeNewHeadLines(
        val heads: List<HomeNewHead>,
        val icon: String
)
