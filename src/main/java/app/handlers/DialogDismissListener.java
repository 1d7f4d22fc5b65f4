/*
 * Clears the activity's settingsDialog reference whenever the dialog it is attached to is
 * dismissed, whether by a button, a back press or code.
 */
package app.handlers;

import android.content.DialogInterface;

import com.lorvalio.music.MainActivity;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;

    public DialogDismissListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        MainActivity mainActivity = this.activity;
        mainActivity.settingsDialog = null;
    }
}
