/*
 * UI tests for MainActivity's screen features: the queue sheet, theme choice, a picked background
 * image, the home button and the default uncaught-exception handler. Each test launches the
 * activity through AppHarness and drives it through view clicks and Robolectric shadows. It waits
 * with idleUntil wherever the result arrives through another thread or a posted message. Only the
 * queue test needs the WebDAV test server; the others work on preferences, local files and the
 * package manager.
 */
package com.lorvalio.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void queueSheetListsThePlaylistAndPlaysATappedRow() throws Exception {
        try (WebDavServer server = new WebDavServer(temp.getRoot(), true)) {
            for (String name : new String[]{"a.wav", "b.wav", "c.wav", "d.wav", "e.wav", "f.wav"}) {
                server.putWav(name, 60000);
            }
            // Gets an activity whose library was scanned from this server; the 6 matches the six
            // files added above.
            MainActivity activity = AppHarness.scanned(server, 6, null);
            activity.btnPlayMode.performClick();
            activity.btnPlayMode.performClick();
            AppHarness.tap(activity, 4);
            // Playback changes asynchronously; AppHarness.current reports the path of the item the
            // controller is on.
            AppHarness.idleUntil(() -> "/e.wav".equals(AppHarness.current(activity.controller)));

            activity.findViewById(R.id.btn_queue).performClick();
            View container = activity.findViewById(R.id.queue_container);
            assertEquals(View.VISIBLE, container.getVisibility());
            // After the two play-mode presses, the queue still holds all six tracks, with row 4
            // being /e.wav.
            assertEquals("6 tracks in the queue", ((TextView) activity.findViewById(R.id.tv_queue_count)).getText().toString());
            RecyclerView queue = activity.findViewById(R.id.queue_list);
            // View holders exist only after layout, so the test waits before it clicks a row.
            AppHarness.idleUntil(() -> queue.findViewHolderForAdapterPosition(4) != null);
            assertEquals(6, queue.getAdapter().getItemCount());
            // The queue adapter follows the path that is playing.
            assertEquals("/e.wav", activity.queueAdapter.currentPath);

            // Taps the row that is already playing, then a different row, which must switch
            // playback to /b.wav.
            queue.findViewHolderForAdapterPosition(4).itemView.performClick();
            // Scrolls so that row 1 is laid out and has a holder before it is clicked.
            queue.scrollToPosition(1);
            AppHarness.idleUntil(() -> queue.findViewHolderForAdapterPosition(1) != null);
            queue.findViewHolderForAdapterPosition(1).itemView.performClick();
            AppHarness.idleUntil(() -> "/b.wav".equals(AppHarness.current(activity.controller)));
            activity.findViewById(R.id.btn_queue_close).performClick();
            // The sheet hides asynchronously, so the test waits for GONE instead of checking it at
            // once.
            AppHarness.idleUntil(() -> container.getVisibility() == View.GONE);

            // The lyrics panel's queue button opens the same container, and a tap on the backdrop
            // closes it.
            activity.findViewById(R.id.btn_lyrics_queue).performClick();
            assertEquals(View.VISIBLE, container.getVisibility());
            activity.findViewById(R.id.queue_backdrop).performClick();
            AppHarness.idleUntil(() -> container.getVisibility() == View.GONE);
        }
    }

    @Test
    public void themeChoiceIsStoredAndRecoloursEverything() {
        MainActivity activity = AppHarness.launch().get();
        AlertDialog settings = AppHarness.openSettings(activity);
        settings.findViewById(R.id.btn_theme).performClick();
        AlertDialog themes = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = themes.getListView();
        // Waits until all eight theme rows are laid out before their check state is read.
        AppHarness.idleUntil(() -> list.getChildCount() == 8);
        assertEquals(Arrays.asList("Violet", "Ocean", "Sunset", "Sky", "Ember", "Lilac", "Slate", "Night"),
                Arrays.asList(activity.getResources().getStringArray(R.array.theme_names)));
        // With no stored choice, theme 0 is the one checked.
        assertTrue(((CheckedTextView) list.getChildAt(0)).isChecked());

        // Picking a row closes the picker and applies theme 2 right away.
        shadowOf(list).performItemClick(2);
        assertFalse(themes.isShowing());
        assertEquals(2, activity.themeIndex);
        // The same gradient must reach the window, the root view, the lyrics panel, the queue
        // sheet and the settings dialog that is still open.
        int[] sunset = MainActivity.GRADIENT_COLORS_ARRAY[2];
        assertTrue(Arrays.equals(sunset, ((GradientDrawable) activity.getWindow().getDecorView().getBackground()).getColors()));
        assertTrue(Arrays.equals(sunset, ((GradientDrawable) activity.findViewById(R.id.root).getBackground()).getColors()));
        assertTrue(Arrays.equals(sunset, ((GradientDrawable) activity.findViewById(R.id.lyrics_panel_bg).getBackground()).getColors()));
        assertTrue(Arrays.equals(sunset, ((GradientDrawable) activity.findViewById(R.id.queue_sheet).getBackground()).getColors()));
        assertTrue(Arrays.equals(sunset, ((GradientDrawable) settings.getWindow().getDecorView().getBackground()).getColors()));
        // The top bar uses a two-colour gradient from theme 2's start and end colours, and list
        // rows take the end colour as their accent.
        int[] accent = {MainActivity.THEME_START_COLORS[2], MainActivity.THEME_END_COLORS[2]};
        assertTrue(Arrays.equals(accent, ((GradientDrawable) activity.findViewById(R.id.top_bar).getBackground()).getColors()));
        assertEquals(MainActivity.THEME_END_COLORS[2], activity.adapter.accentColor);

        // A fresh launch reads the index that the pick stored.
        MainActivity restarted = AppHarness.launch().get();
        assertEquals(2, restarted.themeIndex);
        // A stored index past the last theme is held to the last one.
        RuntimeEnvironment.getApplication().getSharedPreferences("ui_config", 0).edit().putInt("theme", 99).commit();
        assertEquals(7, AppHarness.launch().get().themeIndex);
    }

    @Test
    public void pickedBackgroundIsCopiedShownAndRemoved() throws Exception {
        MainActivity activity = AppHarness.launch().get();
        File picture = temp.newFile("picked.jpg");
        // Copies an image fixture so the app has real content to copy and compare.
        Files.copy(new File("stubs/catalog/Singer - Online Song.jpg").toPath(), picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The app keeps its copy of the picked image here.
        File background = new File(activity.getFilesDir(), "bg.jpg");

        AlertDialog settings = AppHarness.openSettings(activity);
        settings.findViewById(R.id.btn_choose_bg).performClick();
        // Choosing a background starts a GET_CONTENT picker limited to images.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // The pick comes back as a file URI, as a real picker result would.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppHarness.idleUntil(() -> "Background image set".equals(ShadowToast.getTextOfLatestToast()));
        // The stored copy matches the picked file byte for byte.
        assertTrue(Arrays.equals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(background.toPath())));
        AppHarness.idleUntil(() -> activity.bgImage.getVisibility() == View.VISIBLE);
        // The lyrics panel shows the background as well.
        assertEquals(View.VISIBLE, activity.lyricsBgImage.getVisibility());

        settings.findViewById(R.id.btn_choose_bg).performClick();
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A URI to a file that does not exist produces a read-failure toast.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(temp.getRoot(), "missing.jpg"))));
        AppHarness.idleUntil(() -> "Could not read that image".equals(ShadowToast.getTextOfLatestToast()));

        // Removal happens synchronously: the toast, the deleted file and the hidden view are all
        // checked without waiting.
        settings.findViewById(R.id.btn_remove_bg).performClick();
        assertEquals("Background image removed", ShadowToast.getTextOfLatestToast());
        assertFalse(background.exists());
        assertEquals(View.GONE, activity.bgImage.getVisibility());
    }

    @Test
    public void homeButtonOpensTheHomeScreenOrSaysItCannot() {
        MainActivity activity = AppHarness.launch().get();
        // With checkActivities on, starting an activity that nothing resolves throws, so the first
        // click goes down the failure path and shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btn_home).performClick();
        assertEquals("Cannot open the home screen", ShadowToast.getTextOfLatestToast());

        // Registers a launcher for the home intent, both as a resolve result and as an installed
        // activity, so the second click can start it.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = "launcher";
        launcher.activityInfo.name = "Home";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(home, launcher);
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(launcher.activityInfo);
        activity.findViewById(R.id.btn_home).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void uncaughtExceptionIsLoggedThenPassedOn() throws Exception {
        // The original handler is restored in finally, so the recorder set here does not leak into
        // other tests.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] passedOn = new Throwable[1];
        // Set before launch, so the handler the app installs passes errors on to this recorder.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn[0] = error);
        try {
            MainActivity activity = AppHarness.launch().get();
            RuntimeException crash = new RuntimeException("boom");
            // The thread is named so that the first line of the crash log can be checked.
            Thread worker = new Thread(() -> {
                throw crash;
            }, "worker-7");
            worker.start();
            // The default handler runs on the dying thread before it ends, so after join the log
            // and passedOn are both set.
            worker.join();
            assertSame(crash, passedOn[0]);
            // The crash log goes to a "crash" folder under external files as crash-<digits>.txt,
            // beginning with the thread name and then the exception.
            File[] logs = new File(activity.getExternalFilesDir(null), "crash").listFiles();
            assertEquals(1, logs.length);
            assertTrue(logs[0].getName().matches("crash-\\d+\\.txt"));
            String text = new String(Files.readAllBytes(logs[0].toPath()));
            assertTrue(text.startsWith("thread=worker-7\njava.lang.RuntimeException: boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
