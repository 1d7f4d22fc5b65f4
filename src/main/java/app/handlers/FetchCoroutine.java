package app.handlers;

import com.lorvalio.music.MainActivity;

import app.store.TrackDatabase;

public final class FetchCoroutine extends J0.j_2 implements P0.p_2 {
    public final MainActivity activity;

    public FetchCoroutine(MainActivity mainActivity, H0.d continuation) {
        super(continuation);
        this.activity = mainActivity;
    }

    @Override
    public final H0.d create(Object obj, H0.d continuation) {
        return new FetchCoroutine(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((FetchCoroutine) create(scope, (H0.d) continuation)).invokeSuspend(D0.h.c);
    }

    /**
     * Returns every track from the TrackDatabase that themeLazy provides, as the coroutine's
     * result. The scope argument is not used.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        b0.a_2.J(obj);
        return ((TrackDatabase) this.activity.themeLazy.a()).getAllTracks();
    }
}
