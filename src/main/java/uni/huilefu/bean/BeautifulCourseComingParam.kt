/*
 * Page request whose pageSize defaults to 10 when only pageNumber is given.
 */
package uni.huilefu.bean

data class BeautifulCourseComingParam(
    val pageNumber: Int,
    val pageSize: Int = 10
)
