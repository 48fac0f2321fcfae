/*
 * Wraps one base-user record, which holds a mobile phone number and name.
 */
package uni.huilefu.bean

data class ExpandDetailBean2(
    val baseuser: ExpandDetailBaseUser
)
