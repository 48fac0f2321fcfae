/*
 * Holds one course section's fields and moves them between Android components through a Parcel.
 * writeToParcel writes 22 values, and the Parcel constructor reads them back by position. CREATOR
 * sends unparcelling through that constructor, so both lists must change together whenever a field
 * is added, removed or retyped.
 */
package uni.huilefu.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable by hand: the Parcel constructor and writeToParcel must list fields in the same order
 * with the same types. isPlaying and canPlay are never parcelled.
 */
data class CourseDetailContentX(
    val attr1: String?,
    val attr2: Int,
    val attr3: String?,
    val attr4: String?,
    val attr5: String?,
    val autoAddTimes: Int,
    val clickTimes: Int,
    val couId: Int,
    val createTime: String?,
    val deleted: Int,
    var  freeTrail: Int,
    val id: Int,
    val light: String?,
    val lowVideo: String?,
    val playTimes: Int,
    val recommend: Int,
    val sectionLink: String?,
    val sectionOrder: Int,
    val sectionTypeChoices: Int,
    val showTime: String?,
    val title: String?,
    val videoLength: Int,
    var isPlaying: Boolean = false,
    var canPlay: Boolean = false
):Parcelable {
    /**
     * Reads are positional, so the 22 values fill the primary constructor's first 22 parameters
     * and isPlaying and canPlay take their default, false. A read missing or out of order shifts
     * every later field, or mixes string and int slots.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readInt()
    ) {
    }


    /**
     * Writes in declaration order, strings with writeString so null values survive and ints with
     * writeInt; flags is ignored.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.attr1)
        dest.writeInt(this.attr2)
        dest.writeString(this.attr3)
        dest.writeString(this.attr4)
        dest.writeString(this.attr5)
        dest.writeInt(this.autoAddTimes)
        dest.writeInt(this.clickTimes)
        dest.writeInt(this.couId)
        dest.writeString(this.createTime)
        dest.writeInt(this.deleted)
        // freeTrail is a var, so the value written is whatever it holds at the time of the call.
        dest.writeInt(this.freeTrail)
        dest.writeInt(this.id)
        dest.writeString(this.light)
        dest.writeString(this.lowVideo)
        dest.writeInt(this.playTimes)
        dest.writeInt(this.recommend)
        dest.writeString(this.sectionLink)
        dest.writeInt(this.sectionOrder)
        dest.writeInt(this.sectionTypeChoices)
        dest.writeString(this.showTime)
        dest.writeString(this.title)
        dest.writeInt(this.videoLength)

    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object  {
        /**
         * JvmField exposes CREATOR as a static Java field, the name Android's Parcel machinery
         * looks up to rebuild instances.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CourseDetailContentX> = object : Parcelable.Creator<CourseDetailContentX> {
            override fun createFromParcel(parcel: Parcel): CourseDetailContentX = CourseDetailContentX(parcel)


            // Returns an all-null array of the requested size for the caller to fill.
            override fun newArray(size: Int): Array<CourseDetailContentX?> {
                return arrayOfNulls(size)
            }
        }
    }
}
