/*
 * Record of one course section with video, ordering and play-count fields; freeTrail and title are
 * var, so only those two can be reassigned after construction.
 */
package uni.huilefu.bean

data class FreeCourse(
    val attr1: String,
    val attr2: Int,
    val attr3: String,
    val attr4: String,
    val attr5: String,
    val couId: Int,
    val createTime: String,
    val deleted: Int,
    var freeTrail: Int,
    val id: Int,
    val lowVideo: String,
    val playTimes: Int,
    val sectionLink: String,
    val sectionOrder: Int,
    val sectionTypeChoices: Int,
    val showTime: String,
    var title: String,
    val videoLength: Int,
    val recommend: Int,
    val autoAddTimes: Int,
)
