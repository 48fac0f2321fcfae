// Stand-in for mCalendarView (sun.bob.mcalendarview), for this app.
package sun.bob.mcalendarview.listeners;

import android.view.View;
import sun.bob.mcalendarview.vo.DateData;

public abstract class OnDateClickListener {
    public abstract void onDateClick(View view, DateData date);
}
