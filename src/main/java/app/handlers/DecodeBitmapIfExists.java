/*
 * Coroutine block that decodes the image at a file path into a Bitmap if the file exists,
 * returning null for a missing file.
 */
package app.handlers;

import android.graphics.BitmapFactory;

import java.io.File;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;
import kotlin.Unit;


public final class DecodeBitmapIfExists extends ContinuationImpl implements Function2 {
   public final File file;

   public DecodeBitmapIfExists(File file, Continuation completion) {
      super(completion);
      this.file = file;
   }

   @Override
   public final Continuation create(Object scope, Continuation completion) {
      return new DecodeBitmapIfExists(this.file, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // Each invocation builds a fresh instance bound to the given completion and runs its body at
      // once with Unit.
      return ((DecodeBitmapIfExists)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      File file = this.file;
      // BitmapFactory.decodeFile also returns null when the file exists but cannot be decoded.
      return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
   }
}
