package uni.huilefu.base

//基础返回实体
data class BaseResp<T>(
    var createDate: String,
    var flag: Int = 0,
    var data: T,
    var message: String = "",
    var failed: Boolean,
    var rel: Boolean,
    var status: Int,
    var errmsg: String,
    val answer: String,
    val code: Int,
    val mag: String
)
