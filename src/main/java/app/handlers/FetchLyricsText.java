/*
 * Coroutine block that downloads a text by title from the WebDAV server configured in the app
 * preferences and returns it, or null on failure.
 */
package app.handlers;

import com.lorvalio.music.MainActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;
import kotlin.Unit;


import app.prefs.AppPrefs;

import app.media.WebDavClient;

public final class FetchLyricsText extends ContinuationImpl implements Function2 {
   public final MainActivity activity;
   public final String title;

   public FetchLyricsText(MainActivity activity, String title, Continuation completion) {
      super(completion);
      this.activity = activity;
      this.title = title;
   }

   @Override
   public final Continuation create(Object scope, Continuation completion) {
      return new FetchLyricsText(this.activity, this.title, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((FetchLyricsText)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      MainActivity activity = this.activity;
      ResultKt.throwOnFailure(result);
      String lyrics = null;

      try {
         // The client is rebuilt from the current server URL, username, password and
         // insecure-connection setting on every run, so preference changes apply to the next
         // download.
         lyrics = new WebDavClient(AppPrefs.getServerUrl(activity), AppPrefs.getUsername(activity), AppPrefs.getPassword(activity), AppPrefs.isInsecureAllowed(activity)).download(this.title);
      } catch (Exception e) {
      }

      // Any exception from building the client or downloading leaves lyrics null instead of
      // failing the coroutine.
      return lyrics;
   }
}
