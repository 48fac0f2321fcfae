/*
 * Immutable record of one user's profile fields and token, with data-class equality across all
 * properties.
 */
package uni.huilefu.bean

/**
 * Area, city and province are typed Any, so callers must check or cast their runtime type before
 * use.
 */
data class LoginBean(
    val area: Any,
    val attr2: String,
    val attr4: String,
    val avatar: String,
    val city: Any,
    val clubFlag: Int,
    val createdTime: String,
    val familyFlag: Int,
    val generalizeCode: String,
    val id: Int,
    val integral: Int,
    val jwtToken: String,
    val mobile: String,
    val name: String,
    val nickName: String,
    val pid: Int,
    val province: Any,
    val relation: String,
    val sex: Int,
    val updatedTime: String,
    val wxOpenId: String
)
