/*
 * Parameter object wrapping a single non-null zxsId string.
 */
package uni.huilefu.bean

data class FamilyConsultantFavoriteAddParam(
    val zxsId: String
)
