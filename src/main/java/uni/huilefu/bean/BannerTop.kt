/*
 * Holds a read-only list of BannerData; equality and copy compare the list.
 */
package uni.huilefu.bean

data class BannerTop(val list: List<BannerData>)
