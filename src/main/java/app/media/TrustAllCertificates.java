package app.media;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class TrustAllCertificates implements X509TrustManager {
    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        Q0.h.e("c", chain);
        Q0.h.e("a", authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {
        Q0.h.e("c", chain);
        Q0.h.e("a", authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
