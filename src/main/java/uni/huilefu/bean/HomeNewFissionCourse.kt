/*
 * Holds one course entry and lets Android pass it between components as a Parcelable:
 * writeToParcel writes the six strings in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package uni.huilefu.bean

import android.os.Parcel
import android.os.Parcelable

data class HomeNewFissionCourse(
        val couId: String?,
        val imgUrl: String?,
        val name: String?,
        val price: String?,
        val headPicture: String?,
        val teacher: String?
): Parcelable{
    /**
     * Reads in declaration order, so any added, removed or reordered field must be changed in
     * writeToParcel too, or values land in the wrong properties.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(couId)
        parcel.writeString(imgUrl)
        parcel.writeString(name)
        parcel.writeString(price)
        parcel.writeString(headPicture)
        parcel.writeString(teacher)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomeNewFissionCourse> {
        override fun createFromParcel(parcel: Parcel): HomeNewFissionCourse {
            return HomeNewFissionCourse(parcel)
        }

        override fun newArray(size: Int): Array<HomeNewFissionCourse?> {
            return arrayOfNulls(size)
        }
    }
}
