/*
 * Parcels a section's item list together with its total. Each CourseDetailContentX goes through
 * writeList and readList, so item order is preserved and the total follows the list in the parcel.
 */
package uni.huilefu.bean

import android.os.Parcel
import android.os.Parcelable

data class CourseDetailSection(
        val content: List<CourseDetailContentX>,
        val total: Int
):Parcelable {

    constructor(source: Parcel) : this(
            ArrayList<CourseDetailContentX>().apply {
                // readList appends into the fresh ArrayList and uses the element class's loader to
                // resolve the parcelled items; the cast only satisfies its parameter type.
                source.readList(this as List<Any?>, CourseDetailContentX::class.java.classLoader)
            },
            source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The list is written first and the total second, matching the read order above.
        dest.writeList(this.content)
        dest.writeInt(this.total)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CourseDetailSection> = object : Parcelable.Creator<CourseDetailSection> {
            override fun createFromParcel(parcel: Parcel): CourseDetailSection {
                return CourseDetailSection(parcel)
            }

            override fun newArray(size: Int): Array<CourseDetailSection?> {
                return arrayOfNulls(size)
            }
        }
    }
}
