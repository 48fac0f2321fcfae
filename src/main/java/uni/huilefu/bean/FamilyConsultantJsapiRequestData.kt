/*
 * Six string fields; package needs backticks because it is a Kotlin keyword.
 */
package uni.huilefu.bean

data class FamilyConsultantJsapiRequestData(
    val appId: String,
    val nonceStr: String,
    val `package`: String,
    val paySign: String,
    val signType: String,
    val timeStamp: String
)
