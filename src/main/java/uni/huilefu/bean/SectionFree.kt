/*
 * Holds one section record as twenty immutable properties; here id and couId are Int, not String.
 */
package uni.huilefu.bean

/**
 * equals, hashCode and copy cover all twenty properties, including sectionOrder.
 */
data class SectionFree(
    val attr1: String,
    val attr2: Int,
    val attr3: String,
    val attr4: String,
    val attr5: String,
    val autoAddTimes: Int,
    val couId: Int,
    val courseName: String,
    val createTime: String,
    val deleted: Int,
    val freeTrail: Int,
    val id: Int,
    val lowVideo: String,
    val playTimes: Int,
    val sectionLink: String,
    val sectionOrder: Int,
    val sectionTypeChoices: Int,
    val showTime: String,
    val title: String,
    val videoLength: Int
)
