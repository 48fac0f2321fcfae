/*
 * Holds one banner's display, course, pricing and link fields as an immutable data class with
 * generated equality and copy.
 */
package uni.huilefu.bean

data class BannerData(
    val attr5: String,
    val bgColor: String,
    val freeVideoUrl: String,
    val id: Int,
    val couId:Int,
    val imgurl: String,
    val courseType:Int,
    val type: Int,
    val courseIntroduce:String,
    val price: String,
    val headImg: String,
    val webUrl: String,
    val title: String,
    val contentImageUrl: String,
    val isButton:Boolean,
)
