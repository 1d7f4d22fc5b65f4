package app.handlers;

import android.content.Context;
import android.widget.Toast;

import app.common.Closeables;

import com.lorvalio.music.MainActivity;

/**
 * Shows a long toast built from a string resource with the exception's message.
 */
public final class ErrorToastTask extends J0.j_2 implements P0.p_2 {
   @Override
   public final H0.d create(Object scope, H0.d completion) {
      return new ErrorToastTask(this.activity, this.exception, completion);
   }
   public final MainActivity activity;
   public final Exception exception;

   public ErrorToastTask(MainActivity activity, Exception exception, H0.d completion) {
      super(completion);
      this.activity = activity;
      this.exception = exception;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      ErrorToastTask task = (ErrorToastTask)this.create(scope, (H0.d)completion);
      Object unit = D0.h.c;
      task.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Closeables.throwIfFailure(result);
      String message = this.exception.getMessage();
      // A null message becomes "", so the text never reads "null".
      Object[] formatArgs = new Object[]{message == null ? "" : message};
      Context context = this.activity;
      Toast.makeText(context, context.getString(2131624040, formatArgs), 1).show();
      return D0.h.c;
   }
}
