/*
 * Holds a test result with user and invest ids, name, phone number and total score.
 */
package uni.huilefu.bean

data class CourseTestResultData(
    val appUserId: Int,
    val content: String,
    val id: Int,
    val investId: Int,
    val name: String,
    val phoneNo: String,
    val totalScore: Int
)
