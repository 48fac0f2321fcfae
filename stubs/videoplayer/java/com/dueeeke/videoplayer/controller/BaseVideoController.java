// Stand-in for dkplayer (com.dueeeke.videoplayer) for this app: base of the video controllers; the
// VideoView hands it the player and every play state (STATE_*).
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.dueeeke.videoplayer.player.VideoView;

public abstract class BaseVideoController extends FrameLayout {
    protected VideoView<?> mControlWrapper;

    public BaseVideoController(Context context) { this(context, null); }
    public BaseVideoController(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void setMediaPlayer(VideoView<?> player) { mControlWrapper = player; }
    public void setPlayState(int playState) { onPlayStateChanged(playState); }
    protected void onPlayStateChanged(int playState) { }

    protected void togglePlay() {
        if (mControlWrapper == null) return;
        if (mControlWrapper.isPlaying()) mControlWrapper.pause(); else mControlWrapper.start();
    }
}
