/*
 * Wraps a read-only list of GoodHabitRecommendData entries under the name list.
 */
package uni.huilefu.bean

data class GoodHabitRecommendBean(
    val list: List<GoodHabitRecommendData>
)
