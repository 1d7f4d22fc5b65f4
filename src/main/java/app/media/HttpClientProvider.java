/*
 * Keeps one process-wide OkHttpClient with 15-second connect and 30-second read timeouts, rebuilt
 * whenever a caller asks for a trust mode other than the cached one. In insecure mode its TLS uses
 * the trust manager and hostname verifier held in InsecureTlsHolder. The client and its mode sit
 * in static volatile fields written together under the instance lock, so callers alternating modes
 * keep replacing each other's client.
 */
package app.media;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.OkHttpClient;

public final class HttpClientProvider {

    public static final HttpClientProvider INSTANCE = new HttpClientProvider();

    public static volatile OkHttpClient client;
    /**
     * Stays null until the first build, so the first call always builds.
     */
    public static volatile Boolean insecureMode;

    // Cached client is reused only while the requested trust mode matches the one it was built with.
    public final synchronized OkHttpClient getClient(boolean insecure) {
        try {
            OkHttpClient existing = client;
            // A null mode never equals the boxed request, forcing a build.
            if (existing != null && Intrinsics.areEqual(insecureMode, Boolean.valueOf(insecure))) {
                return existing;
            }
            synchronized (this) {
                if (client == null || !Intrinsics.areEqual(insecureMode, Boolean.valueOf(insecure))) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS);
                    if (insecure) {
                        SSLContext ssl = SSLContext.getInstance("TLS");
                        TrustManager[] tm = new TrustManager[]{InsecureTlsHolder.trustAllManager};
                        ssl.init(null, tm, new SecureRandom());
                        SSLSocketFactory factory = ssl.getSocketFactory();
                        builder.sslSocketFactory(factory, InsecureTlsHolder.trustAllManager);
                        builder.hostnameVerifier(InsecureTlsHolder.trustAllHostnames);
                    }
                    client = builder.build();
                    // Set only after build succeeds, so a failing SSL setup leaves the previous
                    // client and mode in place.
                    insecureMode = insecure;
                }
                return client;
            }
        } catch (Throwable thrown) {
            // Checked SSL setup exceptions such as NoSuchAlgorithmException or
            // KeyManagementException leave here unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable propagates as is; the return type only
        // lets callers write throw.
        throw (T) thrown;
    }
}
