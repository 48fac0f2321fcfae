/*
 * Carries one section record of twenty values, including autoAddTimes, and overrides toString to
 * print them all under an escaped label instead of the class name.
 */
package uni.huilefu.bean

/**
 * Because this is a data class, equality compares all twenty constructor values, so two records
 * that differ only in autoAddTimes are unequal.
 */
data class FamilyEducationSection(
    val attr1: String,
    val attr2: Int,
    val attr3: String,
    val attr4: String,
    val attr5: String,
    val autoAddTimes: Int,
    val couId: Int,
    val createTime: String,
    val deleted: Int,
    val freeTrail: Int,
    val id: Int,
    val lowVideo: String,
    val playTimes: Int,
    val recommend: Int,
    val sectionLink: String,
    val sectionOrder: Int,
    val sectionTypeChoices: Int,
    val showTime: String,
    val title: String,
    val videoLength: Int
) {
    // Uses the readable class name in the output.
    override fun toString(): String {
        // The printed order follows the constructor order, with autoAddTimes between attr5 and
        // couId; new properties must be added here by hand.
        return "\u5bb6\u5ead\u6559\u80b2(attr1=" + attr1 + ", attr2=" + attr2 + ", attr3=" + attr3 + ", attr4=" + attr4 +
                ", attr5=" + attr5 + ", autoAddTimes=" + autoAddTimes + ", couId=" + couId + ", createTime=" +
                createTime + ", deleted=" + deleted + ", freeTrail=" + freeTrail + ", id=" + id + ", lowVideo=" +
                lowVideo + ", playTimes=" + playTimes + ", recommend=" + recommend + ", sectionLink=" + sectionLink +
                ", sectionOrder=" + sectionOrder + ", sectionTypeChoices=" + sectionTypeChoices + ", showTime=" +
                showTime + ", title=" + title + ", videoLength=" + videoLength + ")"
    }
}
