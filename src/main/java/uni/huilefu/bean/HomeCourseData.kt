/*
 * Holds one course entry as immutable, non-null values: numeric codes, boolean flags, many text
 * and link strings, and a list of teacher strings.
 */
package uni.huilefu.bean

/**
 * Equality, hashing and copy use all 23 constructor properties, so two entries are equal only when
 * every field, including the teachers list, matches.
 */
data class HomeCourseData(
    val attr5: String,
    val bgColor: String,
    val contentImageUrl: String,
    val couId: Int,
    val courseIntroduce: String,
    val dec: String,
    val freeTrail: Int,
    val freeVideoUrl: String,
    val h5Type: Int,
    val hasFreeIntroduce: Boolean,
    val headImg: String,
    val id: Int,
    val imgurl: String,
    val courseType: Int,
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
