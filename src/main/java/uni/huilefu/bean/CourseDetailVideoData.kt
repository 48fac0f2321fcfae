/*
 * Immutable record of counters, link and time strings, and flags; as a data class, equals,
 * hashCode and copy cover all twenty-three properties.
 */
package uni.huilefu.bean

/**
 * light and videoLink accept any non-null value type.
 */
data class CourseDetailVideoData(
    val attr1: String,
    val attr2: Int,
    val attr3: String,
    val attr4: String,
    val attr5: String,
    val autoAddTimes: Int,
    val clickTimes: Int,
    val couId: Int,
    val createTime: String,
    val deleted: Int,
    val freeTrail: Int,
    val id: Int,
    val light: Any,
    val lowVideo: String,
    val playTimes: Int,
    val recommend: Int,
    val sectionLink: String,
    val sectionOrder: Int,
    val sectionTypeChoices: Int,
    val showTime: String,
    val title: String,
    val videoLength: Int,
    val videoLink: Any
)
