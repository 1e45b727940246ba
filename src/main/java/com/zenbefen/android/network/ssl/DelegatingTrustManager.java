/*
 * Wraps the platform's default X509 trust manager built over a given key store, so certificates
 * are trusted only when they chain to that store's entries. Client checks and accepted issuers
 * pass straight through; server checks first test the date range of a single-certificate chain,
 * then delegate.
 */
package com.zenbefen.android.network.ssl;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class DelegatingTrustManager implements X509TrustManager {

    private X509TrustManager delegate;

    DelegatingTrustManager(KeyStore keyStore) {
        try {
            String algorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
            // The factory is initialised with the given store instead of the system one, so the
            // delegate trusts only what the caller put in it.
            tmf.init(keyStore);

            String message = "no trust manager found";
            TrustManager[] trustManagers = tmf.getTrustManagers();
            // The first trust manager is used as the X509 delegate; an empty array becomes
            // NoSuchAlgorithmException, so the failure shows here and not as a null delegate
            // later.
            if (!(trustManagers.length > 0)) {
                throw new NoSuchAlgorithmException(message);
            }

            TrustManager trustManager = trustManagers[0];
            delegate = ((X509TrustManager) trustManager);
        } catch (Throwable t) {
            // Checked exceptions from the factory leave the constructor as they are, even though
            // it declares none.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509CertificateArr, String str) throws CertificateException {
        delegate.checkClientTrusted(x509CertificateArr, str);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509CertificateArr, String str) throws CertificateException {
        if (x509CertificateArr != null) {
            // A chain of one certificate gets an explicit validity-period check, which throws
            // CertificateExpiredException or CertificateNotYetValidException before the delegate
            // runs; longer chains rely on the delegate alone.
            if (x509CertificateArr.length == 1) {
                x509CertificateArr[0].checkValidity();
            }
        }
        delegate.checkServerTrusted(x509CertificateArr, str);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
