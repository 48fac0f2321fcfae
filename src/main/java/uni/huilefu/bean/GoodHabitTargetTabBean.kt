/*
 * Wraps one list of GoodHabitTargetTabData records in a single property.
 */
package uni.huilefu.bean

data class GoodHabitTargetTabBean(
    val list: List<GoodHabitTargetTabData>
)
