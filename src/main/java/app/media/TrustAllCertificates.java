/*
 * Trust manager that accepts every certificate chain: both check methods only null-check their
 * arguments and otherwise return normally.
 */
package app.media;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import kotlin.jvm.internal.Intrinsics;

public final class TrustAllCertificates implements X509TrustManager {
    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        Intrinsics.checkNotNullParameter(chain, "c");
        Intrinsics.checkNotNullParameter(authType, "a");
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {
        Intrinsics.checkNotNullParameter(chain, "c");
        Intrinsics.checkNotNullParameter(authType, "a");
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // An empty array, so no issuer is listed as accepted.
        return new X509Certificate[0];
    }
}
