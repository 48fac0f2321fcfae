package uni.huilefu.bean

/** Answer of inviteCode: the name of the user who owns the invite code. */
data class InviteBean(
    val name: String?
)
