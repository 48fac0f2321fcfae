/*
 * Course-list request filters where every field defaults, letting callers name only those they
 * set.
 */
package uni.huilefu.bean

data class BeautifulCourseListParam2(
    val page: Int = 1,
    val keywords: String = "",
    val speechId: Int = 0,
    val catalogueId: Int = 0,
    val date: String = "",
    val regionId: Int = 0 ,
    val limit: Int = 10 ,
    val status : Int = 0
)
