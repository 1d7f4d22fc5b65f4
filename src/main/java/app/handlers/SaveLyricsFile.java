/*
 * Coroutine block that saves the LRC text of a CoverLyricsMeta as a UTF-8 file named after the
 * given name in the activity's lyrics directory. It returns Unit on success and, when the write
 * fails, a Result failure object instead of a thrown exception.
 */
package app.handlers;

import com.lorvalio.music.MainActivity;

import java.io.File;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;


import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;



import app.media.CoverLyricsMeta;

public final class SaveLyricsFile extends ContinuationImpl implements Function2 {
   public final MainActivity activity;
   public Object scope;
   public final String name;
   public final CoverLyricsMeta lyrics;

   public SaveLyricsFile(MainActivity activity, String name, CoverLyricsMeta lyrics, Continuation completion) {
      super(completion);
      this.activity = activity;
      this.name = name;
      this.lyrics = lyrics;
   }

   @Override
   public final Continuation create(Object scope, Continuation completion) {
      SaveLyricsFile task = new SaveLyricsFile(this.activity, this.name, this.lyrics, completion);
      task.scope = scope;
      return task;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((SaveLyricsFile)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      MainActivity activity = this.activity;
      String name = this.name;
      CoverLyricsMeta lyrics = this.lyrics;
      Object outcome;

      try {
         // The directory comes from a lazy value on the activity, so it is resolved on first use;
         // name "Song" gives "Song.lrc".
         File lrcFile = new File((File)activity.lyricsDirLazy.getValue(), name + ".lrc");
         // writeText overwrites an existing file of the same name.
         FilesKt.writeText(lrcFile, lyrics.lrcText, Charsets.UTF_8);
         outcome = Unit.INSTANCE;
      } catch (Throwable e) {
         // Catching Throwable also covers a failure inside the lazy directory lookup.
         outcome = ResultKt.createFailure(e);
      }

      return outcome;
   }
}
