package com.lorvalio.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.session.MediaController;
import androidx.media3.session.MediaSessionService;

import app.prefs.AppPrefs;

import app.cache.AudioCacheHolder;

import com.lorvalio.music.playback.PlaybackService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Starts the app the way Android would: PlaybackService created and bound for the session intent
 * that MediaController sends, then MainActivity launched to its resumed state.
 */
public final class AppHarness {
    public static PlaybackService service;
    private static ServiceController<PlaybackService> serviceController;

    public static ActivityController<MainActivity> launch() {
        Application application = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(application, PlaybackService.class);
        Intent intent = new Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(component);
        // A media session id is unique per process, so the previous start's service goes first.
        if (serviceController != null) {
            serviceController.destroy();
        }
        // So is the audio cache's folder lock: each test has its own files folder.
        if (AudioCacheHolder.cache != null) {
            AudioCacheHolder.cache.release();
            AudioCacheHolder.cache = null;
        }
        serviceController = Robolectric.buildService(PlaybackService.class, intent).create();
        service = serviceController.get();
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper, clock included, until the condition holds; fails after 20 s of real time. */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A started app with the server configured and scanned into count rows. */
    public static MainActivity scanned(WebDavServer server, int count, ActivityController<MainActivity>[] holder) {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        AppPrefs.prefs(activity).edit().putString("url", server.url()).putString("user", "user").commit();
        AppPrefs.securePrefs(activity).edit().putString("pass", "secret").commit();
        activity.btnScan.performClick();
        idleUntil(() -> activity.adapter.getItemCount() == count && activity.controller.getMediaItemCount() == count);
        if (holder != null) {
            holder[0] = controller;
        }
        return activity;
    }

    /** Taps the track list's row at that position, scrolled into view first. */
    public static void tap(MainActivity activity, int row) {
        activity.recyclerView.scrollToPosition(row);
        idleUntil(() -> activity.recyclerView.findViewHolderForAdapterPosition(row) != null);
        activity.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    public static String current(MediaController controller) {
        return controller.getCurrentMediaItem().mediaId;
    }

    /** Opens the settings dialog with its button, once its show listener has run. */
    public static AlertDialog openSettings(MainActivity activity) {
        activity.btnSettings.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.settingsDialog;
    }

    /** Draws a window's decor view as the screen shows it into a PNG. */
    public static void screenshot(View decor, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
