/*
 * Converts a Gregorian date to a lunar month and day written in Chinese. The day count from
 * 1900-01-31 is taken in UTC. Whole lunar years from INFO are subtracted from it, then months,
 * with a leap month placed after its ordinary month. What is left is the day within that month.
 */
package uni.huilefu.utils

import java.util.Calendar
import java.util.TimeZone

/** Gregorian to Chinese lunar date, 1900-01-31 .. 2049-12-31. */
object LunarUtils {
    /**
     * One entry a lunar year from 1900: bits 4..15 are months 1..12 (set = 30 days, else 29),
     * bits 0..3 the leap month (0 = none), bit 16 set when the leap month has 30 days.
     */
    private val INFO = intArrayOf(
        0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
        0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
        0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
        0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
        0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
        0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
        0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
        0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
        0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
        0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
        0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
        0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
        0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
        0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
        0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0
    )
    private val MONTHS = arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")
    private val DIGITS = arrayOf("一", "二", "三", "四", "五", "六", "七", "八", "九", "十")

    /**
     * The low four bits give the month that repeats as a leap month, or 0 when the year has none.
     */
    private fun leapMonth(y: Int) = INFO[y - 1900] and 0xf
    private fun leapDays(y: Int) = if (leapMonth(y) == 0) 0 else if (INFO[y - 1900] and 0x10000 != 0) 30 else 29
    /**
     * Month m tests bit 16 - m: month 1 reads bit 15 (0x8000) and month 12 reads bit 4 (0x10).
     */
    private fun monthDays(y: Int, m: Int) = if (INFO[y - 1900] and (0x10000 shr m) != 0) 30 else 29
    /**
     * Twelve ordinary months, plus the leap month when the year has one.
     */
    private fun yearDays(y: Int) = (1..12).sumOf { monthDays(y, it) } + leapDays(y)

    /** For example ("2024", "02", "10") gives "正月初一". */
    fun getCurrentLunar(year: String, month: String, day: String): String {
        // Both instants are midnight UTC with every other field cleared, so their difference
        // divides into whole days with no daylight saving shift.
        val utc = TimeZone.getTimeZone("UTC")
        fun millis(y: Int, m: Int, d: Int) = Calendar.getInstance(utc).apply { clear(); set(y, m - 1, d) }.timeInMillis
        // Offset 0 is 1900-01-31 and comes out as 正月初一. The date must lie in the header's range:
        // earlier dates make the offset negative, and later ones walk y past INFO's 150 entries.
        var offset = ((millis(year.toInt(), month.toInt(), day.toInt()) - millis(1900, 1, 31)) / 86400000L).toInt()
        var y = 1900
        while (offset >= yearDays(y)) offset -= yearDays(y++)
        val leap = leapMonth(y)
        var m = 1
        var isLeap = false
        while (true) {
            val days = if (isLeap) leapDays(y) else monthDays(y, m)
            if (offset < days) break
            offset -= days
            // With leap month 4 the order is 1, 2, 3, 4, leap 4, 5 and so on. When leap is 0 no
            // month matches it, so isLeap stays false.
            if (!isLeap && m == leap) isLeap = true else { isLeap = false; m++ }
        }
        // offset is now zero-based within the month, so d runs from 1 to 30.
        val d = offset + 1
        // A tens digit of 0, 1 or 2 puts 初, 十 or 廿 before the units digit: 3 gives 初三, 15 gives 十五
        // and 21 gives 廿一. Days 10, 20 and 30 have a units digit of 0, so they are named whole.
        val dayText = when {
            d == 10 -> "初十"
            d == 20 -> "二十"
            d == 30 -> "三十"
            else -> arrayOf("初", "十", "廿")[d / 10] + DIGITS[d % 10 - 1]
        }
        // MONTHS[m - 1] maps month 11 to 冬 and month 12 to 腊; a leap month gets 闰 in front, as in
        // 闰四月.
        return (if (isLeap) "闰" else "") + MONTHS[m - 1] + "月" + dayText
    }
}
