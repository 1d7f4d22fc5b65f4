/*
 * Shows the message of a captured exception to the user as a long Toast, formatted through a
 * string resource. Each start builds a new task that carries the same activity and exception.
 */
package app.handlers;

import android.content.Context;
import android.widget.Toast;


import com.lorvalio.music.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;

public final class ErrorToastTask extends ContinuationImpl implements Function2 {
   @Override
   public final Continuation create(Object scope, Continuation completion) {
      return new ErrorToastTask(this.activity, this.exception, completion);
   }
   public final MainActivity activity;
   public final Exception exception;

   public ErrorToastTask(MainActivity activity, Exception exception, Continuation completion) {
      super(completion);
      this.activity = activity;
      this.exception = exception;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      ErrorToastTask task = (ErrorToastTask)this.create(scope, (Continuation)completion);
      Object unit = Unit.INSTANCE;
      task.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      String message = this.exception.getMessage();
      // A null message becomes the empty string, so the format argument is never null.
      Object[] formatArgs = new Object[]{message == null ? "" : message};
      Context context = this.activity;
      // Toast.makeText needs a thread with a Looper, so this task has to run on one, such as the
      // main thread.
      Toast.makeText(context, context.getString(2131624040, formatArgs), Toast.LENGTH_LONG).show();
      return Unit.INSTANCE;
   }
}
