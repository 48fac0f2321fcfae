// Stand-in for dkplayer (com.dueeeke.videoplayer) for this app.
package com.dueeeke.videoplayer.player;

public class VideoViewConfig {
    public final PlayerFactory<?> mPlayerFactory;
    public final boolean mPlayOnMobileNetwork;
    /**
     * A missing factory stays null here, where dkplayer substitutes its MediaPlayer factory.
     */
    private VideoViewConfig(Builder b) { mPlayerFactory = b.factory; mPlayOnMobileNetwork = b.playOnMobile; }
    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private PlayerFactory<?> factory;
        private boolean playOnMobile;
        public Builder setPlayerFactory(PlayerFactory<?> f) { factory = f; return this; }
        public Builder setPlayOnMobileNetwork(boolean b) { playOnMobile = b; return this; }
        public VideoViewConfig build() { return new VideoViewConfig(this); }
    }
}
