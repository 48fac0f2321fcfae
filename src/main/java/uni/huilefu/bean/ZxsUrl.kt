/*
 * Immutable record holding one Boolean flag and four non-null strings.
 */
package uni.huilefu.bean

data class ZxsUrl(
    val hasZxs: Boolean,
    val name: String,
    val nickName: String,
    val mobile: String,
    val wxQrCodeUrl: String
)
