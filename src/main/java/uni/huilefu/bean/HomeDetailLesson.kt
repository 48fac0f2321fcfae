/*
 * Immutable pair of a course name and a trade date, both held as strings.
 */
package uni.huilefu.bean

data class HomeDetailLesson(val course_name:String,val trade_date:String)
