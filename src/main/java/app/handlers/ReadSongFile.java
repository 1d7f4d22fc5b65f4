/*
 * Coroutine block that reads a whole file into a byte array and returns it, or null when reading
 * throws.
 */
package app.handlers;

import java.io.File;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Result.Failure;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.io.FilesKt;



public final class ReadSongFile extends ContinuationImpl implements Function2 {
   public Object scope;
   public final File file;

   public ReadSongFile(File file, Continuation completion) {
      super(completion);
      this.file = file;
   }

   @Override
   public final Continuation create(Object scope, Continuation completion) {
      ReadSongFile task = new ReadSongFile(this.file, completion);
      // create records the coroutine scope on the new instance alongside the file.
      task.scope = scope;
      return task;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ReadSongFile)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // A failed resume value is rethrown before the file is touched.
      ResultKt.throwOnFailure(result);
      File file = this.file;
      Object contents;

      try {
         contents = FilesKt.readBytes(file);
      } catch (Throwable e) {
         // Any Throwable, including an OutOfMemoryError on a very large file, is wrapped as a
         // Result failure instead of propagating.
         contents = ResultKt.createFailure(e);
      }

      // A failed read yields null instead of the failure.
      return contents instanceof Failure ? null : contents;
   }
}
