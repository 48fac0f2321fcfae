/*
 * Bundles a banner list with two HomeChildData sections, childGo and supperStudy.
 */
package uni.huilefu.bean

data class HomeNewData(
    val bannerList: List<BannerData>,
    val childGo: HomeChildData,
    val supperStudy: HomeChildData,
)
