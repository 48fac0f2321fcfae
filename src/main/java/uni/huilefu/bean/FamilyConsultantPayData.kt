/*
 * Holds a payment's JSAPI request object with its outTradeNo trade number and a numeric payMethod.
 */
package uni.huilefu.bean

data class FamilyConsultantPayData(
    val jsapiRequest: FamilyConsultantJsapiRequestData,
    val outTradeNo: String,
    val payMethod: Int
)
