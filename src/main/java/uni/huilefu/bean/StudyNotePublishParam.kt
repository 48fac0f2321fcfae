package uni.huilefu.bean

import uni.huilefu.Globals
import uni.huilefu.utils.AppUtils

// 学习笔记发布请求参数
data class StudyNotePublishParam(
    val attr1: String,
    val content: String,
    val lessonId: String,
    val shareType: String,
    val attr2: String = "",
    val attr5: String = "demoData",
    val attr3: String = Globals.USER_AVATAR,
    val attr4: String = Globals.USER_NICKNAME,
    val shareDate: String = AppUtils.getTimeToString(System.currentTimeMillis())
)
