/*
 * Groups one classification's course catalogue entries and gives a multi-type list adapter its
 * item type.
 */
package uni.huilefu.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class CourseListDetailCourse(
    val classifyId: Int,
    val classifyName: String,
    val courseCatalogueList: MutableList<CourseListDetailCourseCatalogue>
): MultiItemEntity {
    /**
     * Yields 1 only when the catalogue has two or more entries, so 0 or 1 entry gives 0.
     */
    override val itemType: Int
        get() = if (courseCatalogueList.isNotEmpty() && courseCatalogueList.size>1)
            1 else 0
}
