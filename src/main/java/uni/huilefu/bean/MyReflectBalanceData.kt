/*
 * Groups a list of account records with a balance and user name.
 */
package uni.huilefu.bean

data class MyReflectBalanceData(
    val account: List<MyReflectBalanceAccountData>,
    val balance: Double,
    val userName: String
)
