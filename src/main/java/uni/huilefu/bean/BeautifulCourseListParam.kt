/*
 * Carries paging and filter values for a course-list request.
 */
package uni.huilefu.bean

import uni.huilefu.utils.AppUtils

class BeautifulCourseListParam (
    val page: Int,
    val status: Int,
    val regionId: Int,
    val keywords: String = "",
    val limit: Int = 10,
    val date: String = AppUtils.getDataStr(System.currentTimeMillis(), "yyyy-MM-dd")
)
