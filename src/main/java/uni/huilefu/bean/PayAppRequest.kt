/*
 * Payment request fields, all as strings; `package` needs backticks because package is a Kotlin
 * keyword.
 */
package uni.huilefu.bean

data class PayAppRequest(
        val appId: String,
        val nonceStr: String,
        val `package`: String,
        val partnerid: String,
        val prepayid: String,
        val sign: String,
        val timeStamp: String
)
