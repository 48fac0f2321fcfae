/*
 * Carries an integer flag and two optional strings, both defaulting to blank.
 */
package uni.huilefu.bean

class EventBusStringBean(
    val flag: Int,
    val type1: String = "",
    val type2: String = "",
)
