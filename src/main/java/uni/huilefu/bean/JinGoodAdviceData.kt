/*
 * Describes one advice item with media links, playback counters, ordering and flag fields.
 */
package uni.huilefu.bean

/**
 * Only type and isPlaying are var; isPlaying defaults to false, so callers may omit it and update
 * playback state in place.
 */
data class JinGoodAdviceData(
    val attr1: String,
    val attr2: Int,
    val attr3: String,
    val attr4: String,
    val attr5: String,
    val couId: Int,
    val createTime: String,
    val deleted: Int,
    val freeTrail: Int,
    val id: Int,
    val lowVideo: String,
    val playTimes: Int,
    val recommend: Int,
    val sectionLink: String,
    val sectionOrder: Int,
    val sectionTypeChoices: Int,
    val showTime: String,
    val title: String,
    var type: String,
    val videoLength: Int,
    val videoLink: String,
    var isPlaying: Boolean = false
)
