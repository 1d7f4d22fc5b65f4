/*
 * Media3 DataSource.Factory that takes its sources from a swappable delegate. It falls back to a
 * factory built from the playback service when no delegate is set or the delegate returns null.
 */
package app.cache;

import app.media.MusicDataSourceFactory;

import androidx.media3.datasource.DataSource;

import com.lorvalio.music.playback.PlaybackService;

public final class CacheDataSourceFactory implements DataSource.Factory {
    public volatile DataSource.Factory delegate;
    public final PlaybackService playbackService;

    public CacheDataSourceFactory(PlaybackService playbackService) {
        this.playbackService = playbackService;
    }

    @Override // androidx.media3.datasource.DataSource.Factory
    public final DataSource createDataSource() {
        // The volatile field is read once, so the null check and the call use the same delegate
        // even if it is replaced meanwhile.
        DataSource.Factory factory = this.delegate;
        DataSource dataSourceCreateDataSource = factory != null ? factory.createDataSource() : null;
        return dataSourceCreateDataSource == null ? MusicDataSourceFactory.createDataSourceFactory(this.playbackService).createDataSource() : dataSourceCreateDataSource;
    }
}
