/*
 * Drives playback end to end against a WebDAV server with two 60 s WAVs and a short one. Every
 * test starts through AppHarness.scanned, acts through the activity's buttons, seek bar, dialog
 * and list taps, and waits on the MediaController or the server's request log. The tests also
 * cover the play-mode and favorites preferences, saving and restoring the last item across a
 * relaunch, and the audio cache filling during playback and prefetch, then serving both tracks
 * after the server is closed.
 */
package com.lorvalio.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.SeekBar;

import androidx.media3.common.Player;
import androidx.media3.session.MediaController;

import app.prefs.AppPrefs;

import com.lorvalio.music.data.Track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private WebDavServer server;

    @Before
    public void setUp() throws Exception {
        // The durations are in milliseconds, so c's 300 ms ends almost at once.
        server = new WebDavServer(temp.getRoot(), true);
        server.putWav("a.wav", 60000);
        server.putWav("b.wav", 60000);
        server.putWav("c.wav", 300);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * True only when the cache exists and holds every byte of the key from offset 0 up to length;
     * it is false before the cache has been created.
     */
    private static boolean cached(String key, long length) {
        return app.cache.AudioCacheHolder.cache != null && app.cache.AudioCacheHolder.cache.isCached(key, 0, length);
    }

    @Test
    public void tapPlaysThroughTheServiceAndTheBarControlsIt() {
        MainActivity activity = AppHarness.scanned(server, 3, null);
        MediaController controller = activity.controller;
        // Playing runs faster than real time here: a plays to its end and b follows.
        AppHarness.tap(activity, 0);
        // A request for b only appears once a has ended and the queue has moved on by itself.
        AppHarness.idleUntil(() -> server.requests().contains("user GET /b.wav 20"));
        assertTrue(server.requests().contains("user GET /a.wav 20"));

        // Repeat one keeps b current while the bar is checked.
        activity.btnPlayMode.performClick();
        activity.btnPlayMode.performClick();
        AppHarness.tap(activity, 1);
        AppHarness.idleUntil(() -> controller.isPlaying() && "/b.wav".equals(AppHarness.current(controller)));
        // The bar shows the file name without its extension.
        AppHarness.idleUntil(() -> "b".equals(activity.tvNowPlaying.getText().toString()));
        AppHarness.idleUntil(() -> !"00:00".equals(activity.tvPosition.getText().toString()));
        // The duration shows the WAV's 60 s length.
        assertEquals("01:00", activity.tvDuration.getText().toString());
        // Prev and next step through the queue even under Repeat one.
        activity.btnPrev.performClick();
        AppHarness.idleUntil(() -> "/a.wav".equals(AppHarness.current(controller)));
        activity.btnNext.performClick();
        AppHarness.idleUntil(() -> "/b.wav".equals(AppHarness.current(controller)));
        // The button pauses what is playing at the tap and plays anything else.
        AppHarness.idleUntil(controller::isPlaying);
        activity.btnPlayPause.performClick();
        AppHarness.idleUntil(() -> !controller.getPlayWhenReady());

        SeekBar seekBar = activity.seekBar;
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // isSeeking is raised from start to stop of the drag.
        listener.onStartTrackingTouch(seekBar);
        assertTrue(activity.isSeeking);
        // The bar counts in percent of the duration: 50 of 60 s is 30000 ms, which is the position
        // the controller must reach.
        seekBar.setProgress(50);
        listener.onStopTrackingTouch(seekBar);
        assertFalse(activity.isSeeking);
        AppHarness.idleUntil(() -> controller.getCurrentPosition() == 30000);
        AppHarness.idleUntil(() -> "00:30".equals(activity.tvPosition.getText().toString()));
        activity.btnPlayPause.performClick();
        AppHarness.idleUntil(controller::getPlayWhenReady);

        // With a.wav gone, the server can no longer serve it, so playing it must show an error in
        // the bar and as a toast.
        assertTrue(new java.io.File(server.root, "a.wav").delete());
        AppHarness.tap(activity, 0);
        AppHarness.idleUntil(() -> activity.tvNowPlaying.getText().toString().startsWith("Playback error: "));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Playback error: "));
    }

    @Test
    public void playlistInAnotherOrderReplacesTheQueue() {
        MainActivity activity = AppHarness.scanned(server, 3, null);
        List<Track> reversed = new ArrayList<>(activity.adapter.differ.getCurrentList());
        Collections.reverse(reversed);
        // The new order replaces the queue rather than just reordering the view: c is now first
        // and a last.
        activity.setPlaylist(reversed);
        AppHarness.idleUntil(() -> "/c.wav".equals(activity.controller.getMediaItemAt(0).mediaId));
        assertEquals("/a.wav", activity.controller.getMediaItemAt(2).mediaId);
    }

    @Test
    public void playModeCyclesAndFavoritesToggle() {
        MainActivity activity = AppHarness.scanned(server, 3, null);
        MediaController controller = activity.controller;
        // Index mode holds what the click from mode to mode + 1 should show: starting from stored
        // 0 (Sequential), the first click stores 1 and turns shuffle on, and the fourth wraps back
        // to 0.
        String[] toasts = {"Shuffle", "Repeat one", "Repeat all", "Sequential"};
        boolean[] shuffle = {true, false, false, false};
        int[] repeat = {Player.REPEAT_MODE_OFF, Player.REPEAT_MODE_ONE, Player.REPEAT_MODE_ALL, Player.REPEAT_MODE_OFF};
        int[] icons = {R.drawable.ic_mode_shuffle, R.drawable.ic_mode_repeat_one, R.drawable.ic_mode_repeat_all, R.drawable.ic_mode_sequential};
        for (int mode = 0; mode < 4; mode++) {
            activity.btnPlayMode.performClick();
            int expected = (mode + 1) % 4;
            assertEquals(toasts[mode], ShadowToast.getTextOfLatestToast());
            // The stored play_mode is the new mode's number, read from the same preferences the
            // activity uses.
            assertEquals(expected, ((SharedPreferences) activity.prefsLazy.getValue()).getInt("play_mode", -1));
            // The icon shows the mode just entered.
            assertEquals(icons[mode], shadowOf(activity.btnPlayMode.getDrawable()).getCreatedFromResId());
            int index = mode;
            // The controller applies the mode asynchronously, so the test waits for it instead of
            // asserting.
            AppHarness.idleUntil(() -> controller.getShuffleModeEnabled() == shuffle[index] && controller.getRepeatMode() == repeat[index]);
        }

        AppHarness.tap(activity, 0);
        AppHarness.idleUntil(() -> "/a.wav".equals(AppHarness.current(controller)));
        SharedPreferences favorites = (SharedPreferences) activity.favoritesPrefsLazy.getValue();
        // Favorites are kept as a string set of media ids under "paths"; one click adds the
        // current id and the next removes it, leaving an empty set rather than no entry.
        activity.btnFavorite.performClick();
        assertEquals("Added to favorites: a", ShadowToast.getTextOfLatestToast());
        assertEquals(Set.of("/a.wav"), favorites.getStringSet("paths", null));
        assertEquals(R.drawable.ic_favorite, shadowOf(activity.btnFavorite.getDrawable()).getCreatedFromResId());
        activity.btnFavorite.performClick();
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(Set.of(), favorites.getStringSet("paths", null));
        assertEquals(R.drawable.ic_favorite_border, shadowOf(activity.btnFavorite.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void stopSavesTheLastItemAndStartRestoresIt() {
        // The holder hands back the controller so the test can drive the activity's lifecycle
        // itself.
        ActivityController<MainActivity>[] holder = new ActivityController[1];
        MainActivity activity = AppHarness.scanned(server, 3, holder);
        // Repeat one keeps b current until the activity stops.
        activity.btnPlayMode.performClick();
        activity.btnPlayMode.performClick();
        AppHarness.tap(activity, 1);
        AppHarness.idleUntil(() -> activity.controller.isPlaying() && "/b.wav".equals(AppHarness.current(activity.controller)));
        // Stopping the activity saves the current media id as last_media_id.
        holder[0].pause().stop();
        assertEquals("/b.wav", AppPrefs.prefs(activity).getString("last_media_id", null));

        // launch destroys the previous service first, so this start restores the saved item from
        // the preferences alone.
        MainActivity restarted = AppHarness.launch().get();
        AppHarness.idleUntil(() -> restarted.controller != null && restarted.controller.getMediaItemCount() == 3);
        AppHarness.idleUntil(() -> "/b.wav".equals(AppHarness.current(restarted.controller)));
        // The restored item is held paused unless auto_resume_play is set.
        assertFalse(restarted.controller.getPlayWhenReady());

        // With auto_resume_play set, the same restore also starts playing.
        AppPrefs.prefs(activity).edit().putBoolean("auto_resume_play", true).commit();
        MainActivity resumed = AppHarness.launch().get();
        AppHarness.idleUntil(() -> resumed.controller != null && resumed.controller.isPlaying());
        assertEquals("/b.wav", AppHarness.current(resumed.controller));
    }

    @Test
    public void audioCacheKeepsPlayedAndPrefetchedAudio() throws Exception {
        // Over the player's 1 MiB load step, so a held player stops loading inside a and does not
        // open b, which the prefetch then writes.
        server.putWav("a.wav", 70000);
        ActivityController<MainActivity>[] holder = new ActivityController[1];
        MainActivity activity = AppHarness.scanned(server, 3, holder);
        java.io.File cacheDir = new java.io.File(activity.getFilesDir(), "audio_cache");
        // Repeat one keeps a current while it plays with caching off.
        activity.btnPlayMode.performClick();
        activity.btnPlayMode.performClick();
        AppHarness.tap(activity, 0);
        AppHarness.idleUntil(() -> server.requests().contains("user GET /a.wav 20"));
        // With caching off, nothing is written; list() is null when the folder does not exist yet.
        String[] written = cacheDir.list();
        assertTrue(written == null || written.length == 0);

        // The switch only takes effect through the positive button, after which settingsDialog
        // goes back to null.
        androidx.appcompat.app.AlertDialog dialog = AppHarness.openSettings(activity);
        ((android.widget.Switch) dialog.findViewById(R.id.sw_cache)).setChecked(true);
        dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idleUntil(() -> activity.settingsDialog == null);
        // Paused on a, so that a is the item the stop saves, then back to sequential.
        AppHarness.idleUntil(activity.controller::isPlaying);
        activity.btnPlayPause.performClick();
        AppHarness.idleUntil(() -> !activity.controller.getPlayWhenReady());
        activity.btnPlayMode.performClick();
        activity.btnPlayMode.performClick();
        holder[0].pause().stop();
        assertEquals("/a.wav", AppPrefs.prefs(activity).getString("last_media_id", null));

        // The next start holds a without playing; its next item b is prefetched under the key
        // that playback reads.
        MainActivity restarted = AppHarness.launch().get();
        // The cache key is the full server URL, and the whole of b's file must be held from offset
        // 0.
        AppHarness.idleUntil(() -> cached(server.url() + "/b.wav", 960044));
        MediaController controller = restarted.controller;
        assertEquals("/a.wav", AppHarness.current(controller));
        assertFalse(controller.getPlayWhenReady());
        // Play mode was left at Sequential, so two clicks set Repeat one for this new activity
        // before it plays a in full.
        restarted.btnPlayMode.performClick();
        restarted.btnPlayMode.performClick();
        restarted.btnPlayPause.performClick();
        // a is cached in full once it has played through under Repeat one.
        AppHarness.idleUntil(() -> cached(server.url() + "/a.wav", 1120044));

        // With the server gone, both play from the cache.
        server.close();
        // The server is closed, so these plays can only come from the cache; a position above 0
        // shows that audio was actually read.
        AppHarness.tap(restarted, 1);
        AppHarness.idleUntil(() -> "/b.wav".equals(AppHarness.current(controller)) && controller.isPlaying() && controller.getCurrentPosition() > 0);
        AppHarness.tap(restarted, 0);
        AppHarness.idleUntil(() -> "/a.wav".equals(AppHarness.current(controller)) && controller.isPlaying() && controller.getCurrentPosition() > 0);
        assertEquals(null, controller.getPlayerError());

        androidx.appcompat.app.AlertDialog reopened = AppHarness.openSettings(restarted);
        android.widget.TextView size = reopened.findViewById(R.id.tv_cache_size);
        // Any non-zero size in MB counts before the clear.
        AppHarness.idleUntil(() -> size.getText().toString().matches("Cache in use: [1-9][0-9.]* MB"));
        // Clearing empties the cache folder and resets the label to 0.0 MB.
        reopened.findViewById(R.id.btn_clear_cache).performClick();
        AppHarness.idleUntil(() -> "Audio cache cleared".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Cache in use: 0.0 MB", size.getText().toString());
        assertEquals(0, cacheDir.list().length);
    }
}
