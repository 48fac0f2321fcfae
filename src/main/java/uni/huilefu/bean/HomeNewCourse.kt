/*
 * Immutable value carrying one course entry's text, image and link URLs, numeric ids and teacher
 * names, with equality and copy built from all twenty-two properties.
 */
package uni.huilefu.bean

/**
 * The price is kept as a String, not a number, so it is passed along as text.
 */
data class HomeNewCourse(
    val attr5: String,
    val bgColor: String,
    val contentImageUrl: String,
    val couId: Int,
    val courseType: Int,
    val courseIntroduce: String,
    val dec: String,
    val freeTrail: Int,
    val freeVideoUrl: String,
    val hasFreeIntroduce: Boolean,
    val headImg: String,
    val id: Int,
    val imgurl: String,
    val isButton: Boolean,
    val link: String,
    val price: String,
    val sectionLink: String,
    val teachers: List<String>,
    val title: String,
    val type: Int,
    val webUrl: String,
    val listImg: String
)
