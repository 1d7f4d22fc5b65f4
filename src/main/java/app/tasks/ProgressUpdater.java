package app.tasks;

import androidx.lifecycle.Lifecycle;

import com.lorvalio.music.MainActivity;

/**
 * Mode 8 is the activity's progress updater: it refreshes the position, seek bars and lyrics, then
 * posts itself again while the activity is started.
 */
public final class ProgressUpdater implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public ProgressUpdater(int mode, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        activity.updateProgress();
        if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            activity.handler.postDelayed(this, 200L);
        }
    }
}
