package app.handlers;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.lorvalio.music.MainActivity;

public final class ThemeSelectListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ThemeSelectListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = this.activity;
        // which is the tapped row index. It is set in memory and in prefs before applyTheme runs,
        // so the theme sees the new value.
        mainActivity.themeIndex = which;
        ((SharedPreferences) mainActivity.prefsLazy.getValue()).edit().putInt("theme", which).apply();
        mainActivity.applyTheme();
        // The dialog is dismissed only after the theme has been applied.
        dialogInterface.dismiss();
    }
}
