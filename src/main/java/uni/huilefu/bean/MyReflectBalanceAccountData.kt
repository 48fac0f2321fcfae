/*
 * Immutable record of one account: number, type, owner name, ID number, validity and remark.
 */
package uni.huilefu.bean

data class MyReflectBalanceAccountData(
    val accountNo: String,
    val accoutType: String,
    val createDate: String,
    val id: Int,
    val idNo: String,
    val isValid: String,
    val realName: String,
    val remark: String,
    val userId: Int
)
