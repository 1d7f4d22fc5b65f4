/*
 * Packs several unrelated deferred steps into one Runnable, and the mode decides how the two
 * Object slots are cast. Mode 11 takes the connected MediaController from its future and stores it
 * on the activity. It then attaches the player listener and play mode, loads any tracks already in
 * the adapter, refreshes the UI and starts the progress refresh. The default branch takes a
 * freshly loaded list: it sets it as the playlist, restores the last position, then serves any
 * pending lyrics or cover request.
 */
package app.runnables;

import android.graphics.Typeface;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.media3.session.MediaController;

import com.google.common.util.concurrent.ListenableFuture;
import com.lorvalio.music.MainActivity;

import java.util.List;

/**
 * Each instance runs one step, chosen by the mode given at construction: 11 when the controller
 * future completes, 12 once a loaded track list is committed, 10 at the end of the queue's
 * slide-out, 8 to hand a typeface to a font callback.
 */
public final class TypefaceRunnable implements Runnable {
    /**
     * What first and second hold depends on the mode: first is the font callback, the view, the
     * controller future or the activity, and second is the typeface, the activity or the track
     * list.
     */
    public final Object first;
    public final Object second;
    public final int mode;

    public TypefaceRunnable(Object first, Object second, int mode) {
        this.first = first;
        this.second = second;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 8:
                ((ResourcesCompat.FontCallback) this.first).onFontRetrieved((Typeface) this.second);
                return;
            case 10:
                ((View) this.first).setVisibility(View.GONE);
                return;
            case 11: {
                MainActivity activity = (MainActivity) this.second;
                MediaController controller;
                try {
                    // Any exception from get leaves activity.controller unchanged and attaches
                    // nothing.
                    controller = ((ListenableFuture<MediaController>) this.first).get();
                } catch (Exception e) {
                    // Released by onStop before it connected.
                    return;
                }
                activity.controller = controller;
                controller.addListener(activity.playerListener);
                activity.applyPlayMode(controller);
                // Tracks already in the adapter when the controller arrives are handed to it here;
                // an empty list skips the playlist and position steps but still refreshes the UI
                // and starts the progress refresh.
                List list = activity.adapter.differ.getCurrentList();
                if (!list.isEmpty()) {
                    activity.setPlaylist(list);
                    activity.restoreLastPosition(list);
                }
                activity.updatePlayerUi();
                // Posting progressUpdater to the activity's handler starts the periodic progress
                // refresh.
                activity.handler.post(activity.progressUpdater);
                return;
            }
            // The default branch covers mode 12 and every mode not listed, and always expects the
            // activity in first and the list in second.
            default: {
                MainActivity activity = (MainActivity) this.first;
                List list = (List) this.second;
                activity.setPlaylist(list);
                activity.restoreLastPosition(list);
                // Pending lyrics and cover requests are served only after setPlaylist and
                // restoreLastPosition have run.
                if (activity.pendingLrcPath != null) {
                    activity.loadLrcFor(activity.pendingLrcPath);
                }
                if (activity.pendingCoverId != null) {
                    activity.loadCoverFor(activity.pendingCoverId);
                }
                activity.updatePlayerUi();
            }
        }
    }
}
