/*
 * Coroutine block that passes a song title and a duration in milliseconds to
 * MediaInfoFetcher.fetchCoverAndLyrics and returns whatever it returns.
 */
package app.handlers;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;
import kotlin.Unit;


import app.media.MediaInfoFetcher;

public final class FetchLyrics extends ContinuationImpl implements Function2 {
   public final String songTitle;
   public final long durationMs;

   public FetchLyrics(String songTitle, long durationMs, Continuation completion) {
      super(completion);
      this.songTitle = songTitle;
      this.durationMs = durationMs;
   }

   @Override
   public final Continuation create(Object scope, Continuation completion) {
      // create copies both fields into a new instance tied to the new completion, so each run uses
      // the values captured at construction.
      return new FetchLyrics(this.songTitle, this.durationMs, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((FetchLyrics)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // throwOnFailure rethrows a failed resume value before any fetch starts.
      ResultKt.throwOnFailure(result);
      return MediaInfoFetcher.fetchCoverAndLyrics(this.songTitle, this.durationMs);
   }
}
