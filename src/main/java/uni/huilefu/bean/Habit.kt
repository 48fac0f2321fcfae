/*
 * Record whose content, image and title can be reassigned, while id and isDetail stay fixed.
 */
package uni.huilefu.bean

data class Habit(
    var content: String,
    val id: String,
    var image: String,
    val isDetail: String,
    var title: String
)
