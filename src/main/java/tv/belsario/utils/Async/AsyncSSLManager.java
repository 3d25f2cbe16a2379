/*
 * Reconfigures an HTTPS connection so that its TLS handshake uses the trust manager and hostname
 * verifier built here, not the defaults. Any other connection type passes through untouched. Call
 * it before the connection connects, because both settings apply to the sockets it creates
 * afterwards.
 */
package tv.belsario.utils.Async;

import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import tv.belsario.utils.Logger;

/**
 * Lets a request to a TV's own HTTPS server through: TVs serve self-signed certificates.
 */
public class AsyncSSLManager {

    private static final String LOG_TAG = "AsyncSSLManager";

    public static void ignoreSSLCertificate(HttpURLConnection connection) {
        // A plain HTTP connection has no TLS settings, so it is returned unchanged.
        if (!(connection instanceof HttpsURLConnection)) {
            return;
        }
        try {
            // Each call builds a new context and sets it on this connection only; no process-wide
            // default is changed.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, new SecureRandom());
            HttpsURLConnection https = (HttpsURLConnection) connection;
            https.setSSLSocketFactory(context.getSocketFactory());
            https.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        } catch (Exception e) {
            // If building the context fails, the error is only logged and the method returns
            // normally, so the caller cannot tell whether the change took effect.
            Logger.e(LOG_TAG, "Could not set up the SSL context", e);
        }
    }
}
