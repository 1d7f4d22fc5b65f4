package com.lorvalio.music;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: launches MainActivity with PlaybackService bound, lets it load and connect, and
 * writes what the screen shows to target/screenshots/start.png. With -Dmusic=<folder> it also
 * serves that folder with lighttpd (user "user", password "secret") and goes on as a user would:
 * types the server into the settings dialog and saves, scans, plays the first track, opens the
 * lyrics panel and the queue, with a screenshot after each step. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class StartHarness {
    private static void shot(View view, String name) throws Exception {
        File file = new File("target/screenshots/" + name + ".png");
        AppHarness.screenshot(view, file);
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = AppHarness.launch().get();
        AppHarness.idleUntil(() -> activity.controller != null);
        shot(activity.getWindow().getDecorView(), "start");
        String music = System.getProperty("music");
        if (music == null) {
            return;
        }
        try (WebDavServer server = new WebDavServer(new File(music).getAbsoluteFile(), Files.createTempDirectory("webdav").toFile(), true)) {
            AlertDialog dialog = AppHarness.openSettings(activity);
            ((EditText) dialog.findViewById(R.id.et_url)).setText(server.url());
            ((EditText) dialog.findViewById(R.id.et_user)).setText("user");
            ((EditText) dialog.findViewById(R.id.et_password)).setText("secret");
            shot(dialog.getWindow().getDecorView(), "settings");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppHarness.idleUntil(() -> activity.settingsDialog == null);
            activity.btnScan.performClick();
            AppHarness.idleUntil(() -> activity.btnScan.isEnabled() && activity.adapter.getItemCount() > 0);
            shot(activity.getWindow().getDecorView(), "scanned");
            AppHarness.tap(activity, 0);
            AppHarness.idleUntil(() -> activity.controller.isPlaying());
            shot(activity.getWindow().getDecorView(), "playing");
            activity.playerBar.performClick();
            long until = System.currentTimeMillis() + 3000;
            AppHarness.idleUntil(() -> System.currentTimeMillis() > until);
            shot(activity.getWindow().getDecorView(), "lyrics");
            activity.findViewById(R.id.btn_lyrics_queue).performClick();
            AppHarness.idleUntil(() -> activity.findViewById(R.id.queue_sheet).getTranslationY() == 0);
            shot(activity.getWindow().getDecorView(), "queue");
        }
    }
}
