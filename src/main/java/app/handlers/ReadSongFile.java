package app.handlers;

import java.io.File;

import lambdas.ContinuationImpl;

import functions.Function2;

import coroutines.Continuation;

import scopes.CoroutineScope;

import core.Failure;

import core.Unit;

import results.Closeables;

import io.FileUtils;

/**
 * Coroutine body that reads the whole file and yields its contents, or null on any failure.
 */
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
      task.scope = scope;
      return task;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ReadSongFile)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Closeables.throwOnFailure(result);
      File file = this.file;
      Object contents;

      try {
         // Any throwable, including a missing or unreadable file, becomes a Failure value here
         // instead of propagating.
         contents = FileUtils.readContents(file);
      } catch (Throwable e) {
         contents = Closeables.createFailure(e);
      }

      // A failed read yields null instead of the failure.
      return contents instanceof Failure ? null : contents;
   }
}
