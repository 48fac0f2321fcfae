// Stand-in for dkplayer (com.dueeeke.videoplayer) for this app: the global player config.
package com.dueeeke.videoplayer.player;

import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;

public class VideoViewManager {
    private static VideoViewConfig sConfig;
    private static final VideoViewManager INSTANCE = new VideoViewManager();
    private boolean mPlayOnMobileNetwork;
    private VideoViewManager() { }

    /**
     * Each call replaces the config, unlike dkplayer, which keeps the first one it is given.
     */
    public static void setConfig(VideoViewConfig config) {
        sConfig = config;
        INSTANCE.mPlayOnMobileNetwork = config != null && config.mPlayOnMobileNetwork;
    }
    public static VideoViewConfig getConfig() {
        if (sConfig == null) setConfig(VideoViewConfig.newBuilder().setPlayerFactory(IjkPlayerFactory.create()).build());
        return sConfig;
    }
    public static VideoViewManager instance() { getConfig(); return INSTANCE; }
    public boolean playOnMobileNetwork() { return mPlayOnMobileNetwork; }
    /** A controller's "play anyway" lifts the mobile-network stop. */
    public void setPlayOnMobileNetwork(boolean b) { mPlayOnMobileNetwork = b; }
}
