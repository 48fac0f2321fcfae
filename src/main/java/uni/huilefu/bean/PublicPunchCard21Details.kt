/*
 * Carries the title and content nested under PublicPunchCard21DetailBean's details field.
 */
package uni.huilefu.bean

data class PublicPunchCard21Details(
    val content: String,
    val title: String
)
