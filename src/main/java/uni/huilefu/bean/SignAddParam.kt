/*
 * Parameters for adding a sign-in to a lesson; without an explicit signDate, AppUtils formats the
 * current time as yyyy/MM/dd at each construction.
 */
package uni.huilefu.bean

import uni.huilefu.utils.AppUtils

data class SignAddParam(
    val lessonId: Int,
    val signDate: String =    AppUtils.getTimeToString(System.currentTimeMillis(), "yyyy/MM/dd")
)
