/*
 * Holds a history date range; endDate defaults to today's date, computed at construction.
 */
package uni.huilefu.bean

import uni.huilefu.utils.AppUtils

data class PublicPunchCard21HistoryParam(
    val beginDate: String = "2022-11-01",
    val endDate: String = AppUtils.getDataStr(System.currentTimeMillis(), "yyyy-MM-dd")
)
