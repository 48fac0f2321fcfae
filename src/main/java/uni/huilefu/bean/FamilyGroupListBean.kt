/*
 * Wraps groupList, a read-only list of FamilyGroupListData entries.
 */
package uni.huilefu.bean

data class FamilyGroupListBean(
    val groupList: List<FamilyGroupListData>)
