/*
 * Immutable holder for a single playCode string.
 */
package uni.huilefu.bean

data class PasswordData(
    val playCode:String
)
