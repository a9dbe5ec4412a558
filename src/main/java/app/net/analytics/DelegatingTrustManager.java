/*
 * X509 trust manager that forwards client checks, server checks and the accepted-issuer list
 * unchanged to the wrapped manager, so its decisions are exactly the delegate's. TlsSocketFactory
 * installs it around the platform default manager; a null delegate makes each call throw
 * NullPointerException.
 */
package app.net.analytics;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class DelegatingTrustManager implements X509TrustManager {

    public final X509TrustManager delegate;

    public DelegatingTrustManager(X509TrustManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        delegate.checkClientTrusted(x509Certificates, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        delegate.checkServerTrusted(x509Certificates, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
