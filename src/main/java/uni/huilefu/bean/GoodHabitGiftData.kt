/*
 * Holds one gift option; select is mutable and counts in equals and hashCode.
 */
package uni.huilefu.bean

data class GoodHabitGiftData(
    val src : Int,
    val title : String,
    val placeholder : String,
    var select : Boolean
)
