// Stand-in for mCalendarView (sun.bob.mcalendarview), for this app. How a marked day is drawn: BACKGROUND (a filled circle behind the number) or DOT.
package sun.bob.mcalendarview;

public class MarkStyle {
    public static final int BACKGROUND = 1, DOT = 2;
    private final int style, color;
    public MarkStyle(int style, int color) { this.style = style; this.color = color; }
    public int getStyle() { return style; }
    public int getColor() { return color; }
}
