package uni.huilefu.bean

import com.google.gson.annotations.SerializedName

/**
 * List and Sum are capitalised JSON keys; sum is an Int, while order price is Double.
 */
data class BeautifulCourseProfitData(
    @SerializedName("List") val list: BeautifulCourseProfitList,
    @SerializedName("Sum") val sum: Int
)
