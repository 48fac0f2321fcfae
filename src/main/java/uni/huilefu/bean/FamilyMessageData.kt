/*
 * Groups FamilyMessageAnswer and FamilyMessageArchive lists with an isAnswered flag.
 */
package uni.huilefu.bean

data class FamilyMessageData(
    val answer: List<FamilyMessageAnswer>,
    val archive: List<FamilyMessageArchive>,
    val isAnswered: Boolean
)
