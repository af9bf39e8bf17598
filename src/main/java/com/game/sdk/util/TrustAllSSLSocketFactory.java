/*
 * TrustAllSSLSocketFactory adapts a JSSE SSLSocketFactory to the Apache HttpClient SocketFactory
 * API, kept as a lazily built singleton through getDefault. Its socket factory comes from a TLS
 * SSLContext initialised with TrustAllManager, which passes each certificate check to the platform
 * default X509TrustManager backed by the system trust store. Layered sockets are handshaken at
 * once and their host is checked with the default HttpsURLConnection hostname verifier. Before
 * Honeycomb, the peer address's hostName field is set by reflection first.
 */
package com.game.sdk.util;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;


public class TrustAllSSLSocketFactory extends org.apache.http.conn.ssl.SSLSocketFactory {
    private static TrustAllSSLSocketFactory instance;

    private SSLSocketFactory sslSocketFactory;

    private TrustAllSSLSocketFactory() throws KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException {
        // The parent is built from a null KeyStore only to satisfy its constructor; every socket
        // this class hands out comes from sslSocketFactory.
        super((KeyStore) null);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{new TrustAllManager()},
                null);
        sslSocketFactory = context.getSocketFactory();
    }

    /**
     * Initialising the factory with a null KeyStore selects the platform default trust store, and
     * the first X509TrustManager found is returned. IllegalStateException is thrown when none
     * exists or initialisation fails.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslSocketFactory.createSocket();
    }

    /**
     * The handshake is started explicitly so the session exists for hostname verification. On a
     * mismatch, the socket is closed before SSLPeerUnverifiedException is thrown, so no unverified
     * socket is returned.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            forceHostName(socket, host);
        }
        SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(socket, host, port, autoClose);
        sslSocket.startHandshake();
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
            sslSocket.close();
            throw new SSLPeerUnverifiedException("Hostname " + host + " not verified");
        }
        return sslSocket;
    }

    /**
     * Sets the host name of the socket's address through reflection; used before Honeycomb.
     */
    private void forceHostName(Socket socket, String host) {
        try {
            Field field = InetAddress.class.getDeclaredField("hostName");
            field.setAccessible(true);
            // Reflection failures are swallowed, so on such devices the socket is used without the
            // forced host name.
            field.set(socket.getInetAddress(), host);
        } catch (Exception ignored) {
        }
    }

    /*这里复写TrustManager* */
    public class TrustAllManager implements X509TrustManager {
        /**
         * Resolved once per TrustAllManager instance. An IllegalStateException from
         * defaultTrustManager therefore escapes the outer constructor, and getDefault does not
         * catch it.
         */
        private final X509TrustManager delegate = defaultTrustManager();

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }

    /**
     * On any of the four caught exceptions, the error is logged and null is returned. Because
     * instance stays null, the next call tries to build it again.
     */
    public static org.apache.http.conn.scheme.SocketFactory getDefault() {
        if (instance == null) {
            try {
                instance = new TrustAllSSLSocketFactory();
            } catch (KeyManagementException e) {
                Log.e("catch", "err: ", e);
            } catch (UnrecoverableKeyException e) {
                Log.e("catch", "err: ", e);
            } catch (NoSuchAlgorithmException e) {
                Log.e("catch", "err: ", e);
            } catch (KeyStoreException e) {
                Log.e("catch", "err: ", e);
            }
        }
        return instance;
    }
}
