/*
 * Carries a title and url that Android can parcel; both are written and read back in
 * title-then-url order through CREATOR.
 */
package uni.huilefu.bean

import android.os.Parcel
import android.os.Parcelable

data class HomeNewHead(
        val title: String?,
        val url: String?
):Parcelable{
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    /**
     * With a null parcel the safe calls write nothing at all.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(title)
        parcel?.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomeNewHead> {
        override fun createFromParcel(parcel: Parcel): HomeNewHead {
            return HomeNewHead(parcel)
        }

        override fun newArray(size: Int): Array<HomeNewHead?> {
            return arrayOfNulls(size)
        }
    }
}
