package com.lorvalio.music;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: launches MainActivity with PlaybackService bound, lets it load and connect, and
 * writes what the screen shows to target/screenshots/start.png. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class StartHarness {
    @Test
    public void start() throws Exception {
        MainActivity activity = AppHarness.launch().get();
        AppHarness.idleUntil(() -> activity.controller != null);
        File file = new File("target/screenshots/start.png");
        AppHarness.screenshot(activity, file);
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
