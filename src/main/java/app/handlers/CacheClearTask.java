/*
 * Clears cached audio in two stages. It first removes every resource key from the shared
 * SimpleCache held in AudioCacheHolder, then deletes each entry directly under the app's
 * files/audio_cache directory. Each stage catches its own exceptions, so a failure in the first
 * never stops the second, and the task always finishes with Unit.
 */
package app.handlers;

import android.content.Context;

import androidx.media3.datasource.cache.SimpleCache;


import com.lorvalio.music.MainActivity;

import java.io.File;

import app.cache.AudioCacheHolder;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class CacheClearTask extends ContinuationImpl implements Function2 {
   @Override
   public final Continuation create(Object scope, Continuation completion) {
      // Each start builds a fresh task for the same activity; the scope argument is not kept.
      return new CacheClearTask(this.activity, completion);
   }
   public final MainActivity activity;

   public CacheClearTask(MainActivity activity, Continuation completion) {
      super(completion);
      this.activity = activity;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      CacheClearTask task = (CacheClearTask)this.create(scope, (Continuation)completion);
      Object unit = Unit.INSTANCE;
      // The body's return value is discarded, and the caller always gets Unit back.
      task.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      Context context = this.activity;
      // Throws at once if the activity is null.
      Intrinsics.checkNotNullParameter(context, "ctx");
      SimpleCache cache = AudioCacheHolder.cache;
      // A null cache means none has been created yet, so only the files on disk are cleared.
      if(cache != null) {
         try {
            Iterable keys = cache.getKeys();
            Intrinsics.checkNotNullExpressionValue(keys, "getKeys(...)");

            for(String key : (Iterable<String>)keys) {
               // A failure on one key is caught here, so the loop goes on with the remaining keys.
               try {
                  cache.removeResource(key);
               } catch (Exception e) {
                  // ignored, continue with the remaining keys
               }
            }
         } catch (Exception e) {
            // ignored
         }
      }

      try {
         File cacheDir = new File(context.getApplicationContext().getFilesDir(), "audio_cache");
         File[] files = cacheDir.listFiles();
         // listFiles returns null when the directory is missing or unreadable, and nothing is
         // deleted then. Only the children are removed, so the audio_cache directory itself stays.
         if(files != null) {
            for(File file : files) {
               Intrinsics.checkNotNull(file);
               FilesKt.deleteRecursively(file);
            }
         }
      } catch (Exception e) {
         // ignored
      }

      return Unit.INSTANCE;
   }
}
