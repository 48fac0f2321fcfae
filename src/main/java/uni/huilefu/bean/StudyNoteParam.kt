package uni.huilefu.bean

// 学习笔记列表请求参数
data class StudyNoteParam(
    val pageNumber: Int,
    val lessonId: String,
    val shareType: String,
    val pageSize: Int = 10
)
