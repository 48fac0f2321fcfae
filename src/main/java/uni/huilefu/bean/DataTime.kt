package uni.huilefu.bean

/**
 * Year and month are kept as strings; select flags the chosen entry.
 */
data class DataTime(
    val year: String,        //年
    val month: String,         //月
    val select: Boolean,     //选择
)
