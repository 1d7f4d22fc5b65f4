package com.lorvalio.music.playback;

import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaSessionService;

import app.cache.AudioCacheHolder;
import app.cache.CacheDataSourceFactory;
import app.media.MusicDataSourceFactory;
import app.prefs.AppPrefs;

/**
 * The media session that MainActivity's controller binds to. Its ExoPlayer reads every item
 * through dataSourceFactory, which goes through the audio cache while caching is on.
 */
public final class PlaybackService extends MediaSessionService {
    public static volatile PlaybackService instance;
    public CacheDataSourceFactory dataSourceFactory;
    public ExoPlayer player;
    public MediaSession session;

    @Override
    public final void onCreate() {
        super.onCreate();
        this.dataSourceFactory = new CacheDataSourceFactory(this);
        this.player = new ExoPlayer.Builder(this).setMediaSourceFactory(new DefaultMediaSourceFactory(this.dataSourceFactory)).build();
        this.session = new MediaSession.Builder(this, this.player).build();
        applySettings();
        instance = this;
    }

    /** Reads the stored cache switch; SettingsSaver calls it on a thread after each save. */
    public final void applySettings() {
        this.dataSourceFactory.delegate = AppPrefs.prefs(this).getBoolean("cache_enabled", false)
                ? new CacheDataSource.Factory().setCache(AudioCacheHolder.INSTANCE.getCache(this))
                        .setUpstreamDataSourceFactory(MusicDataSourceFactory.createDataSourceFactory(this))
                : null;
    }

    @Override
    public final MediaSession onGetSession(MediaSession.ControllerInfo controllerInfo) {
        return this.session;
    }

    @Override
    public final void onDestroy() {
        instance = null;
        this.session.release();
        this.player.release();
        super.onDestroy();
    }
}
