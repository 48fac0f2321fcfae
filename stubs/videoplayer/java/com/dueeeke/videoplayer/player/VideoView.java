// Stand-in for dkplayer (com.dueeeke.videoplayer) for this app: the player view. It drives a plain
// AbstractPlayer (no decoding), keeps the play state, moves its player container for the tiny screen
// mode (the app starts no full screen, it only asks and leaves it on back) and tells the controller and the state listeners of every change.
package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import java.util.ArrayList;
import java.util.List;

public class VideoView<P extends AbstractPlayer> extends FrameLayout implements AbstractPlayer.PlayerEventListener {
    public static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2, STATE_PLAYING = 3,
            STATE_PAUSED = 4, STATE_PLAYBACK_COMPLETED = 5, STATE_START_ABORT = 8;
    public static final int PLAYER_NORMAL = 10, PLAYER_FULL_SCREEN = 11, PLAYER_TINY_SCREEN = 12;
    public static final int SCREEN_SCALE_DEFAULT = 0, SCREEN_SCALE_CENTER_CROP = 5;

    public interface OnStateChangeListener { void onPlayerStateChanged(int playerState); void onPlayStateChanged(int playState); }
    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override public void onPlayerStateChanged(int playerState) { }
        @Override public void onPlayStateChanged(int playState) { }
    }

    protected P mMediaPlayer;
    protected BaseVideoController mVideoController;
    protected final FrameLayout mPlayerContainer;
    private final List<OnStateChangeListener> mListeners = new ArrayList<>();
    private String mUrl;
    private int mPlayState = STATE_IDLE, mPlayerState = PLAYER_NORMAL, mScreenScaleType = SCREEN_SCALE_DEFAULT;
    private int[] mTinyScreenSize = {0, 0};
    private boolean mLooping;

    public VideoView(Context context) { this(context, null); }
    public VideoView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPlayerContainer = new FrameLayout(context);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) { mUrl = url; }

    @SuppressWarnings("unchecked")
    public void start() {
        if (mPlayState == STATE_IDLE || mPlayState == STATE_ERROR || mPlayState == STATE_START_ABORT || mPlayState == STATE_PLAYBACK_COMPLETED) {
            // Unlike dkplayer, which asks its controller and skips the check for local sources,
            // this aborts any source on a mobile connection, even with no controller attached,
            // unless mobile play is allowed.
            if (!VideoViewManager.instance().playOnMobileNetwork() && isMobileNetwork()) { setPlayState(STATE_START_ABORT); return; }
            if (mMediaPlayer == null) {
                mMediaPlayer = (P) VideoViewManager.getConfig().mPlayerFactory.createPlayer(getContext());
                mMediaPlayer.setPlayerEventListener(this);
            } else mMediaPlayer.reset();
            mMediaPlayer.setLooping(mLooping);
            mMediaPlayer.setDataSource(mUrl);
            mMediaPlayer.prepareAsync();
            setPlayState(STATE_PREPARING);
        } else if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) { mMediaPlayer.pause(); setPlayState(STATE_PAUSED); }
    }

    public void resume() {
        if (isInPlaybackState() && !mMediaPlayer.isPlaying()) { mMediaPlayer.start(); setPlayState(STATE_PLAYING); }
    }

    public void release() {
        if (mPlayState == STATE_IDLE) return;
        if (mMediaPlayer != null) { mMediaPlayer.release(); mMediaPlayer = null; }
        setKeepScreenOn(false);
        setPlayState(STATE_IDLE);
    }

    public boolean isPlaying() { return isInPlaybackState() && mMediaPlayer.isPlaying(); }
    public long getCurrentPosition() { return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0; }
    public long getDuration() { return isInPlaybackState() ? mMediaPlayer.getDuration() : 0; }
    public void seekTo(long pos) { if (isInPlaybackState()) mMediaPlayer.seekTo(pos); }
    public int getCurrentPlayState() { return mPlayState; }
    public void setLooping(boolean looping) { mLooping = looping; if (mMediaPlayer != null) mMediaPlayer.setLooping(looping); }
    /**
     * The type is only stored here and nothing reads it, so the picture is never scaled, unlike
     * dkplayer, which passes it to its render view.
     */
    public void setScreenScaleType(int type) { mScreenScaleType = type; }

    protected boolean isInPlaybackState() {
        return mMediaPlayer != null && mPlayState != STATE_ERROR && mPlayState != STATE_IDLE && mPlayState != STATE_PREPARING
                && mPlayState != STATE_START_ABORT && mPlayState != STATE_PLAYBACK_COMPLETED;
    }

    private boolean isMobileNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
        } catch (SecurityException e) { return false; }
    }

    @Override public void onPrepared() {
        setPlayState(STATE_PREPARED);
        mMediaPlayer.start();
        setPlayState(STATE_PLAYING);
    }
    @Override public void onCompletion() { setKeepScreenOn(false); setPlayState(STATE_PLAYBACK_COMPLETED); }
    @Override public void onError() { setKeepScreenOn(false); setPlayState(STATE_ERROR); }

    public void setVideoController(BaseVideoController controller) {
        if (mVideoController != null) mPlayerContainer.removeView(mVideoController);
        mVideoController = controller;
        if (controller == null) return;
        if (controller.getParent() instanceof ViewGroup) ((ViewGroup) controller.getParent()).removeView(controller);
        controller.setMediaPlayer(this);
        mPlayerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.setPlayState(mPlayState);
    }

    public void setOnStateChangeListener(OnStateChangeListener l) { mListeners.clear(); mListeners.add(l); }
    public void clearOnStateChangeListeners() { mListeners.clear(); }

    protected void setPlayState(int state) {
        mPlayState = state;
        if (state == STATE_PLAYING) setKeepScreenOn(true); else if (state == STATE_PAUSED) setKeepScreenOn(false);
        if (mVideoController != null) mVideoController.setPlayState(state);
        for (OnStateChangeListener l : new ArrayList<>(mListeners)) l.onPlayStateChanged(state);
    }
    protected void setPlayerState(int state) {
        mPlayerState = state;
        for (OnStateChangeListener l : new ArrayList<>(mListeners)) l.onPlayerStateChanged(state);
    }

    private Activity activity() {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }
    private void moveContainer(ViewGroup to, LayoutParams lp) {
        ((ViewGroup) mPlayerContainer.getParent()).removeView(mPlayerContainer);
        to.addView(mPlayerContainer, lp);
    }

    public boolean isFullScreen() { return mPlayerState == PLAYER_FULL_SCREEN; }
    public boolean isTinyScreen() { return mPlayerState == PLAYER_TINY_SCREEN; }

    /**
     * This only moves the container back, where dkplayer also shows the system bars again; this
     * class itself never sets the full screen state.
     */
    public void stopFullScreen() {
        if (!isFullScreen()) return;
        moveContainer(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerState(PLAYER_NORMAL);
    }
    public boolean onBackPressed() { if (!isFullScreen()) return false; stopFullScreen(); return true; }

    public void setTinyScreenSize(int[] size) { mTinyScreenSize = size; }
    public void startTinyScreen() {
        Activity a = activity();
        if (a == null || isTinyScreen() || isFullScreen()) return;
        int w = mTinyScreenSize[0] > 0 ? mTinyScreenSize[0] : getResources().getDisplayMetrics().widthPixels / 2;
        int h = mTinyScreenSize[1] > 0 ? mTinyScreenSize[1] : w * 9 / 16;
        moveContainer((ViewGroup) a.findViewById(android.R.id.content), new LayoutParams(w, h, Gravity.BOTTOM | Gravity.END));
        setPlayerState(PLAYER_TINY_SCREEN);
    }
    public void stopTinyScreen() {
        if (!isTinyScreen()) return;
        moveContainer(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerState(PLAYER_NORMAL);
    }
}
