/*
 * Holds the read-only targetRecord list of GoodHabitMannerData entries, one field only.
 */
package uni.huilefu.bean

data class GoodHabitMannerBean(
    val targetRecord: List<GoodHabitMannerData>
)
