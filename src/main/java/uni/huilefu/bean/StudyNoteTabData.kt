/*
 * Holds a study-note tab's text and value, plus a selection flag that can be changed and starts as
 * false.
 */
package uni.huilefu.bean

data class StudyNoteTabData(val text:String,val value:String,var isSelect:Boolean = false)
