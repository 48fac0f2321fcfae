/*
 * Groups a tab's courses and icon, and derives the list item type from how many courses it holds.
 */
package uni.huilefu.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class HomeNewCourseKind(
    val courseList: List<HomeNewCourse>,
    val icon: String,
    val tab: String
):MultiItemEntity{
    /**
     * For example, zero or one course gives 0, and two or more give 1.
     */
    override val itemType: Int get(){
        courseList?.let{
            if (!it.isEmpty() ){
                if(courseList.size>1){
                    return 1
                }
            }
        }
        return 0
    }
}
