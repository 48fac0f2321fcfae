/*
 * Immutable record of a family profile's identifiers, contact fields and codes.
 */
package uni.huilefu.bean

data class FamilyProfileData (
    val createdTime: String,
    val generalizeCode: String,
    val id: Int,
    val mobile: String,
    val name: String,
    val nickName: String,
    val wxQrCode: String
)
