/*
 * Aggregates banners, long-list entries, buttons, course kinds, head lines and one long image into
 * one value.
 */
package uni.huilefu.bean

data class HomeNewData2(
    val longImg: String,
    val bannerList: List<HomeNewBanner>,
    val longList: List<HomeNewBanner>,
    val buttons: List<HomeNewButton>,
    val courseKinds: List<HomeNewCourseKind>,
    val headLines: HomeNewHeadLines
)
