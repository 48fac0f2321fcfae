/*
 * Course query where catalogueId is required and speechId, month and regionId may be null.
 */
package uni.huilefu.bean

data class BeautifulCourseParam(
    val pageNumber: Int = 1,
    val catalogueId: Int,
    val speechId: String?,
    val month: String?,
    val regionId: String?,
    val pageSize: Int = 10,
)
