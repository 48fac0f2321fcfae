/*
 * Describes a date range whose default end is recomputed as today, in yyyy-MM-dd form, each time
 * an instance is built.
 */
package uni.huilefu.bean

import uni.huilefu.utils.AppUtils

data class PublicPunchCard21SignInListParam(
    // 开始时间
    val begin: String = "2022-11-01",

    //     结束时间
    val end: String = AppUtils.getDataStr(System.currentTimeMillis(), "yyyy-MM-dd")
)
