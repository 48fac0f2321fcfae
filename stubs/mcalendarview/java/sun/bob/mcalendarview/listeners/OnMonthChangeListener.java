// Stand-in for mCalendarView (sun.bob.mcalendarview), for this app.
package sun.bob.mcalendarview.listeners;

public abstract class OnMonthChangeListener {
    public abstract void onMonthChange(int year, int month);
}
