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
    public final EditText userPasswordInput;
    public final MainActivity activity;
    public final Button saveButton;
    public final Switch swMinimalMode;
    public final Switch swDynamicColor;
    public final Switch swFastscroll;
    public final boolean backToSettings;
    public final Ref.IntRef selCacheMb;
    public final int cacheIndex;
    public final AlertDialog dialog;

    public ConnectionSaveListener(EditText editText, EditText editText2, EditText editText3, MainActivity mainActivity, Button button, Switch minimalMode, Switch dynamicColor, Switch fastscroll, boolean backToSettings, Ref.IntRef selCacheMb, int i, AlertDialog dialog) {
        this.urlInput = editText;
        this.userInput = editText2;
        this.userPasswordInput = editText3;
        this.activity = mainActivity;
        this.saveButton = button;
        this.swMinimalMode = minimalMode;
        this.swDynamicColor = dynamicColor;
        this.swFastscroll = fastscroll;
        this.backToSettings = backToSettings;
        this.selCacheMb = selCacheMb;
        this.cacheIndex = i;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        // URL and user go through r0, but the password is taken exactly as typed. Spaces in a
        // password are kept.
        String url = StringsKt.trim((CharSequence) this.urlInput.getText().toString()).toString();
        String user = StringsKt.trim((CharSequence) this.userInput.getText().toString()).toString();
        String password = this.userPasswordInput.getText().toString();
        // Either field empty shows a toast and returns. The dialog stays open and nothing is
        // saved.
        if (url.length() == 0 || user.length() == 0) {
            Toast.makeText(mainActivity, 2131624042, Toast.LENGTH_SHORT).show();
        } else if (!StringsKt.startsWith(url, "http://", false) && !StringsKt.startsWith(url, "https://", false)) {
            Toast.makeText(mainActivity, 2131624046, Toast.LENGTH_SHORT).show();
        } else {
            Button button = this.saveButton;
            // The button is disabled and relabelled before SettingsSaver starts, so it cannot be
            // pressed twice. SettingsSaver receives the button and the dialog along with every
            // switch and cache value.
            button.setEnabled(false);
            button.setText(mainActivity.getString(2131623971));
            LifecycleCoroutineScopeImpl scope = (LifecycleCoroutineScopeImpl) LifecycleOwnerKt.getLifecycleScope(mainActivity);
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new SettingsSaver(s, mainActivity, url, user, password, this.swMinimalMode, this.swDynamicColor, this.swFastscroll, this.backToSettings, this.selCacheMb, this.cacheIndex, this.dialog, button).save(c));
        }
    }
}
