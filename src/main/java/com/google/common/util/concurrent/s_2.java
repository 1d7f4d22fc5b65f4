package com.google.common.util.concurrent;

import android.graphics.Typeface;

import callbacks.CallbackHolder;

/** Hands a loaded typeface to the holder's font callback. */
public final class s_2 implements Runnable {
    public final CallbackHolder holder;
    public final Typeface typeface;
    public final int kind;

    public s_2(CallbackHolder holder, Typeface typeface, int kind) {
        this.holder = holder;
        this.typeface = typeface;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.holder.callback.onFontRetrieved(this.typeface);
    }
}
