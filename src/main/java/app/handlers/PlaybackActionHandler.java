/*
 * A one-argument callback whose behaviour is set by mode. Modes 0 and 1 play the given track
 * through the activity, and any other mode takes a number and runs a UiUpdateRunnable with it on
 * the UI thread.
 */
package app.handlers;

import com.lorvalio.music.MainActivity;
import com.lorvalio.music.data.Track;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PlaybackActionHandler extends Lambda implements Function1 {

   /**
    * Fixed at construction. The argument to invoke must be a Track for modes 0 and 1 and a Number
    * otherwise, or the cast throws.
    */
   public final int mode;
   public final MainActivity activity;

   public PlaybackActionHandler(MainActivity activity, int mode) {
      super(1);
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final Object invoke(Object argument) {
      switch(this.mode) {
      case 0: {
         Track track = (Track)argument;
         Intrinsics.checkNotNullParameter(track, "track");
         MainActivity.playTrack(this.activity, track);
         return Unit.INSTANCE;
      }
      case 1: {
         Track track = (Track)argument;
         Intrinsics.checkNotNullParameter(track, "track");
         MainActivity.playTrack(this.activity, track);
         return Unit.INSTANCE;
      }
      default: {
         int value = ((Number)argument).intValue();
         MainActivity activity = this.activity;
         // runOnUiThread lets this callback be called from any thread while the view update still
         // happens on the UI thread.
         activity.runOnUiThread(new UiUpdateRunnable(activity, value, 2));
         return Unit.INSTANCE;
      }
      }
   }
}
