/*
 * Applies TLS settings to an OkHttp builder. configureSsl looks up an SSL context for the host
 * through SslConfigFactory and installs its socket factory, wrapped so that each created socket
 * passes through a traffic-stats tagging step. It also installs a PeerHostnameVerifier, which
 * accepts a session only if the peer host equals the expected host and the platform default
 * verifier accepts the certificate. A failed lookup is logged and leaves the builder untouched. A
 * failed socket-factory install is logged, and the verifier is still set.
 */
package com.zenbefen.android.communication.transport.http;

import android.content.res.Resources;
import android.net.TrafficStats;
import android.os.Build;
import android.text.TextUtils;

import com.zenbefen.android.network.ssl.SslConfigFactory;
import com.zenbefen.android.network.ssl.SslContextHolder;

import app.logging.LogHelper;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

final class HttpClientUtil {

    @SuppressWarnings("deprecation")
    static void configureSsl(OkHttpClient.Builder builder, Resources resources, String host, String oghost) {
        // Stays null when the lookup throws, which skips both the socket factory and the verifier
        // below. The last argument is true only for the host "test-server.example".
        SslContextHolder holder = null;
        try {
            holder = SslConfigFactory.INSTANCE.findSslContext(resources, host,
                    "test-server.example".equals(host));
        } catch (Exception e) {
            LogHelper.logError("HttpClientUtil", "", e);
        }

        if (holder != null) {
            // OkHttp's sslSocketFactory(factory, trustManager) needs a non-null trust manager.
            // Without one the builder keeps its default TLS setup, but the verifier is still
            // replaced.
            if (holder.trustManager != null) {
                SSLContext sc = holder.sslContext;
                try {
                    // Any failure here, errors included, is only logged, so the verifier below is
                    // still installed.
                    builder.sslSocketFactory(new TrafficStatsSocketFactory(sc.getSocketFactory()),
                            holder.trustManager);
                } catch (Throwable throwable) {
                    LogHelper.logError("HttpClientUtil", "ClientSocketFactory", throwable);
                }
            }
            // Replaces any verifier the caller set earlier, such as the one ZenbefenHttpClient
            // installs before calling here.
            HostnameVerifier verifier = createVerifier(host, oghost);
            builder.hostnameVerifier(verifier);
        }
    }

    /**
     * Example: "[fe80::1]" becomes "fe80::1", and a host without brackets passes through
     * unchanged. host must not be null, since replace is called on it.
     */
    static PeerHostnameVerifier createVerifier(String host, String oghost) {
        // An IPv6 host comes bracketed for its URL, but the session's peer host has no brackets.
        return new PeerHostnameVerifier(host.replace("[", "").replace("]", ""), oghost);
    }

    /**
     * Accepts a session only when the peer host equals the stored host exactly and the peer
     * certificate matches the hostname. TextUtils.equals treats two nulls as equal.
     */
    static class PeerHostnameVerifier implements HostnameVerifier {

        /**
         * Host with its brackets removed. It is compared exactly and case-sensitively with
         * SSLSession.getPeerHost().
         */
        private final String host;
        /**
         * The host as given by the caller; it only selects a branch in verify.
         */
        private final String oghost;

        PeerHostnameVerifier(String host, String oghost) {
            this.host = host;
            this.oghost = oghost;
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // The peer-host comparison uses the stored host, not the hostname argument, which only
            // feeds the certificate match. Every branch chosen by oghost runs that same test.
            if (TextUtils.equals(host, oghost)) {
                return TextUtils.equals(host, session.getPeerHost()) && certMatches(hostname, session);
            } else if ("test-server.example".equals(oghost)
                    || "main-server.example".equals(oghost)) {
                return TextUtils.equals(host, session.getPeerHost()) && certMatches(hostname, session);
            } else {
                return TextUtils.equals(host, session.getPeerHost()) && certMatches(hostname, session);
            }
        }

        private static boolean certMatches(String hostname, SSLSession session) {
            // Delegates to the platform default verifier, which checks the certificate's names
            // against hostname.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    /**
     * Wraps the SSL context's factory: each socket-creating overload passes its socket through
     * tagSocket, and cipher-suite queries go straight to the delegate.
     */
    private static class TrafficStatsSocketFactory extends SSLSocketFactory {

        private final SSLSocketFactory delegate;

        TrafficStatsSocketFactory(SSLSocketFactory delegate) {
            this.delegate = delegate;
        }

        /**
         * Sets the calling thread's TrafficStats tag only on Android O (API 26) and later, then
         * returns the same socket unchanged.
         */
        private Socket tagSocket(Socket socket) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TrafficStats.setThreadStatsTag(0x4E20);
            }
            return socket;
        }

        @Override
        public Socket createSocket() throws IOException {
            return tagSocket(super.createSocket());
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return tagSocket(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
                throws IOException {
            return tagSocket(
                    delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress address, int port) throws IOException {
            return tagSocket(delegate.createSocket(address, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
                throws IOException {
            return tagSocket(delegate.createSocket(address, port, localAddress,
                    localPort));
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose)
                throws IOException {
            return tagSocket(delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }
    }
}
