package uni.huilefu.bean

//学习笔记列表
data class StudyNoteListBean(
    val currentPage: Int,
    val pageCount: Int,
    val pageSize: Int,
    val rowList: List<StudyNoteListData>,
    val totalRows: Int
)
