/*
 * Holds one fission entry: its course list plus text fields such as lecturer, price and hour.
 */
package uni.huilefu.bean

data class HomeNewFissionX(
        val courses: List<HomeNewFissionCourse>,
        val headImg: String,
        val desc: String,
        val courseTitle: String,
        val lecturer: String,
        val price: String,
        val hour: String,
        val job: String
)
