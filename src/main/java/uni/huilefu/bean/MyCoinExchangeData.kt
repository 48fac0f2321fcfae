/*
 * Holds one coin exchange record: course and section ids, image, modify time and recordSn.
 */
package uni.huilefu.bean

data class MyCoinExchangeData(
    val courseId: Int,
    val courseImg: String,
    val courseSectionId: Int,
    val modifyTime: String,
    val recordSn: String
)
