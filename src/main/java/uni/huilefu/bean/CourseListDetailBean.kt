/*
 * Bundles everything a course list detail view shows: courses grouped by classification, several
 * expert lists, intro media and text, student feedback and showcases, button labels and a refresh
 * flag.
 */
package uni.huilefu.bean

/**
 * Every field is non-null and the lists are mutable, so holders can edit them in place.
 */
data class CourseListDetailBean(
    val courseList: MutableList<CourseListDetailCourse>,
    val expert1List: MutableList<CourseListDetailExpert>,
    val expert2List: MutableList<CourseListDetailExpert>,
    val expertSubList: MutableList<CourseListDetailExpert>,
    val subTeacherLongImage: AppIntroduceData,
    val buttons: MutableList<String>,
    //底部按钮
    val bottomButton: String,
    val isRefrish: Boolean, //        true为刷新数据
    val id: Int,
    val studentFeedback: String,
    val appIntroduce: AppIntroduceData,
    val introductionImgUrl: String,
    val introductionText: String,
    val studentShowList: MutableList<CourseListDetailStudentShow>,
    val title: String,
    val videoUrl: String,
    val momOil: MomOilData
)
