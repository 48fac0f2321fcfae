// Stand-in for mCalendarView (sun.bob.mcalendarview), for this app. A month grid (Sunday first) with the marked days drawn in their
// style; a horizontal swipe or travelTo changes the month (OnMonthChangeListener).
package sun.bob.mcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import java.util.Calendar;
import sun.bob.mcalendarview.listeners.OnMonthChangeListener;
import sun.bob.mcalendarview.vo.DateData;
import sun.bob.mcalendarview.vo.MarkedDates;

public class MCalendarView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestures;
    private final Runnable mRedraw = new Runnable() { @Override public void run() { invalidate(); } };
    private int mYear, mMonth;
    private OnMonthChangeListener mMonthListener;

    public MCalendarView(Context context) { this(context, null); }
    public MCalendarView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public MCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH) + 1;
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDown(MotionEvent e) { return true; }
            @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (e1 == null || Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) return false;
                showMonth(mYear, mMonth + (e2.getX() < e1.getX() ? 1 : -1));
                return true;
            }
        });
    }

    public void setOnMonthChangeListener(OnMonthChangeListener l) { mMonthListener = l; }
    public void travelTo(DateData date) { showMonth(date.getYear(), date.getMonth()); }
    public void markDate(DateData date) { MarkedDates.getInstance().add(date); }
    public int getYear() { return mYear; }
    public int getMonth() { return mMonth; }

    private void showMonth(int year, int month) {
        int m = year * 12 + month - 1;
        year = m / 12;
        month = m % 12 + 1;
        if (year == mYear && month == mMonth) return;
        mYear = year;
        mMonth = month;
        invalidate();
        if (mMonthListener != null) mMonthListener.onMonthChange(year, month);
    }

    /** Column of day 1 (0 = Sunday) and the number of days of the shown month. */
    private int[] layout() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mYear, mMonth - 1, 1);
        return new int[]{c.get(Calendar.DAY_OF_WEEK) - 1, c.getActualMaximum(Calendar.DAY_OF_MONTH)};
    }

    @Override protected void onAttachedToWindow() { super.onAttachedToWindow(); MarkedDates.getInstance().addObserver(mRedraw); }
    @Override protected void onDetachedFromWindow() { MarkedDates.getInstance().removeObserver(mRedraw); super.onDetachedFromWindow(); }

    @Override protected void onMeasure(int widthSpec, int heightSpec) {
        int w = MeasureSpec.getSize(widthSpec);
        setMeasuredDimension(w, MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightSpec) : w * 6 / 7);
    }

    @Override public boolean onTouchEvent(MotionEvent event) { return mGestures.onTouchEvent(event) || super.onTouchEvent(event); }

    @Override protected void onDraw(Canvas canvas) {
        int[] l = layout();
        float cw = getWidth() / 7f, ch = getHeight() / 6f, r = Math.min(cw, ch) * 0.4f;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(r * 0.8f);
        for (int day = 1; day <= l[1]; day++) {
            int cell = l[0] + day - 1;
            float cx = (cell % 7 + 0.5f) * cw, cy = (cell / 7 + 0.5f) * ch;
            DateData mark = MarkedDates.getInstance().check(new DateData(mYear, mMonth, day));
            MarkStyle style = mark == null ? null : mark.getMarkStyle();
            int text = Color.DKGRAY;
            if (mark != null) {
                mPaint.setColor(style == null ? Color.GRAY : style.getColor());
                if (style == null || style.getStyle() == MarkStyle.BACKGROUND) { canvas.drawCircle(cx, cy, r, mPaint); text = Color.WHITE; }
                else canvas.drawCircle(cx, cy + r * 0.8f, r * 0.12f, mPaint);
            }
            mPaint.setColor(text);
            canvas.drawText(String.valueOf(day), cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }
}
