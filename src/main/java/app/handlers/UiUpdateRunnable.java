/*
 * Deferred UI step on MainActivity, chosen by mode. Modes 0 and 1 scroll recyclerView to position,
 * and any other mode writes a status line with position as its format argument. The runnable keeps
 * no other state, so the same instance can be posted more than once.
 */
package app.handlers;

import androidx.recyclerview.widget.RecyclerView;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorvalio.music.MainActivity;

public final class UiUpdateRunnable implements Runnable {
    /**
     * 0 and 1 behave the same; any other value picks the status branch.
     */
    public final int mode;
    public final MainActivity activity;
    public final int position;

    public UiUpdateRunnable(MainActivity mainActivity, int position, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.position = position;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int position = this.position;
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                if (mainActivity.recyclerView.getHeight() > 0) {
                    RecyclerView.LayoutManager layoutManager = mainActivity.recyclerView.getLayoutManager();
                    LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
                    if (linearLayoutManager != null) {
                        // Places the item a quarter of the list's height below the top edge, so a
                        // height of 800 pixels gives an offset of 200. A layout manager that is
                        // not a LinearLayoutManager leaves the list unscrolled.
                        linearLayoutManager.scrollToPositionWithOffset(position, mainActivity.recyclerView.getHeight() / 4);
                        return;
                    }
                    return;
                }
                // Before layout the height is 0, so the list scrolls to position with no offset.
                mainActivity.recyclerView.scrollToPosition(position);
                return;
            case 1:
                if (mainActivity.recyclerView.getHeight() > 0) {
                    RecyclerView.LayoutManager currentLayoutManager = mainActivity.recyclerView.getLayoutManager();
                    LinearLayoutManager currentLinearLayoutManager = currentLayoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) currentLayoutManager : null;
                    if (currentLinearLayoutManager != null) {
                        currentLinearLayoutManager.scrollToPositionWithOffset(position, mainActivity.recyclerView.getHeight() / 4);
                        return;
                    }
                    return;
                }
                mainActivity.recyclerView.scrollToPosition(position);
                return;
            default:
                TextView statusView = mainActivity.tvStatus;
                // Integer.valueOf boxes position as the single format argument of the status
                // string.
                statusView.setText(mainActivity.getString(2131624023, Integer.valueOf(position)));
                return;
        }
    }
}
