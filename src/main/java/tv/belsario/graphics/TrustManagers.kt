/*
 * Supplies trust managers that check certificate chains against the platform's default trust
 * store. The public getter wraps a private manager. That manager forwards client checks, server
 * checks and accepted-issuer queries to the first `X509TrustManager` from the default
 * `TrustManagerFactory`.
 */
package tv.belsario.graphics

import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object TrustManagers {
    /**
     * Each call builds a new manager, and so a new default factory, returned as a one-element
     * array.
     */
    fun getDefaultTrustManagers(): Array<TrustManager> {
        return arrayOf<TrustManager>(TrustAllManager())
    }

    // Validates certificate chains against the platform's default trust store
    private class TrustAllManager : X509TrustManager {
        /**
         * Resolved once when the manager is constructed, so factory errors surface at that point.
         */
        private val delegate: X509TrustManager = defaultTrustManager()

        override fun checkClientTrusted(certs: Array<X509Certificate>, authType: String) {
            delegate.checkClientTrusted(certs, authType)
        }
        override fun checkServerTrusted(certs: Array<X509Certificate>, authType: String) {
            delegate.checkServerTrusted(certs, authType)
        }
        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return delegate.acceptedIssuers
        }

        private fun defaultTrustManager(): X509TrustManager {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null `KeyStore` makes the factory load the platform's default trust store.
            factory.init(null as KeyStore?)
            // `first()` throws `NoSuchElementException` if the factory offers no X509 manager.
            return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        }
    }
}
