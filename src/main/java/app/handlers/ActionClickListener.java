/*
 * Dispatches taps on the main screen's controls to MainActivity, using the action code fixed at
 * construction to pick one switch branch. Each branch reads the activity's fields at tap time,
 * such as controller, lyricsPanel and the lazy preference holders, so a listener created early
 * still sees later state. Playback branches do nothing while controller is null. Other branches
 * open dialogs, launch coroutines in the activity's lifecycle scope, edit stored preferences or
 * start another activity. Every branch returns at once, and the listener itself keeps no state
 * between taps.
 */
package app.handlers;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleCoroutineScopeImpl;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.session.MediaController;

import com.lorvalio.music.MainActivity;

import lyrics.LyricsParser;
import app.prefs.AppPrefs;
import kotlin.Lazy;
import kotlin.collections.SetsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Each instance handles one button, chosen by the action code given at construction. Cases 11 to
 * 13 repeat 2 to 4, and 14/15 and 16/17 are pairs, so several views can share one effect. Any code
 * above 19 falls through to cyclePlayMode.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Any code outside 0 to 19, negative ones included, reaches the
     * default branch.
     */
    public final int action;
    /**
     * Holds every view, controller and preference holder that the branches touch.
     */
    public final MainActivity activity;

    public ActionClickListener(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                // Without a configured server the scan never starts. The settings dialog opens
                // instead.
                if (!AppPrefs.isConfigured(mainActivity)) {
                    mainActivity.showSettingsDialog();
                    return;
                }
                // The credentials are read once here and captured by the coroutine lambda, so
                // edits made while the scan runs do not reach it.
                String url = AppPrefs.getServerUrl(mainActivity);
                String user = AppPrefs.getUsername(mainActivity);
                String pass = AppPrefs.getPassword(mainActivity);
                View scanButton = mainActivity.btnScan;
                // The scan button is disabled and the progress bar shown before the launch, so a
                // second tap on the disabled button cannot start another scan.
                scanButton.setEnabled(false);
                View progress = mainActivity.progressBar;
                progress.setVisibility(View.VISIBLE);
                TextView statusView = mainActivity.tvStatus;
                statusView.setText(mainActivity.getString(2131624028));
                // The scan runs in the activity's lifecycle scope on the main dispatcher, so it
                // starts on the main thread and is cancelled when that lifecycle is destroyed.
                LifecycleCoroutineScopeImpl scope = (LifecycleCoroutineScopeImpl) LifecycleOwnerKt.getLifecycleScope(mainActivity);
                BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (s, c) -> new LibraryScanner(mainActivity, url, user, pass).scan(c));
                return;
            case 1:
                mainActivity.showSettingsDialog();
                return;
            case 2:
                // Toggles playback based on the controller's current state. A null controller
                // makes the tap a no-op.
                MediaController controller = mainActivity.controller;
                if (controller != null) {
                    if (controller.isPlaying()) {
                        controller.pause();
                        return;
                    } else {
                        controller.play();
                        return;
                    }
                }
                return;
            case 3:
                MediaController previousController = mainActivity.controller;
                if (previousController != null) {
                    // seekToPreviousMediaItem moves to the prior item whatever the playback
                    // position, while the next branch uses seekToNext.
                    previousController.seekToPreviousMediaItem();
                    return;
                }
                return;
            case 4:
                MediaController nextController = mainActivity.controller;
                if (nextController != null) {
                    nextController.seekToNext();
                    return;
                }
                return;
            case 5:
                // Opens the system picker for any image type. The chosen Uri arrives through the
                // launcher's result callback, not here.
                mainActivity.imagePickerLauncher.launch("image/*");
                return;
            case 6:
                ((File) mainActivity.backgroundFileLazy.getValue()).delete();
                ImageView bgImage = mainActivity.bgImage;
                if (bgImage != null) {
                    bgImage.setVisibility(View.GONE);
                }
                Toast.makeText(mainActivity, 2131624036, Toast.LENGTH_SHORT).show();
                return;
            case 7:
                // Builds a single-choice list of the theme names with themeIndex checked. A tap
                // goes to ThemeSelectListener, which stores the choice, applies it and dismisses
                // the dialog. The negative button has a null listener, so it only closes the
                // dialog.
                String[] themeNames = (String[]) mainActivity.themeNamesLazy.getValue();
                ArrayAdapter<String> adapter = new ArrayAdapter<>(mainActivity, 2131492897, themeNames);
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity, 2131689753);
                builder.setTitle(2131623984);
                int checkedIndex = mainActivity.themeIndex;
                ThemeSelectListener themeSelectListener = new ThemeSelectListener(mainActivity);
                builder.setSingleChoiceItems(adapter, checkedIndex, themeSelectListener);
                builder.setNegativeButton(2131623966, null);
                Dialog dialog = builder.create();
                // The window background is set after create and before show. getWindow can return
                // null, and in that case the default background stays.
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(mainActivity.createDialogBackground());
                }
                dialog.show();
                return;
            case 8:
                // Cases 8 and 9 show and hide the lyrics panel. Nothing happens when the panel
                // field is null.
                View panelToShow = mainActivity.lyricsPanel;
                if (panelToShow != null) {
                    panelToShow.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 9:
                View panelToHide = mainActivity.lyricsPanel;
                if (panelToHide != null) {
                    panelToHide.setVisibility(View.GONE);
                    return;
                }
                return;
            case 10:
                // Same effect as the default branch.
                mainActivity.cyclePlayMode();
                return;
            case 11:
                MediaController lyricsPlayPauseController = mainActivity.controller;
                if (lyricsPlayPauseController != null) {
                    if (lyricsPlayPauseController.isPlaying()) {
                        lyricsPlayPauseController.pause();
                        return;
                    } else {
                        lyricsPlayPauseController.play();
                        return;
                    }
                }
                return;
            case 12:
                MediaController lyricsPreviousController = mainActivity.controller;
                if (lyricsPreviousController != null) {
                    lyricsPreviousController.seekToPreviousMediaItem();
                    return;
                }
                return;
            case 13:
                MediaController lyricsNextController = mainActivity.controller;
                if (lyricsNextController != null) {
                    lyricsNextController.seekToNext();
                    return;
                }
                return;
            case 14:
                mainActivity.showQueue();
                return;
            case 15:
                mainActivity.showQueue();
                return;
            case 16:
                mainActivity.hideQueue();
                return;
            case 17:
                mainActivity.hideQueue();
                return;
            case 18:
                // Toggle the current item in the stored favorite paths.
                MediaController favoriteController = mainActivity.controller;
                // Nothing is toggled unless there is a controller, a current item and a media ID.
                // If any one is missing, the tap ends silently.
                if (favoriteController != null) {
                    MediaItem currentItem = favoriteController.getCurrentMediaItem();
                    if (currentItem != null) {
                        String mediaId = currentItem.mediaId;
                        if (mediaId != null) {
                            Lazy favorites = mainActivity.favoritesPrefsLazy;
                            // The set returned by getStringSet is copied into a new LinkedHashSet,
                            // because SharedPreferences does not allow the returned instance to be
                            // changed.
                            Set<String> stringSet = ((SharedPreferences) favorites.getValue()).getStringSet("paths", SetsKt.emptySet());
                            Set<String> paths = stringSet != null ? new LinkedHashSet<>(stringSet) : new LinkedHashSet<>();
                            // add returns false when the ID is already stored, and that case
                            // removes it. Example: the stored set is {a, b} and the current ID is
                            // b, so add fails, b is removed and {a} is saved.
                            boolean add = paths.add(mediaId);
                            if (!add) {
                                paths.remove(mediaId);
                            }
                            ((SharedPreferences) favorites.getValue()).edit().putStringSet("paths", paths).apply();
                            mainActivity.updateFavoriteIcon(mediaId);
                            // The title is read again from the controller. It falls back to an
                            // empty string when there is no item, no metadata or no title.
                            String title = "";
                            MediaController titleController = mainActivity.controller;
                            MediaItem playingItem = titleController != null ? titleController.getCurrentMediaItem() : null;
                            MediaMetadata metadata = playingItem != null ? playingItem.mediaMetadata : null;
                            if (metadata != null && metadata.title != null) {
                                title = metadata.title.toString();
                            }
                            // Adding shows a message formatted with the cleaned title. Removing
                            // shows a fixed message.
                            String message = add
                                    ? mainActivity.getString(2131624041, LyricsParser.cleanTitle(title))
                                    : mainActivity.getString(2131624045);
                            Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 19:
                try {
                    // Sends the user to the home screen with a MAIN intent in the HOME category.
                    // If starting it throws, for example because no activity can handle it, a
                    // toast is shown instead.
                    Intent homeIntent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME");
                    mainActivity.startActivity(homeIntent);
                    return;
                } catch (Exception unused) {
                    Toast.makeText(mainActivity, 2131624039, Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                mainActivity.cyclePlayMode();
                return;
        }
    }
}
