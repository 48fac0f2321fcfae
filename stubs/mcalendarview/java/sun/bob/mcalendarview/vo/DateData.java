// Stand-in for mCalendarView (sun.bob.mcalendarview), for this app. A day; month counts from 1.
package sun.bob.mcalendarview.vo;

import sun.bob.mcalendarview.MarkStyle;

public class DateData {
    private final int year, month, day;
    private MarkStyle markStyle;
    public DateData(int year, int month, int day) { this.year = year; this.month = month; this.day = day; }
    public int getYear() { return year; }
    public int getMonth() { return month; }
    public int getDay() { return day; }
    public MarkStyle getMarkStyle() { return markStyle; }
    public DateData setMarkStyle(MarkStyle style) { markStyle = style; return this; }
    @Override public boolean equals(Object o) {
        return o instanceof DateData && ((DateData) o).year == year && ((DateData) o).month == month && ((DateData) o).day == day;
    }
    @Override public int hashCode() { return (year * 13 + month) * 32 + day; }
}
