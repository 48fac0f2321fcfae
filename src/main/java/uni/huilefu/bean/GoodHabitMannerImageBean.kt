/*
 * Wraps a read-only list of GoodHabitMannerImageData entries under the name list.
 */
package uni.huilefu.bean

data class GoodHabitMannerImageBean(
    val list: List<GoodHabitMannerImageData>
)
