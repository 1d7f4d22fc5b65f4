/*
 * Validates the server address and user name typed into the connection dialog. If they pass, it
 * starts a SettingsSaver coroutine that receives the inputs, the three switches, the cache choice
 * and the dialog. Checks run in order, empty fields first and then the URL scheme. Each failure
 * shows its own toast and leaves the dialog open with the save button enabled. On success the
 * button is disabled and relabelled before the coroutine is launched.
 */
package app.handlers;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import androidx.lifecycle.LifecycleCoroutineScopeImpl;
import androidx.lifecycle.LifecycleOwnerKt;

import androidx.appcompat.app.AlertDialog;

import com.lorvalio.music.MainActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ConnectionSaveListener implements View.OnClickListener {
    public final EditText urlInput;
    public final EditText userInput;
    public final EditText passwordInput;
    public final MainActivity activity;
    public final Button saveButton;
    public final Switch trustSwitch;
    public final Switch autoResumeSwitch;
    public final Switch cacheSwitch;
    public final boolean cacheEnabled;
    public final Ref.IntRef selectedSize;
    public final int initialCacheMb;
    public final AlertDialog dialog;

    public ConnectionSaveListener(EditText urlInput, EditText userInput, EditText passwordInput, MainActivity mainActivity, Button button, Switch trustSwitch, Switch autoResumeSwitch, Switch cacheSwitch, boolean cacheEnabled, Ref.IntRef selectedSize, int initialCacheMb, AlertDialog dialog) {
        this.urlInput = urlInput;
        this.userInput = userInput;
        this.passwordInput = passwordInput;
        this.activity = mainActivity;
        this.saveButton = button;
        this.trustSwitch = trustSwitch;
        this.autoResumeSwitch = autoResumeSwitch;
        this.cacheSwitch = cacheSwitch;
        this.cacheEnabled = cacheEnabled;
        this.selectedSize = selectedSize;
        this.initialCacheMb = initialCacheMb;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        // URL and user are trimmed, but the password is taken exactly as typed. Spaces in a
        // password are kept.
        String url = StringsKt.trim((CharSequence) this.urlInput.getText().toString()).toString();
        String user = StringsKt.trim((CharSequence) this.userInput.getText().toString()).toString();
        String password = this.passwordInput.getText().toString();
        // Only URL and user are required, so an empty password passes. A field holding only spaces
        // counts as empty after trimming.
        if (url.length() == 0 || user.length() == 0) {
            Toast.makeText(mainActivity, 2131624042, Toast.LENGTH_SHORT).show();
        } else if (!StringsKt.startsWith(url, "http://", false) && !StringsKt.startsWith(url, "https://", false)) {
            Toast.makeText(mainActivity, 2131624046, Toast.LENGTH_SHORT).show();
        } else {
            Button button = this.saveButton;
            // Disabling the button stops a second tap from launching another save while this one
            // runs.
            button.setEnabled(false);
            button.setText(mainActivity.getString(2131623971));
            LifecycleCoroutineScopeImpl scope = (LifecycleCoroutineScopeImpl) LifecycleOwnerKt.getLifecycleScope(mainActivity);
            // EmptyCoroutineContext adds nothing, so the coroutine runs on the lifecycle scope's
            // own dispatcher and is cancelled with that lifecycle. The switches are passed as
            // views, not as their checked states.
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new SettingsSaver(s, mainActivity, url, user, password, this.trustSwitch, this.autoResumeSwitch, this.cacheSwitch, this.cacheEnabled, this.selectedSize, this.initialCacheMb, this.dialog, button).save(c));
        }
    }
}
