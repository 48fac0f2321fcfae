/*
 * Holds a user's mobile phone number and name as strings.
 */
package uni.huilefu.bean

data class ExpandDetailBaseUser(
    val mobilePhone: String,
    val name: String
)
