/*
 * Holds one entry of account, content, date and ids, and makes it Parcelable so it can be written
 * to and rebuilt from a Parcel, including as an element of CourseDetailComment's list.
 * writeToParcel and the Parcel constructor handle the six fields in one fixed order.
 */
package uni.huilefu.bean

import android.os.Parcel
import android.os.Parcelable

data class CourseDetailContent(
    val account: String?,
    val attr1: String?,
    val content: String?,
    val courseId: Int,
    val date: String?,
    val id: Int
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; readString returns null
     * wherever writeString wrote null, which the nullable properties accept.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(account)
        dest.writeString(attr1)
        dest.writeString(content)
        dest.writeInt(courseId)
        dest.writeString(date)
        dest.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CourseDetailContent> =
            object : Parcelable.Creator<CourseDetailContent> {
                override fun createFromParcel(source: Parcel): CourseDetailContent {
                    return CourseDetailContent(source)
                }

                override fun newArray(size: Int): Array<CourseDetailContent?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
