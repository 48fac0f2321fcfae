/*
 * Wraps memberList, a read-only list of FamilyGroupDetailData entries.
 */
package uni.huilefu.bean

data class FamilyGroupDetailBean(
    val memberList: List<FamilyGroupDetailData>
)
