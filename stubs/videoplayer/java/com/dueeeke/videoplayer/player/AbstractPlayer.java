// Stand-in for dkplayer (com.dueeeke.videoplayer) for this app: the player a VideoView drives.
package com.dueeeke.videoplayer.player;

public abstract class AbstractPlayer {
    /**
     * Unlike dkplayer's listener, this one has no info or video-size callbacks.
     */
    public interface PlayerEventListener { void onPrepared(); void onCompletion(); void onError(); }
    protected PlayerEventListener mPlayerEventListener;
    public void setPlayerEventListener(PlayerEventListener l) { mPlayerEventListener = l; }
    public abstract void setDataSource(String path);
    public abstract void prepareAsync();
    public abstract void start();
    public abstract void pause();
    public abstract void reset();
    public abstract void release();
    public abstract boolean isPlaying();
    public abstract void seekTo(long time);
    public abstract long getCurrentPosition();
    public abstract long getDuration();
    public abstract void setLooping(boolean looping);
}
