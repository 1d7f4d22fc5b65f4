/*
 * Drives the lyrics panel and the online cover and lyrics lookup through a scanned library of four
 * WAVs served over WebDAV, one of them with an LRC beside it. Each test reads the on-disk caches,
 * filesDir/lyrics and filesDir/covers, whose names come from the MD5 of the track's encoded path.
 * The second test also reads the lookup service's request log to prove that a replay is answered
 * from the caches.
 */
package com.lorvalio.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.SeekBar;

import androidx.media3.session.MediaController;

import app.prefs.AppPrefs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import lyrics.LyricLine;
import lyrics.LyricsParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Needs the lookup stand-in (stubs/start.sh) running, as .ci/run starts it. */
@RunWith(RobolectricTestRunner.class)
public class LyricsTest {
    /**
     * Three lines at 0, 10 and 20 s; the second times "Sung" at 10 s and "words" at 12 s.
     */
    private static final String LRC = "[00:00.00]Line one\n[00:10.00]<00:10.00>Sung <00:12.00>words\n[00:20.00]Line three\n";
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private WebDavServer server;

    @Before
    public void setUp() throws Exception {
        server = new WebDavServer(temp.getRoot(), true);
        server.putWav("Band - Tune.wav", 60000);
        // The LRC has the same base name as Band - Tune.wav, so the server itself supplies that
        // track's lyrics.
        Files.write(new File(server.root, "Band - Tune.lrc").toPath(), LRC.getBytes(StandardCharsets.UTF_8));
        server.putWav("Quiet.wav", 60000);
        server.putWav("Singer - Online Song.wav", 60000);
        server.putWav("Singer - Parting Song.wav", 60000);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * The key is the URL-encoded server path, the same form the controller uses as its media id,
     * so the test computes the app's cache file names itself.
     */
    private static File cache(MainActivity activity, String folder, String path, String extension) {
        return new File(activity.getFilesDir(), folder + "/" + LyricsParser.md5Hex(path) + extension);
    }

    private static String text(android.widget.TextView view) {
        return view.getText().toString();
    }

    @Test
    public void panelShowsTheServersLyricsAtThePlaybackPosition() throws Exception {
        MainActivity activity = AppHarness.scanned(server, 4, null);
        MediaController controller = activity.controller;
        // Two clicks go from Sequential through Shuffle to Repeat one, which keeps the tapped
        // track current while the test runs.
        activity.btnPlayMode.performClick();
        activity.btnPlayMode.performClick();
        // Rows sort by name, so row 0 is Band - Tune and row 1 is Quiet.
        AppHarness.tap(activity, 0);
        activity.playerBar.performClick();
        assertEquals(View.VISIBLE, activity.lyricsPanel.getVisibility());
        AppHarness.idleUntil(() -> activity.lyricLines.size() == 3);
        // The fetched LRC is stored byte for byte in the lyrics cache.
        assertEquals(LRC, new String(Files.readAllBytes(cache(activity, "lyrics", "/Band%20-%20Tune.wav", ".lrc").toPath()), StandardCharsets.UTF_8));
        AppHarness.idleUntil(controller::isPlaying);
        // Pausing freezes the position, so the line shown after the seek stays put.
        activity.btnLyricsPlayPause.performClick();
        AppHarness.idleUntil(() -> !controller.getPlayWhenReady());

        // 18 % of 60 s is 10.8 s: the second line, its first word sung.
        SeekBar seekBar = activity.lyricsSeekBar;
        // A user drag is replayed through the bar's own listener, so the seek happens on
        // stop-tracking.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(18);
        listener.onStopTrackingTouch(seekBar);
        AppHarness.idleUntil(() -> "Sung words".equals(text(activity.tvLyricCurrent)));
        assertEquals("Line one", text(activity.tvLyricPrev));
        assertEquals("Line three", text(activity.tvLyricNext));
        // 10.8 s is floored to whole seconds, which is 00:10.
        assertEquals("00:10", text(activity.lyricsPosition));
        Spanned current = (Spanned) activity.tvLyricCurrent.getText();
        ForegroundColorSpan[] spans = current.getSpans(0, current.length(), ForegroundColorSpan.class);
        // The second of the two spans ends at index 4, just after "Sung", and has colour -1, which
        // is opaque white (0xFFFFFFFF).
        assertEquals(2, spans.length);
        assertEquals(-1, spans[1].getForegroundColor());
        assertEquals(4, current.getSpanEnd(spans[1]));

        // Closing only hides the panel; playback and the lyric state go on.
        findViewById(activity, R.id.btn_lyrics_close).performClick();
        assertEquals(View.GONE, activity.lyricsPanel.getVisibility());
        // A track with lyrics nowhere shows the placeholder.
        AppHarness.tap(activity, 1);
        AppHarness.idleUntil(() -> "No lyrics".equals(text(activity.tvLyricCurrent)));
    }

    private static View findViewById(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void coverAndLyricsComeFromTheOnlineLookupAndItsCaches() throws Exception {
        // The lookup service writes one line per request here; the test counts lines that mention
        // Online.
        File log = new File("target/stub/requests.log");
        String online = "/Singer%20-%20Online%20Song.wav";
        // The start restores Online Song without playing it; once its cover is settled the next
        // item's cover and lyrics are fetched ahead.
        AppPrefs.prefs(org.robolectric.RuntimeEnvironment.getApplication()).edit().putString("last_media_id", online).commit();
        // The scan fills four rows; the saved last_media_id makes startup restore Online Song as
        // the current item.
        MainActivity activity = AppHarness.scanned(server, 4, null);
        AppHarness.idleUntil(() -> activity.coverImage.getVisibility() == View.VISIBLE);
        assertEquals(online, AppHarness.current(activity.controller));
        assertEquals(View.VISIBLE, activity.lyricsCover.getVisibility());
        assertEquals(View.GONE, activity.coverPlaceholder.getVisibility());
        // The cached cover must equal the catalog's JPEG for that track byte for byte.
        byte[] picture = Files.readAllBytes(new File("stubs/catalog/Singer - Online Song.jpg").toPath());
        assertArrayEquals(picture, Files.readAllBytes(cache(activity, "covers", online, ".jpg").toPath()));
        AppHarness.idleUntil(() -> activity.lyricLines.size() == 2);
        assertEquals("Online first", ((LyricLine) activity.lyricLines.get(0)).text);
        assertTrue(cache(activity, "lyrics", online, ".lrc").exists());
        String parting = "/Singer%20-%20Parting%20Song.wav";
        // Parting Song is the next item after Online Song, so both of its caches appear without it
        // ever being played.
        AppHarness.idleUntil(() -> cache(activity, "covers", parting, ".jpg").exists() && cache(activity, "lyrics", parting, ".lrc").exists());

        // A track the catalog does not know keeps the placeholder; a second play of Online Song
        // takes both from the caches without asking again.
        activity.btnPlayMode.performClick();
        // With the click above this sets Repeat one, so Quiet stays current after the tap below.
        activity.btnPlayMode.performClick();
        AppHarness.tap(activity, 1);
        // The lyric lines must also be empty, so lines left over from the previous track are not
        // mistaken for Quiet's.
        AppHarness.idleUntil(() -> "/Quiet.wav".equals(AppHarness.current(activity.controller)) && activity.lyricLines.isEmpty());
        AppHarness.idleUntil(() -> "No lyrics".equals(text(activity.tvLyricCurrent)));
        assertEquals(View.VISIBLE, activity.coverPlaceholder.getVisibility());
        assertEquals(View.GONE, activity.coverImage.getVisibility());
        // The count is taken before the replay so that any new request for Online Song would raise
        // it.
        long asked = Files.lines(log.toPath()).filter(line -> line.contains("Online")).count();
        AppHarness.tap(activity, 2);
        AppHarness.idleUntil(() -> activity.coverImage.getVisibility() == View.VISIBLE && activity.lyricLines.size() == 2);
        // An unchanged count means the cover and lyrics came from the caches.
        assertEquals(asked, Files.lines(log.toPath()).filter(line -> line.contains("Online")).count());
    }
}
