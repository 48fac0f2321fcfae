/*
 * Wrapper whose c55 property Gson reads from the JSON key C55.
 */
package uni.huilefu.bean

import com.google.gson.annotations.SerializedName

data class AiNengRenShengData(
    @SerializedName("C55") val c55: AiNengRenShengC55
)
