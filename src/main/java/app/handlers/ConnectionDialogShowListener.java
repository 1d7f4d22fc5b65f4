/*
 * Waits until the connection dialog is shown, then takes over its positive button so that a tap
 * runs ConnectionSaveListener instead of the dialog's own handler. Every constructor value is kept
 * unchanged and passed straight on to that listener, together with the dialog and the button.
 */
package app.handlers;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.lorvalio.music.MainActivity;

import kotlin.jvm.internal.Ref;

public final class ConnectionDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final EditText urlInput;
    public final EditText userInput;
    public final EditText passwordInput;
    public final MainActivity activity;
    public final Switch trustSwitch;
    public final Switch autoResumeSwitch;
    public final Switch cacheSwitch;
    public final boolean cacheEnabled;
    public final Ref.IntRef selectedSize;
    public final int initialCacheMb;

    public ConnectionDialogShowListener(AlertDialog dialog, EditText urlInput, EditText userInput, EditText passwordInput, MainActivity mainActivity, Switch trustSwitch, Switch autoResumeSwitch, Switch cacheSwitch, boolean cacheEnabled, Ref.IntRef selectedSize, int initialCacheMb) {
        this.dialog = dialog;
        this.urlInput = urlInput;
        this.userInput = userInput;
        this.passwordInput = passwordInput;
        this.activity = mainActivity;
        this.trustSwitch = trustSwitch;
        this.autoResumeSwitch = autoResumeSwitch;
        this.cacheSwitch = cacheSwitch;
        this.cacheEnabled = cacheEnabled;
        this.selectedSize = selectedSize;
        this.initialCacheMb = initialCacheMb;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog dialog = this.dialog;
        // getButton returns the button only once the dialog exists, which is why this runs in
        // onShow. Setting a View.OnClickListener on the button replaces the dialog's built-in
        // click handling, so a tap no longer dismisses the dialog by itself.
        Button saveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        saveButton.setOnClickListener(new ConnectionSaveListener(this.urlInput, this.userInput, this.passwordInput, this.activity, saveButton, this.trustSwitch, this.autoResumeSwitch, this.cacheSwitch, this.cacheEnabled, this.selectedSize, this.initialCacheMb, dialog));
    }
}
