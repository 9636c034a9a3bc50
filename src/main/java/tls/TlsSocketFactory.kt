/*
 * Provides an SSLSocketFactory that wraps a TLS SSLContext built with the platform's default trust
 * managers and limits each socket it creates to TLSv1.1 and TLSv1.2. Each createSocket overload
 * delegates creation to the inner factory and then passes the result through enableTls before
 * returning it. Cipher suite queries are forwarded unchanged. Construction fails unless the
 * default trust manager list holds exactly one X509TrustManager.
 */
package tls

import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import java.util.Arrays
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class TlsSocketFactory : SSLSocketFactory() {
    private val delegate: SSLSocketFactory
    var trustManagers: Array<TrustManager>? = null

    init {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // Passing a null KeyStore makes the factory use the system default trust store.
        factory.init(null as KeyStore?)
        val defaultManagers = factory.trustManagers
        // Throws IllegalStateException when there is not exactly one manager, or when that manager
        // is not an X509TrustManager.
        check(!(defaultManagers.size != 1 || defaultManagers[0] !is X509TrustManager)) {
            "Unexpected default trust managers:${Arrays.toString(defaultManagers)}"
        }
        trustManagers = defaultManagers
        val sslContext = SSLContext.getInstance("TLS")
        // Null key managers mean no client certificate is offered, and a null SecureRandom uses
        // the default source.
        sslContext.init(null, trustManagers, null)
        delegate = sslContext.socketFactory
    }

    companion object {
        // Restricts SSL sockets to TLS 1.1 and 1.2
        @JvmStatic
        fun enableTls(socket: Socket) {
            // Sockets that are not an SSLSocket are returned without change.
            if (socket is SSLSocket) {
                val socket1 = socket as SSLSocket
                // Replaces the enabled protocol list outright, so a peer that offers only other
                // versions fails the handshake.
                socket1.enabledProtocols = arrayOf("TLSv1.1", "TLSv1.2")
            }
        }
    }

    @Throws(IOException::class)
    override fun createSocket(): Socket {
        val socket = delegate.createSocket()
        enableTls(socket)
        return socket
    }

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int): Socket {
        val socket = delegate.createSocket(host, port)
        enableTls(socket)
        return socket
    }

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket {
        val socket = delegate.createSocket(host, port, localHost, localPort)
        enableTls(socket)
        return socket
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int): Socket {
        val socket = delegate.createSocket(host, port)
        enableTls(socket)
        return socket
    }

    @Throws(IOException::class)
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket {
        val socket = delegate.createSocket(address, port, localAddress, localPort)
        enableTls(socket)
        return socket
    }

    @Throws(IOException::class)
    override fun createSocket(plainSocket: Socket, host: String, port: Int, autoClose: Boolean): Socket {
        // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
        // socket also closes plainSocket.
        val socket = delegate.createSocket(plainSocket, host, port, autoClose)
        enableTls(socket)
        return socket
    }

    override fun getDefaultCipherSuites(): Array<String> {
        return delegate.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return delegate.supportedCipherSuites
    }
}
