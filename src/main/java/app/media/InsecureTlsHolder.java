/*
 * Holds one shared instance each of the accept-all trust manager and hostname verifier.
 */
package app.media;

public abstract class InsecureTlsHolder {
    public static final TrustAllCertificates trustAllManager = new TrustAllCertificates();
    public static final AcceptAllHostnameVerifier trustAllHostnames = new AcceptAllHostnameVerifier();
}
