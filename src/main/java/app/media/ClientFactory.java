/*
 * Exposes a Kotlin no-argument function object whose every invoke builds a fresh OkHttpClient;
 * INSTANCE is the shared copy.
 */
package app.media;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import okhttp3.OkHttpClient;

public final class ClientFactory extends Lambda implements Function0 {
    public static final ClientFactory INSTANCE = new ClientFactory(0);

    @Override
    public final OkHttpClient invoke() {
        // Connects within four seconds, reads within six and follows redirects, so slow servers
        // fail fast.
        return new OkHttpClient.Builder().connectTimeout(4, TimeUnit.SECONDS).readTimeout(6, TimeUnit.SECONDS).followRedirects(true).build();
    }

    public ClientFactory(int arity) {
        super(arity);
    }
}
