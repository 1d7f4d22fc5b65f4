package app.handlers;

import android.content.Context;

import app.io.DirectoryFileSource;
import app.walk.FileTreeIterator;
import app.walk.FileTreeSource;

import com.lorvalio.music.MainActivity;

import java.io.File;

/**
 * Computes the total byte size of the audio_cache folder under the app's files dir.
 */
public final class CacheSizeTask extends J0.j_2 implements P0.p_2 {
   @Override
   public final H0.d create(Object scope, H0.d completion) {
      return new CacheSizeTask(this.activity, completion);
   }
   public final MainActivity activity;

   public CacheSizeTask(MainActivity activity, H0.d completion) {
      super(completion);
      this.activity = activity;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((CacheSizeTask)this.create(scope, (H0.d)completion)).invokeSuspend(D0.h.c);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Closeables.throwIfFailure(result);
      Context context = this.activity;
      Q0.h.e("ctx", context);
      long size;
      try {
         File cacheDir = new File(context.getApplicationContext().getFilesDir(), "audio_cache");
         FileTreeSource source = new FileTreeSource(new DirectoryFileSource(cacheDir));
         FileTreeIterator iterator = new FileTreeIterator(source);

         // Adds up the length of every entry the tree iterator yields.
         for(size = 0L; iterator.hasNext(); size += ((File)iterator.next()).length()) {
            ;
         }
      } catch (Exception e) {
         // Any failure reports 0 rather than a partial total.
         size = 0L;
      }

      return new Long(size);
   }
}
