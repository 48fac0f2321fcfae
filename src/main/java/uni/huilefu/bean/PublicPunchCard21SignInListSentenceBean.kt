/*
 * Wraps a list of sentence entries in one read-only object.
 */
package uni.huilefu.bean

data class PublicPunchCard21SignInListSentenceBean(
    val list: List<PublicPunchCard21SignInListSentenceData>
)
