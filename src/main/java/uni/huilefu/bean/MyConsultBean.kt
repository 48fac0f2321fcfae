/*
 * Wraps a list of consult entries, with no paging or count field.
 */
package uni.huilefu.bean

data class MyConsultBean(
    val list: List<MyConsultData>

)
