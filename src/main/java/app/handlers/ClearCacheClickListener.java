/*
 * Handles a tap on the clear-cache button: it disables the button, then launches a coroutine in
 * the activity's lifecycle scope that runs a CacheClearer. The clearer does the clearing on the IO
 * dispatcher, then updates the size text and re-enables the same button. Because the coroutine
 * belongs to the activity's lifecycle scope, it ends when that scope is cancelled.
 */
package app.handlers;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.lorvalio.music.MainActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ClearCacheClickListener implements View.OnClickListener {
    public final Button button;
    public final MainActivity activity;
    public final TextView cacheSizeView;

    public ClearCacheClickListener(Button button, MainActivity mainActivity, TextView cacheSizeView) {
        this.button = button;
        this.activity = mainActivity;
        this.cacheSizeView = cacheSizeView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        Button button = this.button;
        // The button is disabled before launch, so a second tap cannot start another clear.
        // CacheClearer receives the button and cache size view.
        button.setEnabled(false);
        // The lambda passes the coroutine continuation c straight to clear, which is how Java
        // calls the suspend function.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new CacheClearer(this.cacheSizeView, mainActivity, button).clear(c));
    }
}
