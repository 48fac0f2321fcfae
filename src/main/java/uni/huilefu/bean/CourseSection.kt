/*
 * Holds one course section record as an immutable value with nineteen read-only properties; being
 * a data class it gets structural equals, hashCode, copy and componentN functions.
 */
package uni.huilefu.bean

data class 职场智库(val attr1: String, val attr2: Int, val attr3: String, val attr4: String, val attr5: String, val couId: Int, val createTime: String, val deleted: Int, val freeTrail: Int, val id: Int, val lowVideo: String, val playTimes: Int, val recommend: Int, val sectionLink: String, val sectionOrder: Int, val sectionTypeChoices: Int, val showTime: String, val title: String, val videoLength: Int) {
    override fun toString(): String {
        // Lists every property in declaration order, in the same form the data class would
        // generate.
        return "职场智库(attr1=$attr1, attr2=$attr2, attr3=$attr3, attr4=$attr4, attr5=$attr5, couId=$couId, createTime=$createTime, deleted=$deleted, freeTrail=$freeTrail, id=$id, lowVideo=$lowVideo, playTimes=$playTimes, recommend=$recommend, sectionLink=$sectionLink, sectionOrder=$sectionOrder, sectionTypeChoices=$sectionTypeChoices, showTime=$showTime, title=$title, videoLength=$videoLength)"
    }
}
