/*
 * Builds its own TLS SSLContext from the given trust store and hands socket creation to it. As a
 * result, both new unconnected sockets and sockets layered over an existing connection use trust
 * managers made from that store. The parent constructor also receives the store, but both
 * overridden createSocket methods go around the parent's own context.
 */
package com.lanretec.salesanddistribution.utils;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Apache HttpClient socket factory whose TLS sockets trust the certificates in the given
 * trust store.
 */
public class CustomSSLSocketFactory extends SSLSocketFactory {

    private final SSLContext sslContext;

    public CustomSSLSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        // Trust managers of the platform's default algorithm check server certificate chains
        // against the entries of this store.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(truststore);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // The layered form wraps a socket already connected to host and port. With autoClose true,
        // closing the returned TLS socket also closes the one beneath it.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
