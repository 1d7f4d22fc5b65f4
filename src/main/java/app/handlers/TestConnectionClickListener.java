package app.handlers;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.lorvalio.music.MainActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class TestConnectionClickListener implements View.OnClickListener {
    public final Button button;
    public final MainActivity activity;
    public final TextView statusView;

    public TestConnectionClickListener(Button button, MainActivity mainActivity, TextView textView) {
        this.button = button;
        this.activity = mainActivity;
        this.statusView = textView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        Button button = this.button;
        // The button is disabled before launch, so a second tap cannot start another test.
        // ScanResetTask receives the button and status view.
        button.setEnabled(false);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new ScanResetTask(this.statusView, mainActivity, button).reset(c));
    }
}
