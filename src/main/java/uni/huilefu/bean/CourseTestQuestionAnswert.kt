/*
 * Carries one answer option of a course test question, with a mutable isSelect flag, and makes it
 * Parcelable so instances can be sent through Android Bundles and Intents. The Parcel constructor
 * and writeToParcel must handle the eight fields in the same order. CREATOR is the hook Android
 * and CourseTestQuestionData use to rebuild instances from a parcel.
 */
package uni.huilefu.bean

import android.os.Parcel
import android.os.Parcelable

data class CourseTestQuestionAnswert(
    val answerName: String?,
    val code: String?,
    val deleted: String?,
    val id: Int,
    val isTrue: Int,
    val questionId: Int,
    val score: String?,
    var isSelect: Boolean = false
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so reordering either side
     * shifts every later value into the wrong field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readBoolean()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(answerName)
        parcel.writeString(code)
        parcel.writeString(deleted)
        parcel.writeInt(id)
        parcel.writeInt(isTrue)
        parcel.writeInt(questionId)
        parcel.writeString(score)
        // isSelect is written too, so the selection state survives the round trip instead of
        // falling back to its default of false.
        parcel.writeBoolean(isSelect)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CourseTestQuestionAnswert> {
        override fun createFromParcel(parcel: Parcel): CourseTestQuestionAnswert {
            return CourseTestQuestionAnswert(parcel)
        }

        override fun newArray(size: Int): Array<CourseTestQuestionAnswert?> {
            return arrayOfNulls(size)
        }
    }

}
