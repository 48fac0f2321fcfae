/*
 * Carries an integer flag and an optional message; as a plain class, equality is by identity.
 */
package uni.huilefu.bean

class EventBusBean(
    val flag: Int,
    val message: String = "",
)
