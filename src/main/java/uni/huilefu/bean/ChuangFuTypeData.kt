/*
 * Stores every field as a String, amounts and isValid included, so values must be parsed before
 * any arithmetic or comparison.
 */
package uni.huilefu.bean

data class ChuangFuTypeData(
    val benefitAmount: String,
    val createDate: String,
    val createMemo: String,
    val createUserName: String,
    val isValid: String,
    val userId: String,
    val userType: String,
    val userTypeName: String,
    val withdrawAmount: String
)
