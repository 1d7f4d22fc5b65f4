/*
 * Measures the disk size of the audio cache by walking the app's files/audio_cache tree and adding
 * up the lengths of the entries that IsFilePredicate accepts. Unlike the other tasks here, invoke
 * hands back the boxed Long that invokeSuspend produces.
 */
package app.handlers;

import android.content.Context;

import app.cache.IsFilePredicate;

import com.lorvalio.music.MainActivity;

import java.io.File;
import java.util.Iterator;

import kotlin.sequences.SequencesKt;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class CacheSizeTask extends ContinuationImpl implements Function2 {
   @Override
   public final Continuation create(Object scope, Continuation completion) {
      return new CacheSizeTask(this.activity, completion);
   }
   public final MainActivity activity;

   public CacheSizeTask(MainActivity activity, Continuation completion) {
      super(completion);
      this.activity = activity;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // Returns the result of invokeSuspend, so the caller receives the total as a Long.
      return ((CacheSizeTask)this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      Context context = this.activity;
      Intrinsics.checkNotNullParameter(context, "ctx");
      long size;
      try {
         File cacheDir = new File(context.getApplicationContext().getFilesDir(), "audio_cache");
         // walkTopDown visits the root and every nested entry, and the filter keeps only what
         // IsFilePredicate accepts before the lengths are added.
         Iterator iterator = SequencesKt.filter(FilesKt.walkTopDown(cacheDir), IsFilePredicate.INSTANCE).iterator();

         // Adds up the length of every file the tree walk yields.
         for(size = 0L; iterator.hasNext(); size += ((File)iterator.next()).length()) {
            ;
         }
      } catch (Exception e) {
         // Any failure during the walk reports zero rather than a partial total. For example,
         // files of 1000 and 500 bytes give 1500, but an exception after the first file gives 0.
         size = 0L;
      }

      return new Long(size);
   }
}
