/*
 * Data class pairing a group id with a mutable list of catalogue ids.
 */
package uni.huilefu.bean

data class AddCourseBean(
    val groupId: Int,
    val catalogueIdList: MutableList<Int>
)
