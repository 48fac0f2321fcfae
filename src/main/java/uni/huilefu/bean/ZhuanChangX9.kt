/*
 * Immutable holder for one entry's course id and name, play counters, video length, links and five
 * generic attr fields, compared by all sixteen properties.
 */
package uni.huilefu.bean

data class ZhuanChangX9(
    val attr1: String,
    val attr2: Int,
    val attr3: String,
    val attr4: String,
    val attr5: String,
    val autoAddTimes: Int,
    val couId: Int,
    val course_name: String,
    val freeTrail: Int,
    val id: Int,
    val lowVideo: String,
    val playTimes: Int,
    val sectionLink: String,
    val showTime: String,
    val title: String,
    val videoLength: Int
)
