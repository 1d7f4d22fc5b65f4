/*
 * Runs the main screen of a music player. onCreate binds views and adapters, onStart connects a
 * MediaController to PlaybackService, and onStop saves the current item and releases the
 * controller. A track's path doubles as its mediaId, so the main list, the queue, the saved
 * position and the lyrics and cover lookups all match tracks by path. updatePlayerUi is the
 * central refresh: it toggles the player bar, starts lyrics and cover loads when the current id
 * changes, highlights the playing row and calls updateProgress for times, seek bars and lyric
 * lines. Background loads run as lifecycle-scope coroutines, and their Job fields let a newer
 * request cancel an older one.
 */
package com.lorvalio.music;

import app.adapter.TrackAdapter;

import app.tasks.ProgressUpdater;

import app.media.MusicDataSourceFactory;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import app.callbacks.ActivityResultHandler;

import app.runnables.TypefaceRunnable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.ResultKt;
import kotlin.collections.IntIterator;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import lyrics.LyricLine;
import lyrics.LyricWord;
import lyrics.LyricsParser;

import app.cache.AudioCacheHolder;

import app.handlers.ActionClickListener;
import app.handlers.CacheSizeClickListener;
import app.handlers.CacheSizeLoader;
import app.handlers.ConnectionDialogShowListener;
import app.handlers.BackgroundImageLoader;
import app.handlers.CoverLoader;
import app.handlers.CrashLogHandler;
import app.handlers.DialogDismissListener;
import app.handlers.LazyValueProvider;
import app.handlers.LyricsLoader;
import app.handlers.MainThreadExecutor;
import app.handlers.PlayerEventListener;
import app.handlers.PlaybackActionHandler;
import app.handlers.SeekBarListener;
import app.handlers.ClearCacheClickListener;
import app.handlers.TrackListLoader;
import app.handlers.TrackLoader;
import app.handlers.UiUpdateRunnable;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.LifecycleCoroutineScopeImpl;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.session.MediaController;
import androidx.media3.session.SessionToken;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.util.concurrent.ListenableFuture;
import com.lorvalio.music.data.Track;
import com.lorvalio.music.playback.PlaybackService;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.prefs.AppPrefs;

public final class MainActivity extends AppCompatActivity {

    /**
     * Each row is one theme's three-stop background gradient, chosen by themeIndex for the window,
     * root view, lyrics panel, queue sheet and settings dialog. applyTheme caps themeIndex only by
     * the theme name count, so that count must not exceed the eight rows here. THEME_START_COLORS
     * and THEME_END_COLORS also need an entry for each row.
     */
    public static final int[][] GRADIENT_COLORS_ARRAY = {
            {-13023333, -8762756, -5223880},
            {-16041172, -15368131, -10116339},
            {-12907251, -8446691, -2349530},
            {-15979950, -14856488, -13058568},
            {-12248573, -4046580, -278748},
            {-5657928, -7105114, -8486765},
            {-6645082, -9079425, -11184802},
            {-15987696, -15263971, -14277074}
    };
    /**
     * Paired index for index with THEME_END_COLORS. applyTheme builds a two-stop accent gradient
     * from the start and end entries at themeIndex and uses it for the top bar and the lyrics
     * controls.
     */
    public static final int[] THEME_START_COLORS = {
            -9675545, -14829228, -2293733, -12877066,
            -680437, -7439117, -16524603, -16524603
    };
    /**
     * applyTheme also makes the entry at themeIndex the track adapter's accentColor. Both color
     * arrays must keep the same length as GRADIENT_COLORS_ARRAY.
     */
    public static final int[] THEME_END_COLORS = {
            -6120450, -11870592, -495247, -8530948,
            -208051, -3884803, -8522262, -8522262
    };
    /**
     * onCreate binds the view fields that have no initializer. A read guarded by
     * throwUninitializedPropertyAccessException fails with that exception if a method runs before
     * onCreate has assigned the field. The lyrics, queue and cover views may stay null for good on
     * layouts that lack them.
     */
    public RecyclerView recyclerView;
    public TrackAdapter adapter;
    public Button btnScan;
    public Button btnSettings;
    public TextView tvStatus;
    public ProgressBar progressBar;
    /**
     * onStop clears this together with controllerFuture, so it is null until a connection exists
     * and again after the screen stops. Every method here that touches it checks for null first
     * and then either returns or, as in playTrack, reports the problem.
     */
    public MediaController controller;
    /**
     * Kept so onStop can hand it to MediaController.releaseFuture, whether or not the connection
     * has completed yet.
     */
    public ListenableFuture<MediaController> controllerFuture;
    public View playerBar;
    public TextView tvNowPlaying;
    public SeekBar seekBar;
    public ImageButton btnPlayPause;
    public ImageButton btnPrev;
    public ImageButton btnNext;
    /**
     * Yields a SharedPreferences that holds the "play_mode" and "theme" ints. The lazy wrapper
     * creates it on the first getValue, not when the activity object is built.
     */
    public final Lazy prefsLazy = LazyKt.lazy(new LazyValueProvider(this, 7));
    /**
     * Index into all three color tables. Only applyTheme writes it, after capping the stored
     * value.
     */
    public int themeIndex;
    /**
     * Yields a String array whose length caps themeIndex in applyTheme.
     */
    public final Lazy themeNamesLazy = LazyKt.lazy(new LazyValueProvider(this, 1));
    public ImageView bgImage;
    /**
     * Yields a String array. Its length is the modulus that wraps playMode in cyclePlayMode, and
     * the entry at playMode is the toast text.
     */
    public final Lazy playModeNamesLazy = LazyKt.lazy(new LazyValueProvider(this, 0));
    /**
     * Stored under "play_mode". applyPlayMode reads 1 as shuffle, 2 as repeat one, 3 as repeat
     * all, and any other value as neither.
     */
    public int playMode;
    public ImageButton btnPlayMode;
    public TextView tvPosition;
    public TextView tvDuration;
    public SeekBar lyricsSeekBar;
    public TextView lyricsPosition;
    public TextView lyricsDuration;
    public ImageButton btnLyricsMode;
    public ImageButton btnLyricsPlayPause;
    public View lyricsPanel;
    public View queueContainer;
    public ImageView coverImage;
    public TrackAdapter queueAdapter;
    public TextView tvQueueCount;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread. onStop removes
     * progressUpdater from it, so no queued progress run fires after the screen stops.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ProgressUpdater progressUpdater = new ProgressUpdater(8, this);
    /**
     * While true, updateProgress leaves both seek bars' progress untouched, so the thumb the user
     * is dragging is not pulled back to the playback position. The time texts still update.
     */
    public boolean isSeeking;
    public final Lazy trackDatabaseLazy = LazyKt.lazy(new LazyValueProvider(this, 6));
    public AlertDialog settingsDialog;

    /**
     * Held as one instance in a field so onStop can remove exactly the object that was registered
     * on the controller.
     */
    public final PlayerEventListener playerListener = new PlayerEventListener(this);

    /**
     * Holds the LyricLine items for the current track. updateProgress assumes they are in
     * ascending lineStartMs order. loadLrcFor swaps in an empty list before any new load, so old
     * lines are never shown for another song.
     */
    public List lyricLines = CollectionsKt.emptyList();
    public TextView lyricsTitle;
    public TextView lyricsArtist;
    public TextView lyricsSubtitle;
    public ImageView lyricsCoverPlaceholder;
    /**
     * Remembers a mediaId that loadLrcFor could not yet match against the main adapter list, for
     * instance when the list has not been loaded. A successful match clears it.
     */
    public String pendingLrcPath;
    public final Lazy coverDirLazy = LazyKt.lazy(new LazyValueProvider(this, 3));
    /**
     * The mediaId last passed to loadLrcFor, recorded before any early return. updatePlayerUi
     * compares against it, so the same id is not reloaded on every refresh, even when that id has
     * no lyrics.
     */
    public String lrcLoadedFor;
    public final Lazy lyricsDirLazy = LazyKt.lazy(new LazyValueProvider(this, 5));
    public String pendingCoverId;
    public ImageView coverPlaceholder;
    public ImageView lyricsCover;
    /**
     * Plays the same role as lrcLoadedFor, but for covers. loadCoverFor sets it first thing and
     * updatePlayerUi compares against it.
     */
    public String coverLoadedFor;
    /**
     * The next-item id that preloadNext last launched a load for. loadCoverFor resets it to null
     * when the current item changes.
     */
    public String preloadedFor;
    /**
     * Each Job field holds the running coroutine of one kind, so that the next request of the same
     * kind can cancel it first and a newer request replaces an older one.
     */
    public Job lrcJob;
    public ImageView lyricsBgImage;
    public TextView tvLyricPrev;
    public TextView tvLyricCurrent;
    public TextView tvLyricNext;
    public Job coverJob;
    public Job preloadJob;
    /**
     * Yields a SharedPreferences whose "paths" string set updateFavoriteIcon checks when picking
     * the favorite icon.
     */
    public final Lazy favoritesPrefsLazy = LazyKt.lazy(new LazyValueProvider(this, 4));

    public ImageButton btnFavorite;
    /**
     * Yields the File whose existence decides whether loadBackgroundImage loads a custom
     * background or hides both background views.
     */
    public final Lazy backgroundFileLazy = LazyKt.lazy(new LazyValueProvider(this, 2));
    /**
     * Registered in a field initializer, during construction, because an ActivityResultLauncher
     * must be registered before the activity reaches the STARTED state. The GetContent contract
     * takes a MIME type string when launched.
     */
    public final ActivityResultLauncher<String> imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(),
            new ActivityResultHandler(13, this));

    public MainActivity() {
    }

    /**
     * Whole multiples of 1024 use the second format with sizeMb / 1024; every other value uses the
     * first format unchanged. For example, 2048 gives 2 and 1536 gives 1536.
     */
    public static final String formatCacheSize(MainActivity mainActivity, int sizeMb) {
        String gigabytes;
        // A value under 1024, such as 512, always keeps the first format, and so does zero. 3072
        // passes both tests and is shown through the second format as 3.
        if (sizeMb < 1024 || sizeMb % 1024 != 0) {
            String megabytes = mainActivity.getString(2131623973, Integer.valueOf(sizeMb));
            Intrinsics.checkNotNullExpressionValue(megabytes, "getString(...)");
            return megabytes;
        }
        int sizeGb = sizeMb / 1024;
        gigabytes = mainActivity.getString(2131623972, Integer.valueOf(sizeGb));
        Intrinsics.checkNotNullExpressionValue(gigabytes, "getString(...)");
        return gigabytes;
    }

    /**
     * Plays a track chosen from the main list by finding its position there and seeking the
     * controller to that index. With no controller it shows a toast and a status message instead.
     * A track whose path is not in the list only changes the status text. On success it shows the
     * player bar, highlights the row and writes the now-playing and status texts.
     */
    public static final void playTrack(MainActivity mainActivity, Track track) {
        MediaController mediaController = mainActivity.controller;
        if (mediaController == null) {
            Toast.makeText(mainActivity, 2131624044, Toast.LENGTH_SHORT).show();
            TextView statusView = mainActivity.tvStatus;
            if (statusView != null) {
                statusView.setText(mainActivity.getString(2131624030));
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                throw null;
            }
        }
        TrackAdapter trackAdapter = mainActivity.adapter;
        if (trackAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // Matching is by path, not by object identity, so any Track with the same path finds the
        // row. For a list [a, b, c] and track b, the loop leaves index at 1.
        List currentList = trackAdapter.differ.getCurrentList();
        Intrinsics.checkNotNullExpressionValue(currentList, "getCurrentList(...)");
        Iterator it = currentList.iterator();
        int index = 0;
        while (true) {
            if (!it.hasNext()) {
                // Running off the end marks the track as absent with -1. A break keeps index at
                // the matched position.
                index = -1;
                break;
            } else if (Intrinsics.areEqual(((Track) it.next()).getPath(), track.getPath())) {
                break;
            } else {
                index++;
            }
        }
        if (index < 0) {
            TextView statusView = mainActivity.tvStatus;
            if (statusView != null) {
                statusView.setText(mainActivity.getString(2131624029, track.getName()));
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                throw null;
            }
        }
        // The playlist is pushed only when the controller is empty. Otherwise the controller's
        // items are assumed to follow the adapter list's order, because index is a position in the
        // adapter list and is passed straight to seekToDefaultPosition.
        if (mediaController.getMediaItemCount() == 0) {
            mainActivity.setPlaylist(currentList);
        }
        // seekToDefaultPosition starts the item from its default start rather than a remembered
        // offset, and play then sets playWhenReady.
        mediaController.seekToDefaultPosition(index);
        mediaController.play();
        View view = mainActivity.playerBar;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playerBar");
            throw null;
        }
        view.setVisibility(View.VISIBLE);
        // highlightTrack moves the current-track marker in both adapters and scrolls the main list
        // to the row.
        mainActivity.highlightTrack(track.getPath());
        TextView nowPlayingView = mainActivity.tvNowPlaying;
        if (nowPlayingView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvNowPlaying");
            throw null;
        }
        // The now-playing text uses the cleaned title, while the status line below keeps the raw
        // track name.
        nowPlayingView.setText(mainActivity.getString(2131624003, LyricsParser.cleanTitle(track.getName())));
        TextView statusView = mainActivity.tvStatus;
        if (statusView != null) {
            statusView.setText(mainActivity.getString(2131624025, track.getName()));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
            throw null;
        }
    }

    /** Best-effort prefetch of the first megabyte of a track into the audio cache. */
    public static final void prefetchTrack(MainActivity mainActivity, String path) {
        // Nothing is fetched unless cache_enabled is set, and that flag defaults to false.
        SharedPreferences configPrefs = mainActivity.getApplicationContext().getSharedPreferences("webdav_config", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(configPrefs, "getSharedPreferences(...)");
        if (!configPrefs.getBoolean("cache_enabled", false)) {
            return;
        }
        SimpleCache cache;
        // If the cache cannot be obtained, the prefetch ends quietly.
        try {
            cache = AudioCacheHolder.INSTANCE.getCache(mainActivity);
        } catch (Exception unused) {
            return;
        }
        SharedPreferences sharedPreferences = mainActivity.getApplicationContext().getSharedPreferences("webdav_config", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        String url = sharedPreferences.getString("url", "");
        // Trailing slashes are stripped from the base url, and the path supplies any separator:
        // base "X/" with path "/a.mp3" gives "X/a.mp3". A missing url becomes an empty base.
        Uri uri = Uri.parse(StringsKt.trimEnd(url != null ? url : "", '/') + path);
        // The URI string is the cache key. It is built from the same base-plus-path URI that
        // setPlaylist gives each MediaItem.
        String cacheKey = uri.toString();
        Intrinsics.checkNotNullExpressionValue(cacheKey, "toString(...)");
        // isCached is true only when all of the first 1048576 bytes (one MiB) are present. A head
        // that is only partly cached is read again and completed.
        if (cache.isCached(cacheKey, 0L, 1048576L)) {
            return;
        }
        DefaultDataSource.Factory upstreamFactory = MusicDataSourceFactory.createDataSourceFactory(mainActivity);
        // FLAG_IGNORE_CACHE_ON_ERROR makes the source bypass the cache for the rest of the read
        // after a cache error, instead of failing. With an upstream factory set, reading through
        // this source is how fetched bytes reach the cache.
        CacheDataSource dataSource = new CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(upstreamFactory).setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR).createDataSource();
        Intrinsics.checkNotNullExpressionValue(dataSource, "createDataSource(...)");
        // The DataSpec limits the request to positions 0 through 1048575, so only the head of the
        // file is asked for.
        DataSpec dataSpec = new DataSpec(uri, 0L, 1048576L, null);
        try {
            dataSource.open(dataSpec);
            byte[] buffer = new byte[8192];
            long total = 0L;
            // Each read asks for at most 8192 bytes and never more than what is left of the MiB.
            // After 1044480 bytes only 4096 remain, so the last read is capped at 4096. A result
            // of zero or less, including the end-of-input marker, stops the loop early.
            while (total < 1048576L) {
                int read = dataSource.read(buffer, 0, (int) Math.min(8192, 1048576L - total));
                if (read <= 0) {
                    break;
                }
                total += read;
            }
        } catch (Exception unused) {
            // Prefetch failures are ignored.
        } finally {
            // close runs on every path, including after a failed open. Any error it throws is
            // wrapped and discarded, so it does not propagate.
            try {
                dataSource.close();
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        }
    }

    /**
     * Launches a background TrackLoader for the controller's next item, once per next id. It does
     * nothing when there is no controller or no items, when AppPrefs.canLoadRemote refuses, in
     * repeat-one mode, when there is no next index, or when the next item is the current one. An
     * id that is missing from the main list is remembered, but nothing is launched for it.
     */
    public static final void preloadNext(MainActivity mainActivity) {
        MediaController mediaController = mainActivity.controller;
        if (mediaController != null && mediaController.getMediaItemCount() != 0 && AppPrefs.canLoadRemote(mainActivity) && mediaController.getRepeatMode() != Player.REPEAT_MODE_ONE) {
            int nextMediaItemIndex = mediaController.getNextMediaItemIndex();
            // C.INDEX_UNSET means there is no next item.
            if (nextMediaItemIndex < 0 || nextMediaItemIndex == C.INDEX_UNSET) {
                return;
            }
            String nextId = mediaController.getMediaItemAt(nextMediaItemIndex).mediaId;
            if (nextId != null) {
                MediaItem currentMediaItem = mediaController.getCurrentMediaItem();
                // The next index can point back at the playing item. In a single-item playlist in
                // repeat-all mode, for example, getNextMediaItemIndex returns 0 again.
                if (nextId.equals(currentMediaItem != null ? currentMediaItem.mediaId : null)) {
                    return;
                }
                // preloadedFor is set before the job starts, so repeated calls for the same
                // next id do not launch it again. loadCoverFor clears it.
                if (Intrinsics.areEqual(mainActivity.preloadedFor, nextId)) {
                    return;
                }
                mainActivity.preloadedFor = nextId;
                TrackAdapter trackAdapter = mainActivity.adapter;
                if (trackAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                List currentList = trackAdapter.differ.getCurrentList();
                Intrinsics.checkNotNullExpressionValue(currentList, "getCurrentList(...)");
                // If no list entry matches, preloadedFor stays set, so that id is not tried again
                // until loadCoverFor clears it.
                Track track = null;
                Iterator it = currentList.iterator();
                while (it.hasNext()) {
                    Track candidate = (Track) it.next();
                    if (Intrinsics.areEqual(candidate.getPath(), nextId)) {
                        track = candidate;
                        break;
                    }
                }
                if (track != null) {
                    Job job = mainActivity.preloadJob;
                    if (job != null) {
                        // The previous preload is cancelled before its handle is overwritten, so
                        // it cannot be left running without a reference.
                        job.cancel(null);
                    }
                    // track is reassigned in the loop, so Java needs this effectively final copy
                    // for the lambda to capture. nextId is already effectively final.
                    Track found = track;
                    mainActivity.preloadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> new TrackLoader(nextId, mainActivity, found).load(c));
                }
            }
        }
    }

    /**
     * The same bitmap is shown in both cover views, and both placeholders are hidden.
     */
    public static final void showCover(MainActivity mainActivity, Bitmap bitmap) {
        // Reverses the placeholder state that loadCoverFor sets up. Every view is null-checked,
        // because lyricsCover and lyricsCoverPlaceholder are bound only when the layout has the
        // lyrics panel, and the cover views come from optional lookups.
        ImageView cover = mainActivity.coverImage;
        if (cover != null) {
            cover.setImageBitmap(bitmap);
        }
        ImageView shownCover = mainActivity.coverImage;
        if (shownCover != null) {
            shownCover.setVisibility(View.VISIBLE);
        }
        ImageView placeholder = mainActivity.coverPlaceholder;
        if (placeholder != null) {
            placeholder.setVisibility(View.GONE);
        }
        ImageView lyricsCover = mainActivity.lyricsCover;
        if (lyricsCover != null) {
            lyricsCover.setImageBitmap(bitmap);
        }
        ImageView shownLyricsCover = mainActivity.lyricsCover;
        if (shownLyricsCover != null) {
            shownLyricsCover.setVisibility(View.VISIBLE);
        }
        ImageView bgCover = mainActivity.lyricsCoverPlaceholder;
        if (bgCover != null) {
            bgCover.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the lyrics for a new current item. When the matching track has an lrc path and remote
     * loading is allowed, it launches LyricsLoader for it. Every path through the method first
     * records the id and empties lyricLines.
     */
    public final void loadLrcFor(String mediaId) {
        // Written before any early return, so updatePlayerUi treats this id as handled even when
        // no lyrics load, and the log below can report it.
        this.lrcLoadedFor = mediaId;
        Job job = this.lrcJob;
        if (job != null) {
            // The old job is cancelled so that only the job for the latest id stays active.
            job.cancel(null);
        }
        // Emptied before the lookup, so updateProgress shows the placeholder rather than the
        // previous song's lines while nothing is loaded.
        this.lyricLines = CollectionsKt.emptyList();
        if (mediaId == null || mediaId.length() == 0) {
            return;
        }
        TrackAdapter trackAdapter = this.adapter;
        if (trackAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        List currentList = trackAdapter.differ.getCurrentList();
        Intrinsics.checkNotNullExpressionValue(currentList, "getCurrentList(...)");
        Track track = null;
        Iterator it = currentList.iterator();
        while (it.hasNext()) {
            Track candidate = (Track) it.next();
            if (Intrinsics.areEqual(candidate.getPath(), mediaId)) {
                track = candidate;
                break;
            }
        }
        // With no matching row yet, the id is parked in pendingLrcPath and nothing is launched.
        if (track == null) {
            this.pendingLrcPath = mediaId;
            return;
        }
        this.pendingLrcPath = null;
        String lrcPath = track.getLrcPath();
        // A track without a local lrc path ends here, and lyricLines stays empty.
        if (lrcPath == null) {
            Log.d("LrcDebug", "loadLrcFor: no local .lrc for mediaId=" + mediaId + ", lrcLoadedFor kept=" + this.lrcLoadedFor + ", online lyrics will be adopted by loadCoverFor");
            return;
        }
        // AppPrefs.canLoadRemote gates the fetch. It is checked after the lookup, so
        // pendingLrcPath is already cleared by then.
        if (!AppPrefs.canLoadRemote(this)) {
            return;
        }
        this.lrcJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> LyricsLoader.loadLyrics(this, mediaId, c));
    }

    /**
     * Opens the queue sheet with the whole main list and the current item marked. It copies the
     * list into queueAdapter and sets the count text. It then fades the container in over 200 ms
     * while sliding the sheet up over 260 ms, and finally scrolls the queue to the current item.
     */
    public final void showQueue() {
        TrackAdapter queueAdapter = this.queueAdapter;
        // queueAdapter is created only when the layout has the lyrics panel and the queue list, so
        // without them this call does nothing.
        if (queueAdapter == null) {
            return;
        }
        TrackAdapter listAdapter = this.adapter;
        if (listAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        List currentList = listAdapter.differ.getCurrentList();
        // The same list object the main adapter holds is submitted, so the queue's order and count
        // match the main list at this moment.
        queueAdapter.differ.submitList(currentList, null);
        TextView queueCount = this.tvQueueCount;
        if (queueCount != null) {
            TrackAdapter countedAdapter = this.adapter;
            if (countedAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            queueCount.setText(getString(2131624005, Integer.valueOf(countedAdapter.getItemCount())));
        }
        String mediaId = null;
        MediaController mediaController = this.controller;
        if (mediaController != null) {
            MediaItem currentMediaItem = mediaController.getCurrentMediaItem();
            if (currentMediaItem != null) {
                mediaId = currentMediaItem.mediaId;
            }
        }
        // With no controller or no current item, passing null clears the queue's current marker.
        queueAdapter.setCurrentPath(mediaId);
        View container = this.queueContainer;
        if (container != null) {
            View sheet = findViewById(2131296527);
            // Any running fade or slide, such as one started by hideQueue, is cancelled so this
            // animation starts from the values set below.
            container.animate().cancel();
            if (sheet != null) {
                ViewPropertyAnimator sheetAnimator = sheet.animate();
                if (sheetAnimator != null) {
                    sheetAnimator.cancel();
                }
            }
            container.setVisibility(View.VISIBLE);
            container.setAlpha(0.0f);
            container.animate().alpha(1.0f).setDuration(200L).start();
            if (sheet != null) {
                // The sheet starts one full height below its rest position, or 480 pixels before
                // it has been measured, and decelerates up to 0.
                sheet.setTranslationY(sheet.getHeight() > 0 ? sheet.getHeight() : 480);
                sheet.animate().translationY(0.0f).setDuration(260L).setInterpolator(new DecelerateInterpolator(1.6f)).start();
            }
        }
        // Without a current id there is no row to scroll to.
        if (mediaId == null || mediaId.length() == 0) {
            return;
        }
        RecyclerView queueList = (RecyclerView) findViewById(2131296528);
        if (queueList == null) {
            return;
        }
        String currentId = mediaId;
        // Posted so the scroll runs on a later main-thread pass, after the container has become
        // visible. The queue list is read again at that point, and the matched row is placed a
        // quarter of the list's height from the top: 200 pixels down in an 800-pixel list.
        queueList.post(() -> {
            List<Track> queue = queueAdapter.differ.getCurrentList();
            for (int index = 0; index < queue.size(); index++) {
                if (queue.get(index).getPath().equals(currentId)) {
                    ((LinearLayoutManager) queueList.getLayoutManager()).scrollToPositionWithOffset(index, queueList.getHeight() / 4);
                    return;
                }
            }
        });
    }

    /**
     * Loads the tracks into the controller as MediaItems. It skips the call when the controller
     * already holds the same ids in the same order, because setMediaItems resets the position to
     * the first item. It does nothing without a controller or for an empty list.
     */
    public final void setPlaylist(List list) {
        MediaController mediaController = this.controller;
        if (mediaController == null || list.isEmpty()) {
            return;
        }
        // Collects the controller's ids in order, from 0 up to but not including the item count.
        // Ids [a, b] against tracks [a, b] return early, while tracks [b, a] or [a, b, c] replace
        // the playlist.
        IntRange range = RangesKt.until(0, mediaController.getMediaItemCount());
        ArrayList controllerIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator indexIterator = range.iterator();
        while (indexIterator.hasNext()) {
            controllerIds.add(mediaController.getMediaItemAt(((IntIterator) indexIterator).nextInt()).mediaId);
        }
        List currentIds = CollectionsKt.toList(controllerIds);
        ArrayList trackIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator trackIterator = list.iterator();
        while (trackIterator.hasNext()) {
            trackIds.add(((Track) trackIterator.next()).getPath());
        }
        if (currentIds.equals(trackIds)) {
            return;
        }
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("webdav_config", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        String url = sharedPreferences.getString("url", "");
        // The base url is read on each call, and an absent url gives an empty base.
        String baseUrl = StringsKt.trimEnd(url != null ? url : "", '/');
        ArrayList mediaItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (Track track : (List<Track>) list) {
            // Each item's title is the raw track name, which updatePlayerUi later reads back from
            // the metadata.
            MediaMetadata mediaMetadata = new MediaMetadata.Builder().setTitle(track.getName()).setIsBrowsable(Boolean.FALSE).setIsPlayable(Boolean.TRUE).build();
            // mediaId is the track path, and every path-based lookup in this class relies on that.
            mediaItems.add(new MediaItem.Builder().setUri(Uri.parse(baseUrl + track.getPath())).setMediaId(track.getPath()).setMediaMetadata(mediaMetadata).build());
        }
        mediaController.setMediaItems(mediaItems);
    }

    /**
     * Redraws the position and duration texts, both seek bars and the timed lyric lines from the
     * controller's current position. Every view except seekBar is optional and is skipped when it
     * is not bound. updatePlayerUi calls this after its own updates.
     */
    public final void updateProgress() {
        MediaController mediaController = this.controller;
        if (mediaController == null) {
            return;
        }
        long duration = mediaController.getDuration();
        // Progress is a percentage from 0 to 100. Position 90000 ms of duration 240000 ms gives 37
        // by integer division, and the value is capped at 100 if the position runs past the
        // duration. An unknown duration is C.TIME_UNSET, a negative value that the duration > 0
        // test skips.
        if (duration > 0 && !this.isSeeking) {
            SeekBar seekBar = this.seekBar;
            if (seekBar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("seekBar");
                throw null;
            }
            seekBar.setProgress(RangesKt.coerceAtMost((int) ((mediaController.getCurrentPosition() * 100) / duration), 100));
        }
        TextView tvPosition = this.tvPosition;
        if (tvPosition != null) {
            tvPosition.setText(LyricsParser.formatTime(mediaController.getCurrentPosition()));
        }
        TextView tvDuration = this.tvDuration;
        if (tvDuration != null) {
            // Any non-positive duration is passed on as -1, so formatTime always receives the same
            // unknown value.
            tvDuration.setText(LyricsParser.formatTime(duration > 0 ? duration : -1L));
        }
        SeekBar lyricsSeekBar = this.lyricsSeekBar;
        if (lyricsSeekBar != null && duration > 0 && !this.isSeeking) {
            lyricsSeekBar.setProgress(RangesKt.coerceAtMost((int) ((mediaController.getCurrentPosition() * 100) / duration), 100));
        }
        TextView lyricsPosition = this.lyricsPosition;
        if (lyricsPosition != null) {
            lyricsPosition.setText(LyricsParser.formatTime(mediaController.getCurrentPosition()));
        }
        TextView lyricsDuration = this.lyricsDuration;
        if (lyricsDuration != null) {
            lyricsDuration.setText(LyricsParser.formatTime(duration <= 0 ? -1L : duration));
        }
        // The position is read once for the lyric search, so every line decision below uses the
        // same moment.
        long currentPosition = mediaController.getCurrentPosition();
        // Layouts without any lyric text view skip the line work entirely.
        if (this.tvLyricPrev == null && this.tvLyricCurrent == null && this.tvLyricNext == null && this.lyricsSubtitle == null) {
            return;
        }
        // With no lines loaded, the placeholder goes into the current line and the subtitle, and
        // the side lines are blanked. If tvLyricCurrent already shows the placeholder, the method
        // returns without touching the views again.
        if (this.lyricLines.isEmpty()) {
            String placeholder = getString(2131624001);
            Intrinsics.checkNotNullExpressionValue(placeholder, "getString(...)");
            TextView shownLine = this.tvLyricCurrent;
            if (Intrinsics.areEqual(shownLine != null ? shownLine.getText() : null, placeholder)) {
                return;
            }
            TextView tvLyricPrev = this.tvLyricPrev;
            if (tvLyricPrev != null) {
                tvLyricPrev.setText("");
            }
            TextView tvLyricCurrent = this.tvLyricCurrent;
            if (tvLyricCurrent != null) {
                tvLyricCurrent.setText(placeholder);
            }
            TextView tvLyricNext = this.tvLyricNext;
            if (tvLyricNext != null) {
                tvLyricNext.setText("");
            }
            TextView lyricsSubtitle = this.lyricsSubtitle;
            if (lyricsSubtitle != null) {
                lyricsSubtitle.setText(placeholder);
            }
            return;
        }
        int size = this.lyricLines.size();
        int lineIndex = -1;
        // Finds the last line that has started, relying on ascending lineStartMs. With starts 0,
        // 5000 and 12000 and position 7000, the loop stops at index 2 and leaves lineIndex at 1.
        // Before the first start, lineIndex stays -1.
        for (int index = 0; index < size && ((LyricLine) this.lyricLines.get(index)).lineStartMs <= currentPosition; index++) {
            lineIndex = index;
        }
        LyricLine lyricLine = lineIndex >= 0 ? (LyricLine) this.lyricLines.get(lineIndex) : null;
        TextView tvLyricPrev = this.tvLyricPrev;
        if (tvLyricPrev != null) {
            tvLyricPrev.setText(lineIndex > 0 ? ((LyricLine) this.lyricLines.get(lineIndex - 1)).text : "");
        }
        TextView tvLyricNext = this.tvLyricNext;
        if (tvLyricNext != null) {
            // nextIndex is lineIndex plus one, so before any line starts (lineIndex -1) the first
            // line already shows as the upcoming one.
            int nextIndex = lineIndex + 1;
            tvLyricNext.setText(nextIndex < this.lyricLines.size() ? ((LyricLine) this.lyricLines.get(nextIndex)).text : "");
        }
        // Before the first line starts, the current line and the subtitle are blank.
        if (lyricLine == null) {
            TextView tvLyricCurrent = this.tvLyricCurrent;
            if (tvLyricCurrent != null) {
                tvLyricCurrent.setText("");
            }
            TextView lyricsSubtitle = this.lyricsSubtitle;
            if (lyricsSubtitle != null) {
                lyricsSubtitle.setText("");
            }
            return;
        }
        List words = lyricLine.words;
        boolean hasWords = !words.isEmpty();
        String lineText = lyricLine.text;
        // Lines without word timing are shown as plain text with no highlight.
        if (!hasWords) {
            TextView tvLyricCurrent = this.tvLyricCurrent;
            if (tvLyricCurrent != null) {
                tvLyricCurrent.setText(lineText);
            }
            TextView lyricsSubtitle = this.lyricsSubtitle;
            if (lyricsSubtitle != null) {
                lyricsSubtitle.setText(lineText);
            }
            return;
        }
        // Dim the whole line, then highlight the words already sung.
        SpannableString spannableString = new SpannableString(lineText);
        // The whole line is dimmed first (alpha 110 of 255) and the sung prefix is painted over
        // it.
        spannableString.setSpan(new ForegroundColorSpan(Color.argb(110, 255, 255, 255)), 0, lineText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // sungLength adds up the text lengths of words whose startMs has passed. This assumes the
        // word texts, in order, make up the start of the line text. If their total exceeds
        // lineText.length(), setSpan throws.
        int sungLength = 0;
        for (LyricWord lyricWord : (List<LyricWord>) words) {
            // Words are assumed ordered by startMs; the first word still in the future stops the
            // count.
            if (lyricWord.startMs > currentPosition) {
                break;
            }
            sungLength += lyricWord.text.length();
        }
        // Skipped when no word has started, which leaves the whole line dimmed. Take "Hello world"
        // with words "Hel" at 0 ms, "lo " at 400 ms and "world" at 900 ms. At position 500,
        // sungLength is 6, so "Hello " is white and "world" stays dim.
        if (sungLength > 0) {
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, sungLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView tvLyricCurrent = this.tvLyricCurrent;
        if (tvLyricCurrent != null) {
            tvLyricCurrent.setText(spannableString);
        }
        TextView lyricsSubtitle = this.lyricsSubtitle;
        if (lyricsSubtitle == null) {
            return;
        }
        lyricsSubtitle.setText(spannableString);
    }

    /**
     * Points the controller at the track saved as last_media_id, or at the first item when that id
     * is blank or not in list, and prepares it. The index found in list is used directly, so list
     * must be in the controller's item order. An already playing session is left alone, and
     * playback starts only when auto_resume_play is set.
     */
    public final void restoreLastPosition(List list) {
        MediaController mediaController = this.controller;
        if (mediaController == null || list.isEmpty()) {
            return;
        }
        // A true playWhenReady means playback is already wanted, so the saved position is not
        // applied over it.
        if (mediaController.getPlayWhenReady()) {
            return;
        }
        SharedPreferences configPrefs = getApplicationContext().getSharedPreferences("webdav_config", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(configPrefs, "getSharedPreferences(...)");
        CharSequence lastId = configPrefs.getString("last_media_id", "");
        if (lastId == null) {
            lastId = "";
        }
        int index = -1;
        if (lastId.length() != 0) {
            Iterator it = list.iterator();
            int position = 0;
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                if (Intrinsics.areEqual(((Track) it.next()).getPath(), lastId)) {
                    index = position;
                    break;
                }
                position++;
            }
        }
        // A saved id that is blank or no longer in the list falls back to index 0.
        if (index < 0) {
            index = 0;
        }
        mediaController.seekToDefaultPosition(index);
        // prepare loads the item so it is ready to start, but it does not play unless the flag
        // below is set.
        mediaController.prepare();
        SharedPreferences resumePrefs = getApplicationContext().getSharedPreferences("webdav_config", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(resumePrefs, "getSharedPreferences(...)");
        if (resumePrefs.getBoolean("auto_resume_play", false)) {
            mediaController.play();
        }
    }

    /**
     * Scrolls the main list to the controller's current item by posting a UiUpdateRunnable with
     * that item's index and 1. It returns quietly when there is no controller, no current item or
     * no matching row.
     */
    public final void scrollToCurrent() {
        MediaController mediaController = this.controller;
        if (mediaController == null) {
            return;
        }
        MediaItem currentMediaItem = mediaController.getCurrentMediaItem();
        String mediaId = currentMediaItem != null ? currentMediaItem.mediaId : null;
        if (mediaId == null) {
            return;
        }
        TrackAdapter trackAdapter = this.adapter;
        if (trackAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        List currentList = trackAdapter.differ.getCurrentList();
        Intrinsics.checkNotNullExpressionValue(currentList, "getCurrentList(...)");
        Iterator it = currentList.iterator();
        int index = 0;
        while (true) {
            if (!it.hasNext()) {
                index = -1;
                break;
            } else if (Intrinsics.areEqual(((Track) it.next()).getPath(), mediaId)) {
                break;
            } else {
                index++;
            }
        }
        if (index < 0) {
            return;
        }
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            recyclerView.post(new UiUpdateRunnable(this, index, 1));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
    }

    /**
     * Builds and shows the settings dialog. The inputs and switches are seeded from AppPrefs, the
     * cache and background buttons get their listeners, and a coroutine fills in the current cache
     * size. Both dialog buttons get null listeners, so by themselves they only dismiss. The show
     * listener receives every input and switch, the original cache flag and size, and the selected
     * size.
     */
    public final void showSettingsDialog() {
        View view = getLayoutInflater().inflate(2131492894, null);
        EditText urlInput = (EditText) view.findViewById(2131296432);
        EditText userInput = (EditText) view.findViewById(2131296433);
        EditText passwordInput = (EditText) view.findViewById(2131296431);
        Switch swTrustSelfSigned = (Switch) view.findViewById(2131296591);
        swTrustSelfSigned.setChecked(AppPrefs.isInsecureAllowed(this));
        Switch swAutoPlay = (Switch) view.findViewById(2131296589);
        swAutoPlay.setChecked(AppPrefs.prefs(this).getBoolean("auto_resume_play", false));
        Button chooseBgButton = (Button) view.findViewById(2131296368);
        Button removeBgButton = (Button) view.findViewById(2131296359);
        chooseBgButton.setOnClickListener(new ActionClickListener(this, 5));
        removeBgButton.setOnClickListener(new ActionClickListener(this, 6));
        ((Button) view.findViewById(2131296375)).setOnClickListener(new ActionClickListener(this, 7));
        Switch swCacheEnabled = (Switch) view.findViewById(2131296590);
        Button cacheSizeButton = (Button) view.findViewById(2131296358);
        TextView cacheSizeText = (TextView) view.findViewById(2131296621);
        Button clearCacheButton = (Button) view.findViewById(2131296357);
        // Cache size choices in megabytes, handed to CacheSizeClickListener. formatCacheSize shows
        // 512 in the first format and the other four in the second.
        int[] sizeChoices = {512, 1024, 2048, 4096, 8192};
        boolean cacheEnabled = AppPrefs.prefs(this).getBoolean("cache_enabled", false);
        int cacheMaxMb = AppPrefs.prefs(this).getInt("cache_max_mb", 1024);
        swCacheEnabled.setChecked(cacheEnabled);
        // A Kotlin IntRef is a shared mutable box. The size click listener and the show listener
        // receive the same box, so a value set through one is seen by the other. It starts at the
        // stored cache_max_mb, which defaults to 1024.
        Ref.IntRef selectedSize = new Ref.IntRef();
        selectedSize.element = cacheMaxMb;
        cacheSizeButton.setText(formatCacheSize(this, cacheMaxMb));
        cacheSizeButton.setOnClickListener(new CacheSizeClickListener(sizeChoices, selectedSize, cacheSizeButton, this));
        // Runs CacheSizeLoader in the lifecycle scope with the size text view, so the dialog opens
        // without waiting for it.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> new CacheSizeLoader(cacheSizeText, this).load(c));
        clearCacheButton.setOnClickListener(new ClearCacheClickListener(clearCacheButton, this, cacheSizeText));
        urlInput.setText(AppPrefs.getServerUrl(this));
        userInput.setText(AppPrefs.getUsername(this));
        passwordInput.setText(AppPrefs.getPassword(this));
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 2131689753);
        builder.setView(view);
        builder.setPositiveButton(2131623968, null);
        builder.setNegativeButton(2131623966, null);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(createDialogBackground());
        }
        // Kept so applyTheme can repaint the dialog background while it is showing. The dismiss
        // listener receives this activity.
        this.settingsDialog = dialog;
        dialog.setOnDismissListener(new DialogDismissListener(this));
        dialog.setOnShowListener(new ConnectionDialogShowListener(dialog, urlInput, userInput, passwordInput, this, swTrustSelfSigned, swAutoPlay, swCacheEnabled, cacheEnabled, selectedSize, cacheMaxMb));
        dialog.show();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The dialog is 330 dp wide in portrait or on a square screen and 540 dp wide in
        // landscape. The width is converted with the current density, which onCreate may have
        // replaced; at density 3.0, portrait gives 990 pixels. The height wraps the content, and
        // the size is applied after show().
        float widthDp = displayMetrics.heightPixels >= displayMetrics.widthPixels ? 330.0f : 540.0f;
        Window shownWindow = dialog.getWindow();
        if (shownWindow != null) {
            shownWindow.setLayout((int) (widthDp * displayMetrics.density), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Moves the current-track marker in both adapters and scrolls both lists to that row, the
     * queue only while it is visible. A null or empty path clears the markers without scrolling.
     */
    public final void highlightTrack(String path) {
        TrackAdapter mainAdapter = this.adapter;
        if (mainAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // Returns at once when the main adapter already marks this path, so repeated refreshes for
        // the same item neither reset the markers nor scroll again.
        if (Intrinsics.areEqual(path, mainAdapter.currentPath)) {
            return;
        }
        TrackAdapter listAdapter = this.adapter;
        if (listAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        listAdapter.setCurrentPath(path);
        TrackAdapter queueAdapter = this.queueAdapter;
        if (queueAdapter != null) {
            queueAdapter.setCurrentPath(path);
        }
        if (path == null || path.length() == 0) {
            return;
        }
        TrackAdapter searchAdapter = this.adapter;
        if (searchAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        List currentList = searchAdapter.differ.getCurrentList();
        Intrinsics.checkNotNullExpressionValue(currentList, "getCurrentList(...)");
        Iterator it = currentList.iterator();
        int index = 0;
        while (true) {
            if (!it.hasNext()) {
                index = -1;
                break;
            } else if (Intrinsics.areEqual(((Track) it.next()).getPath(), path)) {
                break;
            } else {
                index++;
            }
        }
        if (index >= 0) {
            RecyclerView recyclerView = this.recyclerView;
            if (recyclerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                throw null;
            }
            // The main list scroll is posted as a UiUpdateRunnable carrying the row index and 0.
            recyclerView.post(new UiUpdateRunnable(this, index, 0));
        }
        View container = this.queueContainer;
        // The queue is scrolled only while its container is visible.
        if (container == null || container.getVisibility() != View.VISIBLE) {
            return;
        }
        RecyclerView queueList = (RecyclerView) findViewById(2131296528);
        int queueIndex = -1;
        TrackAdapter queueSearchAdapter = this.queueAdapter;
        if (queueSearchAdapter != null) {
            List list = queueSearchAdapter.differ.getCurrentList();
            if (list != null) {
                Iterator queueIterator = list.iterator();
                int position = 0;
                while (queueIterator.hasNext()) {
                    if (Intrinsics.areEqual(((Track) queueIterator.next()).getPath(), path)) {
                        queueIndex = position;
                        break;
                    }
                    position++;
                }
            }
        }
        // A zero height means the queue list has not been laid out yet, so no scroll is attempted.
        // Otherwise the row is placed a quarter of the list height from the top.
        if (queueList == null || queueIndex < 0 || queueList.getHeight() <= 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = queueList.getLayoutManager();
        // The cast is checked, so a different layout manager simply skips the scroll.
        LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
        if (linearLayoutManager != null) {
            linearLayoutManager.scrollToPositionWithOffset(queueIndex, queueList.getHeight() / 4);
        }
    }

    /**
     * Builds a fresh rounded gradient, running from top-left to bottom-right, from the current
     * theme's three colors with a 20 dp corner radius. A new drawable is made on every call, so
     * each dialog window gets its own.
     */
    public final GradientDrawable createDialogBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        gradientDrawable.setColors(GRADIENT_COLORS_ARRAY[this.themeIndex]);
        gradientDrawable.setCornerRadius(getResources().getDisplayMetrics().density * 20.0f);
        return gradientDrawable;
    }

    /**
     * Shows the first icon when path is a non-empty entry in the favorites "paths" set, and the
     * second icon otherwise, including for a null or empty path. Without a favorite button it does
     * nothing.
     */
    public final void updateFavoriteIcon(String path) {
        ImageView imageView = btnFavorite;
        if (imageView == null) {
            return;
        }
        Set<String> stringSet;
        int icon;
        if (path != null && path.length() != 0
                && (stringSet = ((SharedPreferences) favoritesPrefsLazy.getValue()).getStringSet("paths", SetsKt.emptySet())) != null
                && stringSet.contains(path)) {
            icon = 2131230823;
        } else {
            icon = 2131230824;
        }
        imageView.setImageResource(icon);
    }

    /**
     * Mode 0 and any unknown value share the default icon. btnLyricsMode shows the same play-mode
     * icon.
     */
    public final void updatePlayModeIcon() {
        int icon;
        // The cases line up with applyPlayMode: 1 is shuffle, 2 is repeat one and 3 is repeat all.
        switch (playMode) {
            case 1:
                icon = 2131230837;
                break;
            case 2:
                icon = 2131230835;
                break;
            case 3:
                icon = 2131230834;
                break;
            default:
                icon = 2131230828;
                break;
        }
        ImageView playModeButton = btnPlayMode;
        if (playModeButton != null) {
            playModeButton.setImageResource(icon);
        }
        ImageView lyricsModeButton = this.btnLyricsMode;
        if (lyricsModeButton != null) {
            lyricsModeButton.setImageResource(icon);
        }
    }

    /**
     * Brings the whole player UI in line with the controller: player bar visibility, titles,
     * favorite icon, lyrics and cover loads, row highlight, progress and both play/pause icons.
     * With no items it only hides the bar.
     */
    public final void updatePlayerUi() {
        MediaController mediaController = this.controller;
        if (mediaController == null) {
            return;
        }
        // An empty playlist hides the player bar and skips every other refresh.
        if (mediaController.getMediaItemCount() == 0) {
            View playerBar = this.playerBar;
            if (playerBar != null) {
                playerBar.setVisibility(View.GONE);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("playerBar");
                throw null;
            }
        }
        View playerBar = this.playerBar;
        if (playerBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playerBar");
            throw null;
        }
        playerBar.setVisibility(View.VISIBLE);
        MediaItem currentMediaItem = mediaController.getCurrentMediaItem();
        MediaMetadata metadata;
        CharSequence title;
        String titleText;
        if (currentMediaItem == null || (metadata = currentMediaItem.mediaMetadata) == null
                || (title = metadata.title) == null || (titleText = title.toString()) == null) {
            // The fallback string is used when the item, its metadata or its title is missing.
            titleText = getString(2131624048);
            Intrinsics.checkNotNullExpressionValue(titleText, "getString(...)");
        }
        // While buffering, the title texts keep their previous value, and after an error the bar
        // keeps the error that onPlayerError wrote.
        if (mediaController.getPlaybackState() != Player.STATE_BUFFERING && mediaController.getPlayerError() == null) {
            TextView tvNowPlaying = this.tvNowPlaying;
            if (tvNowPlaying == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvNowPlaying");
                throw null;
            }
            tvNowPlaying.setText(LyricsParser.cleanTitle(titleText));
        }
        MediaItem playingItem = mediaController.getCurrentMediaItem();
        String mediaId = playingItem != null ? playingItem.mediaId : null;
        updateFavoriteIcon(mediaId);
        // Lyrics and cover each reload only when the current id differs from the id they were last
        // started for. A null id still goes through, so loadLrcFor and loadCoverFor reset their
        // state when there is no current item.
        if (!Intrinsics.areEqual(mediaId, this.lrcLoadedFor)) {
            loadLrcFor(mediaId);
        }
        if (!Intrinsics.areEqual(mediaId, this.coverLoadedFor)) {
            loadCoverFor(mediaId);
        }
        highlightTrack(mediaId);
        updateProgress();
        ImageButton btnPlayPause = this.btnPlayPause;
        if (btnPlayPause == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
            throw null;
        }
        // Both play/pause buttons show the first icon while playing and playIcon otherwise.
        int playIcon = 2131230831;
        btnPlayPause.setImageResource(mediaController.isPlaying() ? 2131230830 : playIcon);
        if (mediaController.getPlaybackState() != Player.STATE_BUFFERING) {
            // Like tvNowPlaying, the lyrics title and artist keep their previous text while the
            // player is buffering.
            TextView lyricsTitle = this.lyricsTitle;
            if (lyricsTitle != null) {
                lyricsTitle.setText(LyricsParser.cleanTitle(titleText));
            }
            TextView lyricsArtist = this.lyricsArtist;
            if (lyricsArtist != null) {
                // The artist text is the first element of the pair that splitArtistTitle returns.
                lyricsArtist.setText((String) LyricsParser.splitArtistTitle(titleText).getFirst());
            }
        }
        ImageView btnLyricsPlayPause = this.btnLyricsPlayPause;
        if (btnLyricsPlayPause != null) {
            btnLyricsPlayPause.setImageResource(mediaController.isPlaying() ? 2131230830 : playIcon);
        }
        // Advance to the next track once the current one has ended.
        if (!mediaController.isPlaying() && mediaController.getPlaybackState() == Player.STATE_ENDED) {
            // seekToNext then play starts the next item.
            mediaController.seekToNext();
            mediaController.play();
        }
    }

    /**
     * Sets up the screen in order. It installs the crash handler, rescales density, allows drawing
     * into the display cutout and inflates the layout. It then binds views and listeners, creates
     * both track adapters, launches the track list load and applies the theme. Where a later step
     * reads the result of an earlier one, the order matters, as noted below.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The handler wraps the previous default and is skipped when one is already installed, so
        // recreating the activity does not stack one wrapper on another.
        if (!(defaultUncaughtExceptionHandler instanceof CrashLogHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashLogHandler(this, defaultUncaughtExceptionHandler));
        }
        // Scale density so the layout targets 360dp across in portrait and 480dp high in landscape.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;
        float size;
        float target;
        // Portrait targets 360 dp across the shorter side, and landscape targets 480 dp across the
        // height.
        if (heightPixels >= widthPixels) {
            size = Math.min(widthPixels, heightPixels);
            target = 360.0f;
        } else {
            size = heightPixels;
            target = 480.0f;
        }
        // A 1080 by 2400 portrait screen gives 1080 / 360 = 3.0. The same screen in landscape,
        // 2400 by 1080, gives 1080 / 480 = 2.25.
        float density = size / target;
        // Written only when the difference exceeds 0.01. These are the resources' own
        // DisplayMetrics, so later dp conversions in this activity use the new value. Density 3.0
        // gives densityDpi 480, and scaledDensity keeps the user's font scale.
        if (Math.abs(density - displayMetrics.density) > 0.01f) {
            displayMetrics.density = density;
            displayMetrics.densityDpi = (int) (160 * density);
            displayMetrics.scaledDensity = density * getResources().getConfiguration().fontScale;
        }
        int sdk = Build.VERSION.SDK_INT;
        Window window = getWindow();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // API 30 and later use the ALWAYS cutout mode, and older versions use SHORT_EDGES.
        attributes.layoutInDisplayCutoutMode = sdk >= Build.VERSION_CODES.R ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(attributes);
        // Inflated after the density change, so the layout's dp sizes are converted with the new
        // density.
        setContentView(2131492892);
        View foundList = findViewById(2131296534);
        Intrinsics.checkNotNullExpressionValue(foundList, "findViewById(...)");
        this.recyclerView = (RecyclerView) foundList;
        View foundScan = findViewById(2131296373);
        Intrinsics.checkNotNullExpressionValue(foundScan, "findViewById(...)");
        this.btnScan = (Button) foundScan;
        View foundSettings = findViewById(2131296374);
        Intrinsics.checkNotNullExpressionValue(foundSettings, "findViewById(...)");
        this.btnSettings = (Button) foundSettings;
        View foundStatus = findViewById(2131296632);
        Intrinsics.checkNotNullExpressionValue(foundStatus, "findViewById(...)");
        this.tvStatus = (TextView) foundStatus;
        View foundProgress = findViewById(2131296523);
        Intrinsics.checkNotNullExpressionValue(foundProgress, "findViewById(...)");
        this.progressBar = (ProgressBar) foundProgress;
        View foundPlayerBar = findViewById(2131296518);
        Intrinsics.checkNotNullExpressionValue(foundPlayerBar, "findViewById(...)");
        this.playerBar = foundPlayerBar;
        View foundNowPlaying = findViewById(2131296625);
        Intrinsics.checkNotNullExpressionValue(foundNowPlaying, "findViewById(...)");
        TextView nowPlaying = (TextView) foundNowPlaying;
        this.tvNowPlaying = nowPlaying;
        // Selecting the TextView lets a marquee ellipsize scroll continuously, if the layout sets
        // one.
        nowPlaying.setSelected(true);
        View foundSeekBar = findViewById(2131296555);
        Intrinsics.checkNotNullExpressionValue(foundSeekBar, "findViewById(...)");
        this.seekBar = (SeekBar) foundSeekBar;
        View foundPlayPause = findViewById(2131296370);
        Intrinsics.checkNotNullExpressionValue(foundPlayPause, "findViewById(...)");
        this.btnPlayPause = (ImageButton) foundPlayPause;
        View foundPrev = findViewById(2131296371);
        Intrinsics.checkNotNullExpressionValue(foundPrev, "findViewById(...)");
        this.btnPrev = (ImageButton) foundPrev;
        View foundNext = findViewById(2131296362);
        Intrinsics.checkNotNullExpressionValue(foundNext, "findViewById(...)");
        this.btnNext = (ImageButton) foundNext;
        // These lookups are optional because the views may be absent from the layout, and their
        // later uses are null-checked.
        this.tvPosition = (TextView) findViewById(2131296633);
        this.tvDuration = (TextView) findViewById(2131296634);
        this.tvLyricPrev = (TextView) findViewById(2131296624);
        this.tvLyricCurrent = (TextView) findViewById(2131296622);
        this.tvLyricNext = (TextView) findViewById(2131296623);
        ImageButton favoriteButton = (ImageButton) findViewById(2131296360);
        this.btnFavorite = favoriteButton;
        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(new ActionClickListener(this, 18));
        }
        this.bgImage = (ImageView) findViewById(2131296347);
        // The lyrics panel, its controls, the queue sheet, the queue adapter and the player bar's
        // click listener are bound only when this view exists. Otherwise those fields stay null
        // and the methods that use them skip that work.
        if (findViewById(2131296519) != null) {
            this.lyricsPanel = findViewById(2131296519);
            this.lyricsBgImage = (ImageView) findViewById(2131296348);
            TextView titleView = (TextView) findViewById(2131296630);
            this.lyricsTitle = titleView;
            if (titleView != null) {
                titleView.setSelected(true);
            }
            this.lyricsArtist = (TextView) findViewById(2131296626);
            this.lyricsSubtitle = (TextView) findViewById(2131296627);
            this.lyricsSeekBar = (SeekBar) findViewById(2131296556);
            this.lyricsPosition = (TextView) findViewById(2131296628);
            this.lyricsDuration = (TextView) findViewById(2131296629);
            this.btnLyricsMode = (ImageButton) findViewById(2131296363);
            this.btnLyricsPlayPause = (ImageButton) findViewById(2131296365);
            this.lyricsCover = (ImageView) findViewById(2131296326);
            this.lyricsCoverPlaceholder = (ImageView) findViewById(2131296502);
            ImageView lyricsCoverView = this.lyricsCover;
            if (lyricsCoverView != null) {
                // Clipping to the outline makes the cover image follow the shape its outline
                // provides.
                lyricsCoverView.setClipToOutline(true);
            }
            View bar = this.playerBar;
            if (bar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("playerBar");
                throw null;
            }
            bar.setOnClickListener(new ActionClickListener(this, 8));
            View lyricsCloseButton = findViewById(2131296355);
            if (lyricsCloseButton != null) {
                lyricsCloseButton.setOnClickListener(new ActionClickListener(this, 9));
            }
            ImageButton lyricsModeButton = this.btnLyricsMode;
            if (lyricsModeButton != null) {
                lyricsModeButton.setOnClickListener(new ActionClickListener(this, 10));
            }
            ImageButton lyricsPlayPauseButton = this.btnLyricsPlayPause;
            if (lyricsPlayPauseButton != null) {
                lyricsPlayPauseButton.setOnClickListener(new ActionClickListener(this, 11));
            }
            View lyricsPrevButton = findViewById(2131296366);
            if (lyricsPrevButton != null) {
                lyricsPrevButton.setOnClickListener(new ActionClickListener(this, 12));
            }
            View lyricsNextButton = findViewById(2131296364);
            if (lyricsNextButton != null) {
                lyricsNextButton.setOnClickListener(new ActionClickListener(this, 13));
            }
            SeekBar lyricsSeek = this.lyricsSeekBar;
            if (lyricsSeek != null) {
                lyricsSeek.setOnSeekBarChangeListener(new SeekBarListener(this, 1));
            }
            this.queueContainer = findViewById(2131296529);
            this.tvQueueCount = (TextView) findViewById(2131296631);
            View queueButton = findViewById(2131296367);
            if (queueButton != null) {
                queueButton.setOnClickListener(new ActionClickListener(this, 14));
            }
            View lyricsQueueButton = findViewById(2131296356);
            if (lyricsQueueButton != null) {
                lyricsQueueButton.setOnClickListener(new ActionClickListener(this, 15));
            }
            View queueBackdrop = findViewById(2131296530);
            if (queueBackdrop != null) {
                queueBackdrop.setOnClickListener(new ActionClickListener(this, 16));
            }
            View queueCloseButton = findViewById(2131296372);
            if (queueCloseButton != null) {
                queueCloseButton.setOnClickListener(new ActionClickListener(this, 17));
            }
            RecyclerView queueList = (RecyclerView) findViewById(2131296528);
            if (queueList != null) {
                // The queue has its own adapter with PlaybackActionHandler(this, 1), separate from
                // the main list's handler (this, 0).
                TrackAdapter queueAdapter = new TrackAdapter();
                queueAdapter.enabled = true;
                queueAdapter.actionHandler = new PlaybackActionHandler(this, 1);
                queueList.setLayoutManager(new LinearLayoutManager(this));
                queueList.setAdapter(queueAdapter);
                this.queueAdapter = queueAdapter;
            }
        }
        // Runs after bgImage and lyricsBgImage are bound, because it reads both.
        loadBackgroundImage();
        this.coverImage = (ImageView) findViewById(2131296325);
        this.coverPlaceholder = (ImageView) findViewById(2131296501);
        View homeButton = findViewById(2131296361);
        if (homeButton != null) {
            homeButton.setOnClickListener(new ActionClickListener(this, 19));
        }
        ImageButton playModeButton = (ImageButton) findViewById(2131296369);
        this.btnPlayMode = playModeButton;
        if (playModeButton != null) {
            playModeButton.setOnClickListener(new ActionClickListener(this, 20));
        }
        // playMode is read before updatePlayModeIcon so the icon matches the stored mode. The
        // player itself is set through applyPlayMode.
        this.playMode = ((SharedPreferences) this.prefsLazy.getValue()).getInt("play_mode", 0);
        updatePlayModeIcon();
        // The main adapter must exist before applyTheme runs at the end, because applyTheme writes
        // its accentColor and throws while adapter is unset.
        TrackAdapter listAdapter = new TrackAdapter();
        this.adapter = listAdapter;
        listAdapter.enabled = true;
        listAdapter.actionHandler = new PlaybackActionHandler(this, 0);
        RecyclerView layoutTarget = this.recyclerView;
        if (layoutTarget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        layoutTarget.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView adapterTarget = this.recyclerView;
        if (adapterTarget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        TrackAdapter adapterToSet = this.adapter;
        if (adapterToSet == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        adapterTarget.setAdapter(adapterToSet);
        LifecycleCoroutineScopeImpl scope = (LifecycleCoroutineScopeImpl) LifecycleOwnerKt.getLifecycleScope(this);
        // The track list load starts on the main dispatcher in the lifecycle scope, so it is
        // cancelled when the activity is destroyed.
        BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (s, c) -> TrackListLoader.loadTrackList(this, c));
        Button scanButton = this.btnScan;
        if (scanButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnScan");
            throw null;
        }
        scanButton.setOnClickListener(new ActionClickListener(this, 0));
        Button settingsButton = this.btnSettings;
        if (settingsButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSettings");
            throw null;
        }
        settingsButton.setOnClickListener(new ActionClickListener(this, 1));
        ImageButton playPauseButton = this.btnPlayPause;
        if (playPauseButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
            throw null;
        }
        playPauseButton.setOnClickListener(new ActionClickListener(this, 2));
        ImageButton prevButton = this.btnPrev;
        if (prevButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnPrev");
            throw null;
        }
        prevButton.setOnClickListener(new ActionClickListener(this, 3));
        ImageButton nextButton = this.btnNext;
        if (nextButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnNext");
            throw null;
        }
        nextButton.setOnClickListener(new ActionClickListener(this, 4));
        SeekBar progressSeek = this.seekBar;
        if (progressSeek == null) {
            Intrinsics.throwUninitializedPropertyAccessException("seekBar");
            throw null;
        }
        progressSeek.setOnSeekBarChangeListener(new SeekBarListener(this, 0));
        // Runs last, once every themed view and the main adapter are bound.
        applyTheme();
    }

    /**
     * Connects to PlaybackService only when no controller exists, which is always the case after
     * onStop. The future's listener runs through a MainThreadExecutor.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (this.controller == null) {
            SessionToken sessionToken = new SessionToken(this, new ComponentName(this, PlaybackService.class));
            ListenableFuture<MediaController> future = new MediaController.Builder(this, sessionToken).buildAsync();
            Intrinsics.checkNotNullExpressionValue(future, "buildAsync(...)");
            this.controllerFuture = future;
            MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();
            future.addListener(new TypefaceRunnable(future, this, 11), mainThreadExecutor);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        MediaController mediaController = this.controller;
        if (mediaController != null) {
            MediaItem currentMediaItem = mediaController.getCurrentMediaItem();
            String mediaId = currentMediaItem != null ? currentMediaItem.mediaId : null;
            if (mediaId != null && mediaId.length() > 0) {
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("webdav_config", Context.MODE_PRIVATE);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
                // apply writes to disk in the background, so onStop does not block.
                // restoreLastPosition reads this key.
                sharedPreferences.edit().putString("last_media_id", mediaId).apply();
            }
        }
        // Stops pending progress updates and cancels the lyrics and preload jobs.
        this.handler.removeCallbacks(this.progressUpdater);
        Job lrcJob = this.lrcJob;
        if (lrcJob != null) {
            lrcJob.cancel(null);
        }
        Job preloadJob = this.preloadJob;
        if (preloadJob != null) {
            preloadJob.cancel(null);
        }
        MediaController controller = this.controller;
        if (controller != null) {
            // The listener is removed before the controller is released.
            controller.removeListener(this.playerListener);
        }
        ListenableFuture<MediaController> future = this.controllerFuture;
        if (future != null) {
            // releaseFuture releases the controller if the connection completed, and cancels the
            // connection otherwise.
            MediaController.releaseFuture(future);
        }
        this.controllerFuture = null;
        // Clearing both fields lets onStart connect again, and the null checks elsewhere then
        // treat the player as gone.
        this.controller = null;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time focus returns, the status and navigation bars are hidden again. API 30 and
        // later use WindowInsetsController, and older versions use setSystemUiVisibility.
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                getWindow().setDecorFitsSystemWindows(false);
                WindowInsetsController insetsController = getWindow().getInsetsController();
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                }
            } else {
                getWindow().getDecorView().setSystemUiVisibility(5894);
            }
        }
    }

    /**
     * When the background file exists, launches BackgroundImageLoader with bgImage; otherwise
     * hides both background views. Does nothing if bgImage is not bound.
     */
    public final void loadBackgroundImage() {
        ImageView bgImage = this.bgImage;
        if (bgImage == null) {
            return;
        }
        if (!((File) this.backgroundFileLazy.getValue()).exists()) {
            bgImage.setVisibility(View.GONE);
            ImageView lyricsBgImage = this.lyricsBgImage;
            if (lyricsBgImage != null) {
                lyricsBgImage.setVisibility(View.GONE);
            }
            return;
        }
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> BackgroundImageLoader.loadBackgroundImage(bgImage, this, c));
    }

    /**
     * Maps playMode onto the player. 1 turns shuffle on with repeat off, 2 repeats one item, and 3
     * repeats the whole list without shuffle. 0 or any other value plays straight through with
     * both off.
     */
    public final void applyPlayMode(Player player) {
        int mode = playMode;
        if (mode == 1) {
            player.setShuffleModeEnabled(true);
            player.setRepeatMode(Player.REPEAT_MODE_OFF);
        } else if (mode == 2) {
            player.setShuffleModeEnabled(false);
            player.setRepeatMode(Player.REPEAT_MODE_ONE);
        } else if (mode != 3) {
            player.setShuffleModeEnabled(false);
            player.setRepeatMode(Player.REPEAT_MODE_OFF);
        } else {
            player.setShuffleModeEnabled(false);
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
        }
    }

    /**
     * Reads the stored theme and caps it. It then repaints the window, root, lyrics panel, top
     * bar, lyrics controls and queue sheet with that theme's colors, along with a showing settings
     * dialog and the adapter accent.
     */
    public final void applyTheme() {
        // coerceAtMost caps the stored value at the last theme name index, so a stored 9 with
        // eight names becomes 7.
        this.themeIndex = RangesKt.coerceAtMost(((SharedPreferences) this.prefsLazy.getValue()).getInt("theme", 0), ((String[]) this.themeNamesLazy.getValue()).length - 1);
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TL_BR;
        // One drawable instance is set on the window, the root view and the lyrics panel
        // background.
        GradientDrawable background = new GradientDrawable(orientation, GRADIENT_COLORS_ARRAY[this.themeIndex]);
        getWindow().setBackgroundDrawable(background);
        View root = findViewById(2131296539);
        if (root != null) {
            root.setBackground(background);
        }
        View lyricsPanelBg = findViewById(2131296511);
        if (lyricsPanelBg != null) {
            lyricsPanelBg.setBackground(background);
        }
        int[] accentColors = {THEME_START_COLORS[this.themeIndex], THEME_END_COLORS[this.themeIndex]};
        GradientDrawable accent = new GradientDrawable(orientation, accentColors);
        // The accent gradient also gets 20 dp corners, scaled by the current density.
        accent.setCornerRadius(getResources().getDisplayMetrics().density * 20.0f);
        View topBar = findViewById(2131296327);
        if (topBar != null) {
            topBar.setBackground(accent);
        }
        View lyricsControls = findViewById(2131296324);
        if (lyricsControls != null) {
            lyricsControls.setBackground(accent);
        }
        View queueSheet = findViewById(2131296527);
        if (queueSheet != null) {
            GradientDrawable sheetBackground = new GradientDrawable();
            sheetBackground.setOrientation(orientation);
            sheetBackground.setColors(GRADIENT_COLORS_ARRAY[this.themeIndex]);
            float radius = getResources().getDisplayMetrics().density * 22.0f;
            // Corner radii come as x and y pairs for top-left, top-right, bottom-right and
            // bottom-left. Only the sheet's top corners are rounded, at 22 dp each.
            sheetBackground.setCornerRadii(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f});
            queueSheet.setBackground(sheetBackground);
        }
        Dialog dialog = this.settingsDialog;
        if (dialog != null) {
            // Only a dialog that is showing gets the new background; a hidden one is left as it
            // is.
            if (!dialog.isShowing()) {
                dialog = null;
            }
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(createDialogBackground());
                }
            }
        }
        TrackAdapter trackAdapter = this.adapter;
        if (trackAdapter != null) {
            // The adapter takes the end color as its accent. Unlike the optional views, a missing
            // adapter throws here.
            trackAdapter.accentColor = THEME_END_COLORS[this.themeIndex];
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
    }

    /**
     * Advances to the next play mode, wrapping at the number of mode names. It then stores the
     * mode, updates the icons, applies it to a connected controller and shows its name in a toast.
     * With four names, for example, mode 3 becomes 4 % 4 = 0.
     */
    public final void cyclePlayMode() {
        int nextMode = playMode + 1;
        Lazy playModeNames = this.playModeNamesLazy;
        playMode = nextMode % ((String[]) playModeNames.getValue()).length;
        ((SharedPreferences) this.prefsLazy.getValue()).edit().putInt("play_mode", playMode).apply();
        updatePlayModeIcon();
        MediaController mediaController = this.controller;
        if (mediaController != null) {
            applyPlayMode(mediaController);
        }
        Toast.makeText(this, ((String[]) playModeNames.getValue())[playMode], Toast.LENGTH_SHORT).show();
    }

    /**
     * Fades the queue container to transparent over 180 ms. At the same time it slides the sheet
     * down over 220 ms, by its height or by 480 pixels before it has been measured. A
     * TypefaceRunnable given the container and sheet runs when the slide ends. Nothing happens
     * when the container is absent or not visible.
     */
    public final void hideQueue() {
        View container = this.queueContainer;
        if (container == null || container.getVisibility() != View.VISIBLE) {
            return;
        }
        View sheet = findViewById(2131296527);
        // Cancelling first keeps a showQueue animation that is still running from overriding this
        // one.
        container.animate().cancel();
        if (sheet != null) {
            ViewPropertyAnimator sheetAnimator = sheet.animate();
            if (sheetAnimator != null) {
                sheetAnimator.cancel();
            }
        }
        container.animate().alpha(0.0f).setDuration(180L).start();
        if (sheet != null) {
            ViewPropertyAnimator slideAnimator = sheet.animate();
            if (slideAnimator != null) {
                ViewPropertyAnimator slide = slideAnimator.translationY(sheet.getHeight() > 0 ? sheet.getHeight() : 480);
                if (slide != null) {
                    ViewPropertyAnimator timedSlide = slide.setDuration(220L);
                    if (timedSlide != null) {
                        ViewPropertyAnimator slideWithEnd = timedSlide.withEndAction(new TypefaceRunnable(container, sheet, 10));
                        if (slideWithEnd != null) {
                            slideWithEnd.start();
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets the cover views to placeholders for a new current item and cancels the cover and
     * preload jobs. It then launches CoverLoader, unless the id is null or empty.
     */
    public final void loadCoverFor(String mediaId) {
        // Recorded before the id check, so updatePlayerUi treats a null or empty id as handled
        // too.
        this.coverLoadedFor = mediaId;
        Job coverJob = this.coverJob;
        if (coverJob != null) {
            coverJob.cancel(null);
        }
        Job preloadJob = this.preloadJob;
        if (preloadJob != null) {
            preloadJob.cancel(null);
        }
        // Clearing preloadedFor lets preloadNext request the next track again after the current
        // one changes.
        this.preloadedFor = null;
        ImageView cover = this.coverImage;
        if (cover != null) {
            // showCover reverses these four visibility changes.
            cover.setVisibility(View.GONE);
        }
        ImageView placeholder = this.coverPlaceholder;
        if (placeholder != null) {
            placeholder.setVisibility(View.VISIBLE);
        }
        ImageView lyricsCover = this.lyricsCover;
        if (lyricsCover != null) {
            lyricsCover.setVisibility(View.GONE);
        }
        ImageView bgCover = this.lyricsCoverPlaceholder;
        if (bgCover != null) {
            bgCover.setVisibility(View.VISIBLE);
        }
        if (mediaId == null || mediaId.length() == 0) {
            return;
        }
        // Kept in coverJob so the next call can cancel it.
        this.coverJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> CoverLoader.loadCover(this, mediaId, c));
    }
}
