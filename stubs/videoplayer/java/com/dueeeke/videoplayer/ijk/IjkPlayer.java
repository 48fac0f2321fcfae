// Stand-in for dkplayer's ijk player (native ijkplayer) for this app: no decoding; keeps the data
// source, the play state and a position that advances with the clock while playing.
package com.dueeeke.videoplayer.ijk;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.dueeeke.videoplayer.player.AbstractPlayer;

public class IjkPlayer extends AbstractPlayer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mPath;
    private boolean mPrepared, mPlaying;
    private long mPosition, mStartedAt;

    @Override public void setDataSource(String path) { mPath = path; }
    @Override public void prepareAsync() {
        mHandler.post(new Runnable() { @Override public void run() {
            if (mPrepared || mPlayerEventListener == null) return;
            if (mPath == null || mPath.isEmpty()) { mPlayerEventListener.onError(); return; }
            mPrepared = true;
            mPlayerEventListener.onPrepared();
        }});
    }
    @Override public void start() {
        if (!mPrepared || mPlaying) return;
        mPlaying = true;
        mStartedAt = SystemClock.uptimeMillis();
    }
    @Override public void pause() {
        if (!mPlaying) return;
        mPosition = getCurrentPosition();
        mPlaying = false;
    }
    @Override public void reset() { mPath = null; mPrepared = mPlaying = false; mPosition = 0; mHandler.removeCallbacksAndMessages(null); }
    @Override public void release() { reset(); }
    @Override public boolean isPlaying() { return mPlaying; }
    @Override public void seekTo(long time) { mPosition = Math.max(0, time); mStartedAt = SystemClock.uptimeMillis(); }
    @Override public long getCurrentPosition() { return mPlaying ? mPosition + SystemClock.uptimeMillis() - mStartedAt : mPosition; }
    @Override public long getDuration() { return 0; }
    @Override public void setLooping(boolean looping) { } // no end is ever reached without decoding
}
