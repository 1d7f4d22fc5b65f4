/*
 * Cycles a cache-size button through the values in cacheSizes on each tap. It writes the new
 * choice into a shared IntRef and shows that choice as the button label.
 */
package app.handlers;

import android.view.View;
import android.widget.Button;

import com.lorvalio.music.MainActivity;

import kotlin.jvm.internal.Ref;

public final class CacheSizeClickListener implements View.OnClickListener {
    public final int[] cacheSizes;
    /**
     * A boxed int shared by reference, so every holder of this same IntRef sees the value chosen
     * here.
     */
    public final Ref.IntRef selectedSize;
    public final Button sizeButton;
    public final MainActivity activity;

    public CacheSizeClickListener(int[] cacheSizes, Ref.IntRef selectedSize, Button button, MainActivity mainActivity) {
        this.cacheSizes = cacheSizes;
        this.selectedSize = selectedSize;
        this.sizeButton = button;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int[] sizes = this.cacheSizes;
        Ref.IntRef selected = this.selectedSize;
        MainActivity mainActivity = this.activity;
        // Linear search for the current size. A duplicate value matches at its first index, and a
        // value not in the array leaves index at -1.
        int current = selected.element;
        int index = 0;
        int length = sizes.length;
        while (true) {
            if (index >= length) {
                index = -1;
                break;
            } else if (current == sizes[index]) {
                break;
            } else {
                index++;
            }
        }
        // The index wraps around. With three sizes and current at index 2, (2 + 1) % 3 is 0. An
        // unmatched value gives (-1 + 1) % 3, which is the first size. An empty array throws here,
        // because the modulo is by zero.
        int next = sizes[(index + 1) % sizes.length];
        selected.element = next;
        String label = MainActivity.formatCacheSize(mainActivity, next);
        this.sizeButton.setText(label);
    }
}
