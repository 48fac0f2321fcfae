/*
 * Wraps the list of sign-in records in one read-only object.
 */
package uni.huilefu.bean

data class PublicPunchCard21SignInListBean(
    // 打卡记录列表
    val list: List<PublicPunchCard21SignInListData>
)
