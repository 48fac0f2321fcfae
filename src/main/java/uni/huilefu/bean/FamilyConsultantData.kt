/*
 * Consultant record whose favorite flag is its only var, so it can be changed in place.
 */
package uni.huilefu.bean

data class FamilyConsultantData(
    val attr1: String,
    val attr2: String?,
    val attr3: String,
    val attr4: String,
    val attr5: Any,
    val attr6: Any,
    var favorite: Boolean,
    val identityId: Int,
    val identityName: Any,
    val name: String,
    val userId: Int
)
