/*
 * Holds one section row as mutable, nullable fields that can be filled in one by one, and orders
 * rows by the leading part of their title.
 */
package uni.huilefu.bean

class AllCategoriesRow :Comparable<AllCategoriesRow>{
    var attr1: String? = null
    var attr2 : Int? = null
    var attr3 : String? = null
    var attr4 : String? = null
    var attr5 : String? = null
    var autoAddTimes : Int? = null
    var clickTimes : Int? = null
    var couId : Int? = null
    var createTime: String? = null
    var deleted: Int? = null
    var freeTrail: Int? = null
    var id : Int? = null
    var light : String? = null
    var lowVideo : String? = null
    var playTimes : Int? = null
    var recommend : Int? = null
    var sectionLink : String? = null
    var sectionOrder : Int? = null
    var sectionTypeChoices : Int? = null
    var showTime : String? = null
    var title : String? = null
    var videoLength: Int? = null
    /**
     * Compares the text before the first "、" in each title as plain strings, so "10、x" sorts
     * before "2、y"; a null title throws through the !! operator.
     */
    override fun compareTo(other: AllCategoriesRow): Int {
        return this.title!!.split("、")[0].compareTo(other.title!!.split("、")[0])
    }
}
