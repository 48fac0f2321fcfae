/*
 * Wraps BeautifulTeacherData items together with total page and row counts.
 */
package uni.huilefu.bean

data class BeautifulTeacherBean(
    val list: List<BeautifulTeacherData>,
    val totalPage: Int,
    val totalRows: Int
)
