/*
 * Bundles the course, slide, free-course and TheMap lists of one response.
 */
package uni.huilefu.bean

data class HomePageData(
    val familyEdu_courses: List<FamilyEduCourse>,
    val familyEdu_slides: List<FreeCourse>,
    val freeCourses: List<FreeCourse>,
    val theMap: List<TheMap>
)
