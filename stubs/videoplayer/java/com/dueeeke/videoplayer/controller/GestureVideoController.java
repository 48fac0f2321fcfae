// Stand-in for dkplayer (com.dueeeke.videoplayer) for this app: a controller with gestures - a double
// tap plays/pauses, a horizontal drag seeks (isDragging meanwhile).
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public abstract class GestureVideoController extends BaseVideoController {
    protected boolean mIsDragging;
    private long mSeekFrom, mSeekTo;
    private final GestureDetector mGestureDetector;

    public GestureVideoController(Context context) { this(context, null); }
    public GestureVideoController(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public GestureVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDown(MotionEvent e) { return true; }
            @Override public boolean onDoubleTap(MotionEvent e) { togglePlay(); return true; }
            @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Vertical drags are ignored here, whereas dkplayer's controller uses them for
                // brightness and volume.
                if (mControlWrapper == null || e1 == null || Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) return false;
                if (!mIsDragging) { mIsDragging = true; mSeekFrom = mControlWrapper.getCurrentPosition(); }
                long span = mControlWrapper.getDuration() > 0 ? mControlWrapper.getDuration() : 120000;
                mSeekTo = Math.max(0, mSeekFrom + (long) ((e2.getX() - e1.getX()) / Math.max(1, getWidth()) * span));
                return true;
            }
        });
    }

    public boolean isDragging() { return mIsDragging; }

    @Override public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        int a = event.getAction();
        if ((a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) && mIsDragging) {
            mIsDragging = false;
            mControlWrapper.seekTo(mSeekTo);
        }
        return handled || super.onTouchEvent(event);
    }
}
