package uni.huilefu.bean

/**
 * 美业通请求参数
 */
data class BeautifulTeacherParam(
    val page:Int,
    val keywords: String="",
    val limit:Int = 10,
){
}
