/*
 * Mirrors player state into the activity's UI. Every batch of player events triggers a full
 * refresh, buffering shows a status line naming the current item, and a playback error shows the
 * error text, resets the play/pause image and raises a Toast. The activity's tvNowPlaying and
 * btnPlayPause views must be assigned before these callbacks fire, or an
 * UninitializedPropertyAccessException is thrown.
 */
package app.handlers;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.session.MediaController;

import com.lorvalio.music.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import lyrics.LyricsParser;

public final class PlayerEventListener implements Player.Listener {

   public final MainActivity activity;


   public PlayerEventListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onEvents(Player player, Player.Events events) {
      Intrinsics.checkNotNullParameter(player, "player");
      Intrinsics.checkNotNullParameter(events, "events");
      // Refreshes whatever events are in the batch, so the state callbacks below only add extra
      // text.
      this.activity.updatePlayerUi();
   }

   @Override
   public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {}

   @Override
   public final void onPlaybackStateChanged(int state) {
      if(state == Player.STATE_BUFFERING) {
         MainActivity activity = this.activity;
         MediaController controller = activity.controller;
         MediaItem currentMediaItem;
         MediaMetadata mediaMetadata;
         CharSequence title;
         String name;
         // Falls back to a string resource when there is no controller, no current item or no
         // title in its metadata.
         if(controller == null || (currentMediaItem = controller.getCurrentMediaItem()) == null
               || (mediaMetadata = currentMediaItem.mediaMetadata) == null || (title = mediaMetadata.title) == null
               || (name = title.toString()) == null) {
            name = activity.getString(2131624048);
            Intrinsics.checkNotNullExpressionValue(name, "getString(...)");
         }

         TextView nowPlaying = activity.tvNowPlaying;
         if(nowPlaying == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvNowPlaying");
            throw null;
         }

         // The title goes through LyricsParser.cleanTitle before it is formatted into the status
         // string.
         nowPlaying.setText(activity.getString(2131624003, LyricsParser.cleanTitle(name)));
      }

   }

   @Override
   public final void onPlayerError(PlaybackException error) {
      Intrinsics.checkNotNullParameter(error, "error");
      Throwable cause = error.getCause();
      MainActivity activity = this.activity;
      String message;
      // The message prefers the cause's text, then the exception's own text, then a string
      // resource, so the formatted string always gets a non-null argument.
      if(cause == null || (message = cause.getMessage()) == null) {
         message = error.getMessage();
         if(message == null) {
            message = activity.getString(2131624047);
            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
         }
      }

      TextView nowPlaying = activity.tvNowPlaying;
      if(nowPlaying == null) {
         Intrinsics.throwUninitializedPropertyAccessException("tvNowPlaying");
         throw null;
      }

      nowPlaying.setText(activity.getString(2131624004, message));
      ImageView playPause = activity.btnPlayPause;
      if(playPause == null) {
         Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
         throw null;
      }

      // Sets the button to a fixed drawable after an error, whatever image it showed before.
      playPause.setImageResource(2131230831);
      // The same formatted message goes to both the status line and the Toast.
      Toast.makeText(activity, activity.getString(2131624004, message), Toast.LENGTH_LONG).show();
   }
}
