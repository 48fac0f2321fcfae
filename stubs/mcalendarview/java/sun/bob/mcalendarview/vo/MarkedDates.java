// Stand-in for mCalendarView (sun.bob.mcalendarview), for this app. The marked days, shared by every calendar view.
package sun.bob.mcalendarview.vo;

import java.util.ArrayList;
import java.util.List;

public class MarkedDates {
    private static final MarkedDates INSTANCE = new MarkedDates();
    private final List<DateData> dates = new ArrayList<>();
    private final List<Runnable> observers = new ArrayList<>();
    private MarkedDates() { }
    public static MarkedDates getInstance() { return INSTANCE; }

    /** A later mark of the same day replaces the earlier one. */
    public MarkedDates add(DateData date) { dates.remove(date); dates.add(date); changed(); return this; }
    /** Removes every mark added. */
    public MarkedDates removeAdd() { dates.clear(); changed(); return this; }
    public DateData check(DateData date) { int i = dates.indexOf(date); return i < 0 ? null : dates.get(i); }

    public void addObserver(Runnable r) { if (!observers.contains(r)) observers.add(r); }
    public void removeObserver(Runnable r) { observers.remove(r); }
    private void changed() { for (Runnable r : new ArrayList<>(observers)) r.run(); }
}
