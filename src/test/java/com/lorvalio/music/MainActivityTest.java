/*
 * Checks a cold start with no scan: two tracks written straight into the SQLite tracks table show
 * up in the list, the status text and the controller's queue, and the main buttons and player bar
 * are visible. The server URL points at a port that refuses connections, so the start has no
 * reachable server.
 */
package com.lorvalio.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import app.prefs.AppPrefs;
import app.store.TrackDatabase;

import com.lorvalio.music.data.Track;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsStoredTracksButtonsAndPlayerBar() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Port 9 refuses connections, so restoring the last item fails fast without a server.
        AppPrefs.prefs(context).edit().putString("url", "http://127.0.0.1:9").putString("user", "u").commit();
        // The rows go in as b then a, so the assertion on row 0 shows the list is sorted by name
        // rather than by insert order.
        SQLiteDatabase db = new TrackDatabase(context).getWritableDatabase();
        for (String name : new String[]{"b.mp3", "a.flac"}) {
            ContentValues values = new ContentValues();
            values.put("path", "/music/" + name);
            values.put("name", name);
            values.put("size", 100);
            values.put("scannedAt", 0);
            db.insert("tracks", null, values);
        }
        // The database is closed before launch so that the app opens its own connection to the
        // rows just written.
        db.close();
        MainActivity activity = AppHarness.launch().get();
        // controller is null until the session connects, so it is checked before its queue.
        AppHarness.idleUntil(() -> activity.controller != null && activity.controller.getMediaItemCount() == 2);
        // The child count waits for layout, not just for the adapter's data.
        AppHarness.idleUntil(() -> activity.recyclerView.getChildCount() == 2);

        assertEquals("a.flac", ((Track) activity.adapter.differ.getCurrentList().get(0)).getName());
        assertEquals("2 tracks", activity.tvStatus.getText().toString());
        assertEquals(View.VISIBLE, activity.btnScan.getVisibility());
        assertEquals(View.VISIBLE, activity.btnSettings.getVisibility());
        assertEquals(View.VISIBLE, activity.playerBar.getVisibility());
        // This passes when the title holds a.flac or is simply non-empty, so it does not fix which
        // track was restored.
        assertTrue(activity.tvNowPlaying.getText().toString().contains("a.flac") || activity.tvNowPlaying.getText().length() > 0);
    }
}
