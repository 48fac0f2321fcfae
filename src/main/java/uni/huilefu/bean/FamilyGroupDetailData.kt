/*
 * One member entry. The selected field defaults to 0 when omitted.
 */
package uni.huilefu.bean

data class FamilyGroupDetailData(
    val name: String,
    val userId: Int,
    val selected: Int = 0
)
