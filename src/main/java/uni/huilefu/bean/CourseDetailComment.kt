/*
 * Holds a list of CourseDetailContent entries with a total count and makes it Parcelable.
 * writeToParcel writes the list and then the count, and the Parcel constructor, reached through
 * CREATOR, must read them back in that same order.
 */
package uni.huilefu.bean

import android.os.Parcel
import android.os.Parcelable

data class CourseDetailComment(
    val content: List<CourseDetailContent>,
    val total: Int
) : Parcelable {
    constructor(source: Parcel) : this(
        ArrayList<CourseDetailContent>().apply {
            // readList fills this new list in place, using CourseDetailContent's class loader to
            // find each element's CREATOR.
            source.readList(this as List<Any?>, CourseDetailContent::class.java.classLoader)
        },
        source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeList(content)
        dest.writeInt(total)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CourseDetailComment> =
            object : Parcelable.Creator<CourseDetailComment> {
                override fun createFromParcel(source: Parcel): CourseDetailComment {
                    return CourseDetailComment(source)
                }

                override fun newArray(size: Int): Array<CourseDetailComment?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
