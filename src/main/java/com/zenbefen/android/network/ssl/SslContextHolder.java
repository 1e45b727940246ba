/*
 * Pairs a built SSLContext with the X509 trust manager it was initialised with, which is null when
 * the context uses the platform's default trust.
 */
package com.zenbefen.android.network.ssl;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

public final class SslContextHolder {

    public final X509TrustManager trustManager;
    public final SSLContext sslContext;

    SslContextHolder(int type, SSLContext sslcontext, X509TrustManager x509TrustManager) {
        this.sslContext = sslcontext;
        this.trustManager = x509TrustManager;
    }

}
