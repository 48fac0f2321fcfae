package uni.huilefu.bean

/**
 * is_success has three states here (2 means untested), unlike the 0/1 in AnimalGangsHistory.
 */
data class AnimalGangsTestData(
    //课程名称
    val curriculum: String,
    //章节id
    val id: String,
    //章节名称
    val theme: String,
    //试题总数
    val topic_count: Int,
    //0，未测试通过，1已测试通过，2未测试
    val is_success: Int,
    //课程序号
    val num: Int
)
