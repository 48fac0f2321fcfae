/*
 * Carries an order's payment requests and its trade number.
 */
package uni.huilefu.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson reads the capitalized JSON keys AppRequest and RequestForm into these lower-camel
 * properties.
 */
data class BookOrderDetailData(
    @SerializedName("AppRequest") val appRequest: PayAppRequest,
    val jsapiRequest: BookOrderJsapiRequest,
    val outTradeNo: String,
    @SerializedName("RequestForm") val requestForm: String
)
