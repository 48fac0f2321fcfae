/*
 * Holds one flat record that carries book fields and course fields together; the data class
 * modifier generates equality, hashing, copy and toString over every constructor property.
 */
package uni.huilefu.bean

/**
 * All properties are read-only except bookNum, which defaults to 0 and can change after
 * construction; the fields typed Any accept values of any non-null type.
 */
data class LiveSaleListData(
    val author: String,
    val bookId: Int,
    val bookName: String,
    val coverImageFilename: String,
    val isValid: String,
    val liveSale: String,
    val sortOrder: Int,
    val unitprice: Double,
    val attr1: Int,
    val attr2: String,
    val attr3: Int,
    val attr4: Int,
    val brief: String,
    val code: String,
    val course_img: String,
    val course_name: String,
    val help: Any,
    val hours: String,
    val id: Int,
    val is_pay: Int,
    val light: String,
    val orders: Int,
    val price: Double,
    val pub_date: String,
    val study_num: Int,
    val summary: Any,
    val teachers: Int,
    val value_harvest: Any,
    val what_to_study_brief: Any,
    val why_study: Any,
    var bookNum: Int = 0
)
