/*
 * Holds one section record as an immutable data class and replaces the generated toString with a
 * hand-written one. The override keeps the generated "Name(field=value, ...)" layout and the
 * constructor's field order. It puts a Unicode-escaped label in place of the Kotlin class name, so
 * log output shows that label and not AiNengRenShengSection.
 */
package uni.huilefu.bean

/**
 * Same properties as FamilyEducationSection except autoAddTimes; all nineteen feed the generated
 * equals, hashCode and copy.
 */
data class AiNengRenShengSection(
    val attr1: String,
    val attr2: Int,
    val attr3: String,
    val attr4: String,
    val attr5: String,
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
        // Values are joined by plain concatenation without quoting or escaping, so a title of "A,
        // B" prints as title=A, B and is indistinguishable from two separate entries. Int fields
        // print in decimal.
        return "\u7231\u80fd\u4eba\u751f(attr1=" + attr1 + ", attr2=" + attr2 + ", attr3=" + attr3 + ", attr4=" + attr4 +
                ", attr5=" + attr5 + ", couId=" + couId + ", createTime=" + createTime + ", deleted=" + deleted +
                ", freeTrail=" + freeTrail + ", id=" + id + ", lowVideo=" + lowVideo + ", playTimes=" + playTimes +
                ", recommend=" + recommend + ", sectionLink=" + sectionLink + ", sectionOrder=" + sectionOrder +
                ", sectionTypeChoices=" + sectionTypeChoices + ", showTime=" + showTime + ", title=" + title +
                ", videoLength=" + videoLength + ")"
    }
}
