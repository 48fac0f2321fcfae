/*
 * Holds one test question with its answer choices and answer, and is Parcelable so it can be
 * passed between Android components.
 */
package uni.huilefu.bean

import android.os.Parcel
import android.os.Parcelable

data class FamilyMessageTestListData(
    val answerList: ArrayList<String>?,
    val questionAnswer: String?,
    val questionBody: String?,
    val questionId: Int,
    val questionType: String?
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would misread every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null answerList is written as a null marker and comes back as null.
        parcel.writeStringList(answerList)
        parcel.writeString(questionAnswer)
        parcel.writeString(questionBody)
        parcel.writeInt(questionId)
        parcel.writeString(questionType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FamilyMessageTestListData> {
        override fun createFromParcel(parcel: Parcel): FamilyMessageTestListData {
            return FamilyMessageTestListData(parcel)
        }

        override fun newArray(size: Int): Array<FamilyMessageTestListData?> {
            return arrayOfNulls(size)
        }
    }

}
