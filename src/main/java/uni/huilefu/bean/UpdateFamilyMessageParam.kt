/*
 * Holds one family profile as seventeen read-only String properties covering child, parents,
 * avatar, remark and five generic attributes.
 */
package uni.huilefu.bean

/**
 * A plain class, so equality is by reference and no copy or component functions are generated.
 */
class UpdateFamilyMessageParam(
    val attr1: String,
    val attr2: String,
    val attr3: String,
    val attr4: String,
    val attr5: String,
    val childAge: String,
    val childName: String,
    val childSex: String,
    val createDatetime: String,
    val familyUserId: String,
    val fatherName: String,
    val fatherPhone: String,
    val headImg: String,
    val motherName: String,
    val motherPhone: String,
    val remark: String,
    val wx: String
)
