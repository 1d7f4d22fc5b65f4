/*
 * Tests how the settings dialog saves: it checks the input, tests the connection to a WebDAV
 * server before storing anything, and keeps each value in a set place. setUp creates a fresh
 * server and activity for each test, and tearDown closes the server. Each save call ends in a
 * toast, whether it fails or succeeds, so the save helper fills in the three fields, clicks the
 * positive button and waits for a new toast.
 */
package com.lorvalio.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.prefs.AppPrefs;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private WebDavServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new WebDavServer(temp.getRoot(), true);
        activity = AppHarness.launch().get();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private void save(AlertDialog dialog, String url, String user, String password) {
        ((EditText) dialog.findViewById(R.id.et_url)).setText(url);
        ((EditText) dialog.findViewById(R.id.et_user)).setText(user);
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        // Clearing the recorded toast lets the wait below see only the toast from this save, which
        // may arrive after a connection test off the main thread.
        ShadowToast.reset();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void saveChecksInputTestsTheServerAndStoresEverything() throws Exception {
        // 1048576 bytes in the audio cache folder is shown as "Cache in use: 1.0 MB".
        File cached = new File(activity.getFilesDir(), "audio_cache/part");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[1048576]);
        AlertDialog dialog = AppHarness.openSettings(activity);
        TextView cacheSize = dialog.findViewById(R.id.tv_cache_size);
        // The dialog works out the cache size asynchronously.
        AppHarness.idleUntil(() -> "Cache in use: 1.0 MB".equals(cacheSize.getText().toString()));
        SharedPreferences prefs = AppPrefs.prefs(activity);

        // An empty URL is rejected, and so is a user that is only whitespace.
        save(dialog, "", "user", "secret");
        assertEquals("Server URL and user are required", ShadowToast.getTextOfLatestToast());
        save(dialog, server.url(), " ", "secret");
        assertEquals("Server URL and user are required", ShadowToast.getTextOfLatestToast());
        save(dialog, "ftp://127.0.0.1", "user", "secret");
        assertEquals("The URL must start with http:// or https://", ShadowToast.getTextOfLatestToast());
        // The wrong password fails the connection test; the dialog stays open and nothing is
        // stored.
        save(dialog, server.url(), "user", "wrong");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Connection failed: "));
        assertTrue(dialog.isShowing());
        assertFalse(prefs.contains("url"));

        ((Switch) dialog.findViewById(R.id.sw_trust_self_signed)).setChecked(true);
        ((Switch) dialog.findViewById(R.id.sw_auto_resume)).setChecked(true);
        ((Switch) dialog.findViewById(R.id.sw_cache)).setChecked(true);
        // The size button cycles 512 MB, 1 GB, 2 GB, 4 GB, 8 GB and then back to the start; from
        // the 1 GB default, two clicks reach 4 GB, which is stored as 4096.
        Button sizeButton = dialog.findViewById(R.id.btn_cache_size);
        assertEquals("1 GB", sizeButton.getText().toString());
        sizeButton.performClick();
        sizeButton.performClick();
        assertEquals("4 GB", sizeButton.getText().toString());
        // The surrounding spaces are trimmed, because the stored URL equals server.url().
        save(dialog, " " + server.url() + " ", "user", "secret");
        assertEquals("Connection OK, settings saved", ShadowToast.getTextOfLatestToast());
        // A successful save closes the dialog and clears the activity's reference to it.
        assertNull(activity.settingsDialog);
        assertEquals("Server configured: tap Scan", activity.tvStatus.getText().toString());
        assertEquals(server.url(), prefs.getString("url", null));
        assertEquals("user", prefs.getString("user", null));
        // The password is kept only in the secure preferences, never in the plain ones.
        assertEquals("secret", AppPrefs.securePrefs(activity).getString("pass", null));
        assertFalse(prefs.contains("pass"));
        assertTrue(prefs.getBoolean("trust_self_signed", false));
        assertTrue(prefs.getBoolean("auto_resume_play", false));
        assertTrue(prefs.getBoolean("cache_enabled", false));
        assertEquals(4096, prefs.getInt("cache_max_mb", 0));
        // PlaybackService applies the stored cache switch on its own thread.
        AppHarness.idleUntil(() -> AppHarness.service.dataSourceFactory.delegate != null);

        // Reopening the dialog fills every field and switch back from the stored values, the
        // password included.
        AlertDialog reopened = AppHarness.openSettings(activity);
        assertEquals(server.url(), ((EditText) reopened.findViewById(R.id.et_url)).getText().toString());
        assertEquals("user", ((EditText) reopened.findViewById(R.id.et_user)).getText().toString());
        assertEquals("secret", ((EditText) reopened.findViewById(R.id.et_password)).getText().toString());
        assertTrue(((Switch) reopened.findViewById(R.id.sw_trust_self_signed)).isChecked());
        assertTrue(((Switch) reopened.findViewById(R.id.sw_cache)).isChecked());
        Button size = reopened.findViewById(R.id.btn_cache_size);
        assertEquals("4 GB", size.getText().toString());
        size.performClick();
        assertEquals("8 GB", size.getText().toString());
        size.performClick();
        // After 8 GB the cycle wraps around to 512 MB.
        assertEquals("512 MB", size.getText().toString());
    }
}
