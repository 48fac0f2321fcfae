/*
 * Wraps the single integer totalPopular in an immutable value object.
 */
package uni.huilefu.bean

data class MyExpandPeople(
    val totalPopular : Int
)
