/*
 * Wraps an SSLSocketFactory built from one given X509TrustManager and passes every socket it
 * creates through enableTls. That step adds TLSv1.1 and TLSv1.2 to a socket's enabled protocols
 * when the socket supports them. The cipher-suite queries and all six createSocket overloads
 * delegate to the wrapped factory, so only the protocol list differs from it.
 */
package com.telvenix.quest.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 用给定 TrustManager 建立的 SSLSocketFactory，新建的 socket 打开 TLSv1.1/TLSv1.2（旧系统默认未开启）
 */
public class SSLSocketFactoryCompat extends SSLSocketFactory {
    /**
     * Protocols to switch on, appended to the enabled list in this order.
     */
    private static final String[] TLS = {"TLSv1.1", "TLSv1.2"};
    private final SSLSocketFactory delegate;

    public SSLSocketFactoryCompat(X509TrustManager trustManager) throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers and a null random source let the platform use its defaults; only the
        // trust decision comes from the given manager.
        context.init(null, new TrustManager[]{trustManager}, null);
        delegate = context.getSocketFactory();
    }

    private Socket enableTls(Socket socket) {
        // Only SSLSocket instances are changed; any other socket is returned as is.
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            List<String> supported = Arrays.asList(ssl.getSupportedProtocols());
            // Copied into an ArrayList because Arrays.asList is fixed-size and add would throw;
            // protocols already enabled stay enabled, so the set only grows.
            List<String> enabled = new ArrayList<>(Arrays.asList(ssl.getEnabledProtocols()));
            for (String p : TLS) {
                // Example: a socket supporting TLSv1 to TLSv1.2 with only TLSv1 enabled ends with
                // all three; an unsupported name is skipped, since setEnabledProtocols rejects it.
                if (supported.contains(p) && !enabled.contains(p)) {
                    enabled.add(p);
                }
            }
            ssl.setEnabledProtocols(enabled.toArray(new String[0]));
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        // The unconnected socket gets the protocols too, so a later connect uses them.
        return enableTls(delegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}
