/*
 * Holds one course order entry with fields named exactly as the raw keys; remark is typed Any, so
 * its shape is not fixed, and price is a Double.
 */
package uni.huilefu.bean

data class BeautifulCourseOrderData(
    val out_trade_no: String,
    val address: String,
    val attr1: String,
    val attr2: String,
    val cou_id: Int,
    val course_img: String,
    val course_name: String,
    val created_time: String,
    val end_date: String,
    val id: Int,
    val lesson_id: Int,
    val price: Double,
    val region_id: Int,
    val remark: Any,
    val simName: String,
    val speech_id: Int,
    val start_date: String,
    val trade_date: String,
    val status: Int
)
