/*
 * Mutable entry with nullable fields whose natural ordering compares create_date after AppUtils
 * reformats it and converts it to a time.
 */
package uni.huilefu.bean

import uni.huilefu.utils.AppUtils

class MyProfitData : Comparable<MyProfitData> {
    var memo: String? = null
    var amount: Double? = null
    var relation_description: String? = null
    var name: String? = null
    var create_date: String? = null

    // Orders entries by their formatted creation time
    override fun compareTo(other: MyProfitData): Int {
        // The non-null assertions throw if either create_date is null or getTime returns null, so
        // sorting fails on such entries.
        val dateT1 = AppUtils.dealDateFormat(create_date!!)
        val getTimeT1 = AppUtils.getTime(dateT1)!!
        val dateT2 = AppUtils.dealDateFormat(other.create_date!!)
        val getTimeT2 = AppUtils.getTime(dateT2)!!
        return getTimeT1.compareTo(getTimeT2)
    }
}
