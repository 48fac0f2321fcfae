/*
 * Immutable record of a user's type, validity, creation details and benefit and withdraw amounts.
 */
package uni.huilefu.bean

data class TeenAgeIdentityData(
    val benefitAmount: Double,
    val createDate: String,
    val createMemo: Any,
    val createUserName: Any,
    val isValid: String,
    val userId: Int,
    val userType: String,
    val userTypeName: String,
    val withdrawAmount: Double
)
