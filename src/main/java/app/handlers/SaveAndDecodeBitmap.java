/*
 * Coroutine block that writes a byte array to a file and then decodes the same bytes into a
 * Bitmap, returning null if they are not a decodable image.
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
import kotlin.io.FilesKt;



public final class SaveAndDecodeBitmap extends ContinuationImpl implements Function2 {
   public Object scope;
   public final byte[] bytes;
   public final File file;

   public SaveAndDecodeBitmap(byte[] bytes, File file, Continuation completion) {
      super(completion);
      this.bytes = bytes;
      this.file = file;
   }

   @Override
   public final Continuation create(Object scope, Continuation completion) {
      SaveAndDecodeBitmap task = new SaveAndDecodeBitmap(this.bytes, this.file, completion);
      task.scope = scope;
      return task;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((SaveAndDecodeBitmap)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      byte[] bytes = this.bytes;
      ResultKt.throwOnFailure(result);
      File file = this.file;
      // A failed write is ignored; the bitmap is decoded from memory either way.
      try {
         // writeBytes replaces any existing contents of the file.
         FilesKt.writeBytes(file, bytes);
      } catch (Throwable e) {
         // The failure object is created and dropped, so the write error never reaches the caller.
         ResultKt.createFailure(e);
      }

      // Decoding reads the whole array from offset 0; bytes must be non-null, since its length is
      // read here.
      return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
   }
}
