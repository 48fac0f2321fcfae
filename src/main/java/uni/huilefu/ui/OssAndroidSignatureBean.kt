/*
 * Response wrapper carrying OSS signature data with status fields.
 */
package uni.huilefu.ui

data class OssAndroidSignatureBean(
    val createDate: String,
    val `data`: OssAndroidSignatureData,
    val failed: Boolean,
    val flag: Int,
    val message: String
)
