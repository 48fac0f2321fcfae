/*
 * Wraps one list of GoodHabitTabData so that it travels as a single value.
 */
package uni.huilefu.bean

data class GoodHabitTabBean(
    val list: List<GoodHabitTabData>
)
