package uni.huilefu.bean

//社群分组选择
data class NumberGroupGroup(
        val groupId: Int,
        val groupLeaderId: Int,
        val groupLeaderName: String,
        val groupName: String,
        val headPortraitUrl: String,
        val userId: Int
)
