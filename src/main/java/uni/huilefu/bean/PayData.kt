package uni.huilefu.bean

import com.google.gson.annotations.SerializedName

/**
 * AppRequest and RequestForm are upper-case JSON keys, mapped with @SerializedName.
 */
data class PayData(
    @SerializedName("AppRequest") val appRequest: PayAppRequest,
    val outTradeNo: String,
    val payMethod: Int,
    @SerializedName("RequestForm") val requestForm: String
)
