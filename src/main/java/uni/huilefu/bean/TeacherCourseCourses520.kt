/*
 * Carries one course entry and implements Parcelable so it can be written to and read back from an
 * Android Parcel, such as when passing it between components.
 */
package uni.huilefu.bean

import android.os.Parcel
import android.os.Parcelable

data class TeacherCourseCourses520(
    val brief: String?,
    val courseName: String?,
    val id: Int,
    val attr1: Int,
    val price: Double,
    val teachers: Int,
    val teacherName: String?
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so reordering either side
     * corrupts the decoded values.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readDouble(),
        source.readInt(),
        source.readString()
    )

    override fun describeContents() = 0

    /**
     * Nullable strings are passed through as they are, since Parcel.writeString accepts null and
     * readString returns it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(brief)
        writeString(courseName)
        writeInt(id)
        writeInt(attr1)
        writeDouble(price)
        writeInt(teachers)
        writeString(teacherName)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable mechanism
         * requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TeacherCourseCourses520> =
            object : Parcelable.Creator<TeacherCourseCourses520> {
                override fun createFromParcel(source: Parcel): TeacherCourseCourses520 =
                    TeacherCourseCourses520(source)

                override fun newArray(size: Int): Array<TeacherCourseCourses520?> =
                    arrayOfNulls(size)
            }
    }
}
