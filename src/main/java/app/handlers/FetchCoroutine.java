/*
 * Coroutine body that queries the activity's track store on whatever dispatcher it is started
 * with. create binds a fresh instance to each completion, and invoke runs it at once with Unit.
 * The body never suspends, so the first invokeSuspend call produces the value.
 */
package app.handlers;

import com.lorvalio.music.MainActivity;

import app.store.TrackDatabase;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;

public final class FetchCoroutine extends ContinuationImpl implements Function2 {
    public final MainActivity activity;

    public FetchCoroutine(MainActivity mainActivity, Continuation continuation) {
        super(continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        return new FetchCoroutine(this.activity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((FetchCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Returns every track from the TrackDatabase that trackDatabaseLazy provides, as the
     * coroutine's result. The scope argument is not used.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume result is rethrown before the database is touched. getValue initializes
        // the lazy database on first use.
        ResultKt.throwOnFailure(result);
        return ((TrackDatabase) this.activity.trackDatabaseLazy.getValue()).getAllTracks();
    }
}
