/*
 * Seek bar listener that marks the activity as seeking while the user drags. On release it seeks
 * the activity's media controller to the bar's position, read as a percentage of the track. Every
 * mode value behaves the same way.
 */
package app.handlers;

import android.widget.SeekBar;

import androidx.media3.session.MediaController;

import com.lorvalio.music.MainActivity;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
   public final MainActivity activity;
   public final int mode;

   public SeekBarListener(MainActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   private final void onSeekDoneLegacy(SeekBar bar, int progress, boolean fromUser) {
   }

   private final void onSeekMovedLegacy(SeekBar bar, int progress, boolean fromUser) {
   }

   @Override
   public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
   }

   @Override
   public final void onStartTrackingTouch(SeekBar bar) {
      switch (this.mode) {
         case 0:
            // The flag is set on touch start and cleared on release for every mode.
            this.activity.isSeeking = true;
            break;
         default:
            this.activity.isSeeking = true;
      }
   }

   @Override
   public final void onStopTrackingTouch(SeekBar bar) {
      switch (this.mode) {
         case 0: {
            MainActivity activity = this.activity;
            activity.isSeeking = false;
            MediaController controller = activity.controller;
            if (controller != null) {
               // Example: progress 25 on a 200000 ms track seeks to 25 * 200000 / 100 = 50000 ms;
               // multiplying before dividing keeps precision, and a null bar seeks to 0.
               long duration = controller.getDuration();
               // A zero or negative duration, which media3 reports while the length is unknown,
               // skips the seek.
               if (duration > 0L) {
                  // The bar's progress is a percentage of the track's duration.
                  controller.seekTo((long)(bar != null ? bar.getProgress() : 0) * duration / 100);
               }
            }
            break;
         }
         default: {
            MainActivity activity = this.activity;
            activity.isSeeking = false;
            MediaController controller = activity.controller;
            if (controller != null) {
               long duration = controller.getDuration();
               if (duration > 0L) {
                  controller.seekTo((long)(bar != null ? bar.getProgress() : 0) * duration / 100);
               }
            }
         }
      }
   }
}
