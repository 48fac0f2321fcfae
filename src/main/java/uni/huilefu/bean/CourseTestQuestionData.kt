/*
 * Describes one course test question with an optional list of answers and makes it Parcelable. The
 * answers are written with writeTypedList and rebuilt through the CREATOR of
 * CourseTestQuestionAnswert, so each question parcel carries its whole answer set. The constructor
 * must read the fields in the order that writeToParcel writes them.
 */
package uni.huilefu.bean

import android.os.Parcel
import android.os.Parcelable

data class CourseTestQuestionData(
    val answert: ArrayList<CourseTestQuestionAnswert>?,
    val id: Int,
    val investId: Int,
    val questionName: String?,
    val questionType: Int,
    val score: Int
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(CourseTestQuestionAnswert),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null answert list is written as a length of -1 and read back as null, not as an empty
        // list.
        parcel.writeTypedList(answert)
        parcel.writeInt(id)
        parcel.writeInt(investId)
        parcel.writeString(questionName)
        parcel.writeInt(questionType)
        parcel.writeInt(score)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CourseTestQuestionData> {
        override fun createFromParcel(parcel: Parcel): CourseTestQuestionData {
            return CourseTestQuestionData(parcel)
        }

        override fun newArray(size: Int): Array<CourseTestQuestionData?> {
            return arrayOfNulls(size)
        }
    }

}
