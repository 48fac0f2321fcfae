/*
 * Holds one home banner entry as an immutable value type with generated equality, hashing, copy
 * and toString.
 */
package uni.huilefu.bean

/**
 * Every field is non-null, and price is kept as text rather than as a number.
 */
data class HomeNewBanner(
    val attr5 :String,
    val bgColor:String,
    val contentImageUrl:String,
    val couId:Int,
    val courseType:Int,
    val courseIntroduce:String,
    val freeVideoUrl:String,
    val h5ImgUrl:String,
    val hasFreeIntroduce:Boolean,
    val headImg:String,
    val id:Int,
    val imgurl:String,
    val isButton:Boolean,
    val link:String,
    val price:String,
    val title:String,
    val type:Int,
    val webUrl:String,
    val listImg:String
)
