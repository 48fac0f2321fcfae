/*
 * Wraps BeautifulTeacherListData items together with total page and row counts.
 */
package uni.huilefu.bean

data class BeautifulTeacherListBean(
    val list: List<BeautifulTeacherListData>,
    val totalPage: Int,
    val totalRows: Int
)
