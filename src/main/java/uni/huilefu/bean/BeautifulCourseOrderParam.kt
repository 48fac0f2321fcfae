/*
 * Paging request for orders, where limit defaults to ten per page.
 */
package uni.huilefu.bean

class BeautifulCourseOrderParam(
    val page: Int,
    val limit: Int = 10,
)
