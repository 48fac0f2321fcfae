package uni.huilefu.bean

/**
 * Description: 亲子班列表
 */
data class FamilyGroupListData(
    val createDatetime: String,
    val groupId: Int,
    val groupName: String,
    val headPortraitUrl: String,
    val ownerUserId: Int,
    val validity: String
)
