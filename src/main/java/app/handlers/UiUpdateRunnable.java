package app.handlers;

import androidx.recyclerview.widget.RecyclerView;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorvalio.music.MainActivity;

/**
 * Modes 0 and 1 scroll the list to position. Any other mode writes position into the status text
 * through a format string.
 */
public final class UiUpdateRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final int position;

    public UiUpdateRunnable(MainActivity mainActivity, int i, int i2) {
        this.mode = i2;
        this.activity = mainActivity;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.position;
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                // A height above 0 means the list has been laid out. A quarter of the height is
                // passed with the position: an 800px list gives 200.
                if (mainActivity.recyclerView.getHeight() > 0) {
                    RecyclerView.LayoutManager layoutManager = mainActivity.recyclerView.getLayoutManager();
                    // With a layout manager that is not a LinearLayoutManager, nothing scrolls.
                    LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
                    if (linearLayoutManager != null) {
                        linearLayoutManager.scrollToPositionWithOffset(i, mainActivity.recyclerView.getHeight() / 4);
                        return;
                    }
                    return;
                }
                // Before layout the height is 0, so the position goes to Z with no offset.
                mainActivity.recyclerView.scrollToPosition(i);
                return;
            case 1:
                if (mainActivity.recyclerView.getHeight() > 0) {
                    RecyclerView.LayoutManager layoutManager2 = mainActivity.recyclerView.getLayoutManager();
                    LinearLayoutManager linearLayoutManager2 = layoutManager2 instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager2 : null;
                    if (linearLayoutManager2 != null) {
                        linearLayoutManager2.scrollToPositionWithOffset(i, mainActivity.recyclerView.getHeight() / 4);
                        return;
                    }
                    return;
                }
                mainActivity.recyclerView.scrollToPosition(i);
                return;
            default:
                TextView textView = mainActivity.tvStatus;
                textView.setText(mainActivity.getString(2131624023, Integer.valueOf(i)));
                return;
        }
    }
}
