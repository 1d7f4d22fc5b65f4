package app.handlers;

import android.graphics.BitmapFactory;

import com.lorvalio.music.MainActivity;

import java.io.File;

public final class LoadBitmapCoroutine extends J0.j_2 implements P0.p_2 {
    public final MainActivity activity;

    public LoadBitmapCoroutine(MainActivity mainActivity, H0.d continuation) {
        super(continuation);
        this.activity = mainActivity;
    }

    @Override
    public final H0.d create(Object obj, H0.d continuation) {
        return new LoadBitmapCoroutine(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LoadBitmapCoroutine) create(scope, (H0.d) continuation)).invokeSuspend(D0.h.c);
    }

    /**
     * Returns null when the file is missing or cannot be decoded. This is the same file that
     * action 6 deletes.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        b0.a_2.J(obj);
        return BitmapFactory.decodeFile(((File) this.activity.musicDirProvider.a()).getAbsolutePath());
    }
}
