/*
 * Runs the library scan in MainActivity end to end against a local WebDAV test server and checks
 * the results in three places: the adapter's current list, the rows read back through
 * TrackDatabase, and the first row drawn on screen. fill seeds a fixed folder tree, the
 * preferences point the app at the server, and scan clicks the button and records every status
 * text until the button is enabled again. The first test also rescans after deleting a file. The
 * second builds the server with its flag set to false, expects the same tracks, then points at an
 * address with no server and expects an error status.
 */
package com.lorvalio.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.TextWatcher;

import app.prefs.AppPrefs;
import app.store.TrackDatabase;

import com.lorvalio.music.data.Track;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Seeds four audio files at three depths with mixed-case extensions, two .lrc files and one
     * .txt file; the numbers come back as the size column. Only the audio files become tracks, and
     * only an .lrc with the same folder and base name is attached, so Blue.ogg gets null because
     * Jazz/Other.lrc has no matching audio file.
     */
    private static void fill(WebDavServer server) throws Exception {
        server.put("Rock/Artist - Song.mp3", 1000);
        server.put("Rock/Artist - Song.lrc", 10);
        server.put("Rock/Live/Track2.FLAC", 2000);
        server.put("Jazz/Blue.ogg", 300);
        server.put("Jazz/Other.lrc", 10);
        server.put("top.wav", 44);
        server.put("notes.txt", 5);
    }

    /**
     * Stores url and user in the plain preferences and the password in the secure ones; commit
     * writes synchronously, so the values are in place before a scan reads them.
     */
    private static MainActivity configured(String url) {
        MainActivity activity = AppHarness.launch().get();
        AppPrefs.prefs(activity).edit().putString("url", url).putString("user", "user").commit();
        AppPrefs.securePrefs(activity).edit().putString("pass", "secret").commit();
        return activity;
    }

    /** Clicks scan and returns every status text shown until the button is enabled again. */
    private static List<String> scan(MainActivity activity) {
        List<String> statuses = new ArrayList<>();
        // Each afterTextChanged adds a snapshot of the status, so the list keeps every
        // intermediate progress line in order.
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                statuses.add(s.toString());
            }
        };
        // Attached before the click so the first status that the click sets is captured.
        activity.tvStatus.addTextChangedListener(watcher);
        activity.btnScan.performClick();
        // The click disables the button synchronously, and the wait below depends on it being
        // enabled again to know the scan has ended.
        assertFalse(activity.btnScan.isEnabled());
        // After a successful scan the list reloads and its count replaces "Scanned N".
        AppHarness.idleUntil(() -> activity.btnScan.isEnabled() && !activity.tvStatus.getText().toString().startsWith("Scanned"));
        // Removed so that text changes from a later scan do not add to a list that has already
        // been returned.
        activity.tvStatus.removeTextChangedListener(watcher);
        return statuses;
    }

    private static List<Track> stored(MainActivity activity) {
        // Reads what was persisted, independent of the adapter; try-with-resources closes the
        // database afterwards.
        try (TrackDatabase database = new TrackDatabase(activity)) {
            return database.getAllTracks();
        }
    }

    /**
     * Writes one line per track as name|path|size|lrcPath; a missing lyrics path is printed as
     * "null", so one string compares the adapter and the table.
     */
    private static String describe(List<Track> tracks) {
        StringBuilder out = new StringBuilder();
        for (Track track : tracks) {
            out.append(track.getName()).append('|').append(track.getPath()).append('|').append(track.getSize()).append('|').append(track.getLrcPath()).append('\n');
        }
        return out.toString();
    }

    @Test
    public void scanListsEveryAudioFileWithItsLyricsAndReplacesTheTable() throws Exception {
        try (WebDavServer server = new WebDavServer(temp.getRoot(), true)) {
            fill(server);
            MainActivity activity = AppHarness.launch().get();
            // With no server configured, scan opens the settings dialog instead of scanning; it is
            // dismissed and the preferences are set by hand.
            activity.btnScan.performClick();
            assertTrue(activity.settingsDialog.isShowing());
            activity.settingsDialog.dismiss();
            AppPrefs.prefs(activity).edit().putString("url", server.url()).putString("user", "user").commit();
            AppPrefs.securePrefs(activity).edit().putString("pass", "secret").commit();

            List<String> statuses = scan(activity);
            // Paths are URL-encoded, with a space becoming %20. The order matches names compared
            // without case: "top" sorts before "Track2" only when case is ignored, because 'T'
            // sorts before 't'.
            String expected = "Artist - Song.mp3|/Rock/Artist%20-%20Song.mp3|1000|/Rock/Artist%20-%20Song.lrc\n"
                    + "Blue.ogg|/Jazz/Blue.ogg|300|null\n"
                    + "top.wav|/top.wav|44|null\n"
                    + "Track2.FLAC|/Rock/Live/Track2.FLAC|2000|null\n";
            // Start, progress with count, final count, and then the list count that replaces it
            // after reload, which is the point where scan stops waiting.
            assertEquals(Arrays.asList("Scanning the library…", "Scanning… 4 tracks found", "Scanned 4 tracks", "4 tracks"), statuses);
            assertEquals(expected, describe(activity.adapter.differ.getCurrentList()));
            assertEquals(expected, describe(stored(activity)));
            // Rows are laid out asynchronously, so the test waits for a child before reading it.
            AppHarness.idleUntil(() -> activity.recyclerView.getChildCount() > 0);
            android.view.View row = activity.recyclerView.getChildAt(0);
            assertEquals("Artist - Song.mp3", ((android.widget.TextView) row.findViewById(R.id.tv_track_name)).getText().toString());
            // The info text is the path, two spaces, then the size; 1000 bytes is shown as "1.0
            // kB".
            assertTrue(((android.widget.TextView) row.findViewById(R.id.tv_track_info)).getText().toString().startsWith("/Rock/Artist%20-%20Song.mp3  1.0 kB"));

            // After one file is removed from the server, the rescan leaves three rows in both the
            // adapter and the table, so the stored rows are replaced rather than added to.
            assertTrue(new java.io.File(server.root, "top.wav").delete());
            scan(activity);
            // The adapter updates after the status changes, so the test waits for the count
            // separately.
            AppHarness.idleUntil(() -> activity.adapter.getItemCount() == 3);
            assertEquals(3, stored(activity).size());
        }
    }

    @Test
    public void scanCrawlsWithoutDepthInfinityAndReportsAnUnreachableServer() throws Exception {
        try (WebDavServer server = new WebDavServer(temp.getRoot(), false)) {
            fill(server);
            MainActivity activity = configured(server.url());
            List<String> statuses = scan(activity);
            assertTrue(statuses.contains("Scanned 4 tracks"));
            AppHarness.idleUntil(() -> activity.adapter.getItemCount() == 4);
            // Crawling folder by folder gives the same order as before: index 0 is the mp3 with
            // its lyrics, and index 3 is Track2.FLAC, which has no lyrics.
            assertEquals("/Rock/Artist%20-%20Song.lrc", activity.adapter.differ.getCurrentList().get(0).getLrcPath());
            assertNull(activity.adapter.differ.getCurrentList().get(3).getLrcPath());
        }
        // A loopback address where the test starts no server.
        MainActivity offline = configured("http://127.0.0.1:9");
        scan(offline);
        // A failed scan leaves an "Error: " status and re-enables the button; scan stops waiting
        // because the status does not start with "Scanned".
        assertTrue(offline.tvStatus.getText().toString().startsWith("Error: "));
        assertTrue(offline.btnScan.isEnabled());
    }
}
