/*
 * Describes one live session listing with its schedule, images, actor, column, access mode and
 * status codes, mostly as strings; liveDate is typed Any, so readers must check its runtime type.
 */
package uni.huilefu.bean

data class LiveListData(
    val actorName: String,
    val authMethod: String, // 1.选课才能观看  2.免费观看
    val beginTime: String,
    val columnName: String,
    val content: String,
    val dayOfWeek: Int,
    val endTime: String,
    val image1: String,
    val image2: String,
    val liveDate: Any,
    val liveId: Int,
    val shareContent: String, //没有需要为空，不能去掉该字段
    var status: String,
    val title: String,//标题
    val zhibpstatu: String, //1.直播中 2.直播未开始 3.直播已结束（需要去计算时间）
)
