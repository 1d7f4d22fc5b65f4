package app.handlers;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.lorvalio.music.MainActivity;

import kotlin.jvm.internal.Ref;

/**
 * Attaches the save handler only once the dialog is showing, when its buttons exist.
 */
public final class ConnectionDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final EditText urlInput;
    public final EditText userInput;
    public final EditText userPasswordInput;
    public final MainActivity activity;
    public final Switch swMinimalMode;
    public final Switch swDynamicColor;
    public final Switch swFastscroll;
    public final boolean backToSettings;
    public final Ref.IntRef selCacheMb;
    public final int cacheIndex;

    public ConnectionDialogShowListener(AlertDialog dialog, EditText editText, EditText editText2, EditText editText3, MainActivity mainActivity, Switch minimalMode, Switch dynamicColor, Switch fastscroll, boolean backToSettings, Ref.IntRef selCacheMb, int i) {
        this.dialog = dialog;
        this.urlInput = editText;
        this.userInput = editText2;
        this.userPasswordInput = editText3;
        this.activity = mainActivity;
        this.swMinimalMode = minimalMode;
        this.swDynamicColor = dynamicColor;
        this.swFastscroll = fastscroll;
        this.backToSettings = backToSettings;
        this.selCacheMb = selCacheMb;
        this.cacheIndex = i;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog dialog = this.dialog;
        Button saveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The click goes to ConnectionSaveListener instead of a default close. Invalid input
        // therefore keeps the dialog open. The dialog itself is passed along so closing is left to
        // the save path.
        saveButton.setOnClickListener(new ConnectionSaveListener(this.urlInput, this.userInput, this.userPasswordInput, this.activity, saveButton, this.swMinimalMode, this.swDynamicColor, this.swFastscroll, this.backToSettings, this.selCacheMb, this.cacheIndex, dialog));
    }
}
