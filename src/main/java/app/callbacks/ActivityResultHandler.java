package app.callbacks;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.LifecycleOwnerKt;

import app.handlers.SyncResultNotifier;

import com.lorvalio.music.MainActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/** Mode 13 takes the image the picker returned and copies it in as the background. */
public final class ActivityResultHandler implements ActivityResultCallback<Uri> {
    public final int mode;
    public final MainActivity activity;

    public ActivityResultHandler(int mode, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Uri uri) {
        // A cancelled pick gives null and changes nothing.
        if (uri == null) {
            return;
        }
        MainActivity activity = this.activity;
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> SyncResultNotifier.notifySyncResult(activity, uri, continuation));
    }
}
