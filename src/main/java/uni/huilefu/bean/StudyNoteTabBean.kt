/*
 * Wraps a list of StudyNoteTabData entries under the single field tab.
 */
package uni.huilefu.bean

data class StudyNoteTabBean(
    val tab: List<StudyNoteTabData>
)
