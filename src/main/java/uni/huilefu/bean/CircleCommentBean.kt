/*
 * Pairs one circle comment with the list of replies attached to it.
 */
package uni.huilefu.bean

data class CircleCommentBean(
    val comment: CircleCommentData,
    val replys: List<CircleReplyData>
)
