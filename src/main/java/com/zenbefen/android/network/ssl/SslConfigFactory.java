/*
 * Builds an SSLContext for a host from a fixed table of endpoints, each giving a security mode and
 * the raw resources that hold its certificates. findSslContext compares the given string exactly
 * with endpoint hosts, checks the fallback table first when asked, and builds a new context on
 * every call; a host found nowhere gets the platform's default context. Mutual endpoints trust one
 * bundled CA and present a client key from a PKCS12 resource, while HTTPS endpoints only trust the
 * bundled CA. Any failure while building is rethrown unchecked to the caller. INSTANCE is the only
 * instance, and addEndpoint changes the table it uses.
 */
package com.zenbefen.android.network.ssl;

import android.content.res.Resources;
import android.text.TextUtils;

import app.logging.LogHelper;

import com.zenbefen.android.RawResources;

import java.io.BufferedInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.lang3.ArrayUtils;

public final class SslConfigFactory {

    /**
     * Mode codes kept in SslEndpoint.type and passed to SslContextHolder; findSslContext branches
     * on them.
     */
    private static final int SSL_MODE_MUTUAL = 0;
    private static final int SSL_MODE_HTTP = 1;
    private static final int SSL_MODE_UNSECURED = 2;
    private static final int SSL_MODE_DEFAULT = 3;

    private static final org.slf4j.Logger LOG =
            LogHelper.getProvider().getLogger("SSLConfigFactory");

    /**
     * Searched in order, so for a repeated host the earliest entry wins; addEndpoint appends, so
     * it cannot override a host that is already present.
     */
    private SslEndpoint[] endpoints;
    /**
     * Consulted only when usesFallback is true, and before endpoints, so a host listed in both
     * tables resolves to its HTTPS-only fallback entry.
     */
    private SslEndpoint[] fallbackEndpoints;

    private SslConfigFactory() {
        endpoints = new SslEndpoint[]{
                SslEndpoint.createMutual("prod-server.example", RawResources.server_prod_crt, RawResources.client_prod, "<prod-client-keystore-password>"),
                SslEndpoint.createMutual("test-server.example", RawResources.new_qa, RawResources.client_pkcs12, "<test-client-keystore-password>")
        };
        fallbackEndpoints = new SslEndpoint[]{
                SslEndpoint.createHttps("test-server.example", RawResources.https_qa)
        };
    }

    private static SslContextHolder initHttpsContext(Resources resources, int certResId) {
        try {
            LOG.debug("initHttpsContext");

            // The raw resource must hold one X.509 certificate, which becomes the only trust
            // anchor.
            Certificate ca = CertificateFactory.getInstance("X.509")
                    .generateCertificate(new BufferedInputStream(resources.openRawResource(certResId)));

            ////////////////////////         new trust          ///////////////////////////////////////////
            KeyStore trustStore = KeyStore.getInstance("BKS");
            // Loading with a null stream creates an empty store; a KeyStore must be loaded before
            // entries can be set.
            trustStore.load(null, null);
            trustStore.setCertificateEntry("ca", ca);

            // Trust comes only from this one-entry store, not from the system CAs.
            DelegatingTrustManager trustManager = new DelegatingTrustManager(trustStore);

            SSLContext sslcontext = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is offered; a null SecureRandom
            // lets the provider use its default.
            sslcontext.init(null, new TrustManager[]{trustManager}, null);

            return new SslContextHolder(SSL_MODE_HTTP, sslcontext, trustManager);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static SslContextHolder initMutualSslContext(Resources resources,
                                                         int certResId, int clientResId,
                                                         String pass) {
        try {
            LOG.debug("initMutualSSLContext");

            ////////////////////////        New root cert          //////////////////////////////////////////
            Certificate ca = CertificateFactory.getInstance("X.509")
                    .generateCertificate(new BufferedInputStream(resources.openRawResource(certResId)));


            // Create a KeyStore containing our trusted CAs
            KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore (BKS keystore)
            DelegatingTrustManager trustManager = new DelegatingTrustManager(keyStore);

            ////////////////////////         new client          ///////////////////////////////////////////

            BufferedInputStream in = new BufferedInputStream(resources.openRawResource(clientResId));
            KeyStore clientKeyStore = KeyStore.getInstance("PKCS12");
            // The same password opens the PKCS12 file and recovers its private key below; a wrong
            // one fails at load or at init and is rethrown.
            clientKeyStore.load(in, pass.toCharArray());

            // Create a KeyManager using the client certificates
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientKeyStore, pass.toCharArray());

            SSLContext sslcontext = SSLContext.getInstance("TLS");
            // The context presents the client key and checks the server against the bundled CA
            // only.
            sslcontext.init(keyManagerFactory.getKeyManagers(), new TrustManager[]{trustManager}, null);

            return new SslContextHolder(SSL_MODE_MUTUAL, sslcontext, trustManager);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static SslContextHolder initUnsecuredSslContext() {
        try {
            LOG.debug("initUnsecuredSSLContext");

            X509TrustManager trustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] arg0, String arg1) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] arg0, String arg1) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };

            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, new TrustManager[]{trustManager}, null);

            return new SslContextHolder(SSL_MODE_UNSECURED, sslcontext, trustManager);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Null managers make init use the platform's default key and trust managers, so the holder's
     * trustManager is null in this mode and callers must allow for that.
     */
    private static SslContextHolder newSystemSslContext() {
        try {
            LOG.debug("newSystemSSLContext");
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);

            return new SslContextHolder(SSL_MODE_DEFAULT, sslcontext, null);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Describes one host: its mode and, for mutual and HTTPS modes, the raw resource ids of the CA
     * certificate and client key store plus the store password. Unused ids are -1 and an unused
     * password is null.
     */
    public static final class SslEndpoint {

        private int type;
        private String host;
        private int certResId;
        private int clientResId;
        private String password;

        private SslEndpoint(int type, String host, int certResId, int clientResId, String password) {
            this.type = type;
            this.host = host;
            this.certResId = certResId;
            this.clientResId = clientResId;
            this.password = password;
        }

        public static SslEndpoint createMutual(String host, int certResId, int clientResId, String password) {
            return new SslEndpoint(SSL_MODE_MUTUAL, host, certResId, clientResId, password);
        }

        public static SslEndpoint createHttps(String host, int certResId) {
            return new SslEndpoint(SSL_MODE_HTTP, host, certResId, -1, null);
        }

        public static SslEndpoint createUnsecured(String host) {
            return new SslEndpoint(SSL_MODE_DEFAULT, host, -1, -1, null);
        }
    }

    public void addEndpoint(SslEndpoint endpoint) {
        endpoints = ArrayUtils.add(endpoints, endpoint);
    }

    /**
     * Same as findSslContext with the fallback table skipped.
     */
    public SslContextHolder createSslContext(Resources resources, String url) {
        return findSslContext(resources, url, false);
    }

    /**
     * TextUtils.equals needs the exact host string, so a full URL with scheme or path matches no
     * endpoint and gets the default context.
     */
    public SslContextHolder findSslContext(Resources resources, String url, boolean usesFallback) {
        if (usesFallback) {
            for (SslEndpoint endpoint : fallbackEndpoints) {
                if (TextUtils.equals(endpoint.host, url)) {
                    // Each match builds a new context, reading its resources again every time.
                    if (endpoint.type == SSL_MODE_MUTUAL) {
                        return initMutualSslContext(resources, endpoint.certResId, endpoint.clientResId, endpoint.password);
                    } else if (endpoint.type == SSL_MODE_HTTP) {
                        return initHttpsContext(resources, endpoint.certResId);
                    } else if (endpoint.type == SSL_MODE_UNSECURED) {
                        return initUnsecuredSslContext();
                    } else if (endpoint.type == SSL_MODE_DEFAULT) {
                        return newSystemSslContext();
                    }
                }
            }
        }

        // When the fallback table has no match, the main table is searched the same way.
        for (SslEndpoint endpoint : endpoints) {
            if (TextUtils.equals(endpoint.host, url)) {
                if (endpoint.type == SSL_MODE_MUTUAL) {
                    return initMutualSslContext(resources, endpoint.certResId, endpoint.clientResId, endpoint.password);
                } else if (endpoint.type == SSL_MODE_HTTP) {
                    return initHttpsContext(resources, endpoint.certResId);
                } else if (endpoint.type == SSL_MODE_UNSECURED) {
                    return initUnsecuredSslContext();
                } else if (endpoint.type == SSL_MODE_DEFAULT) {
                    return newSystemSslContext();
                }
            }
        }

        // Reached for unknown hosts and for an endpoint whose type matches none of the modes.
        return newSystemSslContext();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Created during class initialisation after LOG; the constructor only builds the tables, so no
     * resources are read until a context is requested.
     */
    public static final SslConfigFactory INSTANCE = new SslConfigFactory();

}
