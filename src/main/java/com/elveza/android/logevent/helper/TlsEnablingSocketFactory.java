/*
 * Wraps another SSLSocketFactory so each socket it hands out has SSLv3 removed from its enabled
 * protocols. Every createSocket overload lets the delegate build the socket, casts it to SSLSocket
 * and replaces its protocol list with the filtered one before returning it; cipher suite queries
 * pass straight through. LogUploader installs it on HTTPS connections, wrapping the connection's
 * existing factory.
 */
package com.elveza.android.logevent.helper;

import com.elveza.android.logevent.EventConfig;
import com.elveza.android.logevent.LogEventLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

class TlsEnablingSocketFactory extends SSLSocketFactory {
    private SSLSocketFactory delegate;

    /**
     * The delegate does all real socket creation and is never replaced after construction.
     */
    public TlsEnablingSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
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
        // The cast assumes the delegate returns SSL sockets; a non-SSL socket would throw
        // ClassCastException.
        SSLSocket socket = (SSLSocket) delegate.createSocket();
        socket.setEnabledProtocols(filterProtocols(socket));
        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String string, int i,
                               boolean flag) throws IOException {
        // This overload layers TLS over an already connected socket, passing host, port and the
        // autoClose flag through unchanged.
        SSLSocket sSLSocket = (SSLSocket) delegate.createSocket(socket, string, i, flag);
        sSLSocket.setEnabledProtocols(filterProtocols(sSLSocket));
        return sSLSocket;
    }

    @Override
    public Socket createSocket(String string, int i) throws IOException,
            UnknownHostException {
        SSLSocket socket = (SSLSocket) delegate.createSocket(string, i);
        socket.setEnabledProtocols(filterProtocols(socket));
        return socket;
    }

    @Override
    public Socket createSocket(String string, int i1, InetAddress inetaddress,
                               int j) throws IOException, UnknownHostException {
        SSLSocket socket = (SSLSocket) delegate.createSocket(string, i1,
                inetaddress, j);
        socket.setEnabledProtocols(filterProtocols(socket));
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress inetaddress, int i)
            throws IOException {
        SSLSocket socket = (SSLSocket) delegate.createSocket(inetaddress, i);
        socket.setEnabledProtocols(filterProtocols(socket));
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress inetaddress, int i,
                               InetAddress inetaddress1, int j) throws IOException {
        SSLSocket socket = (SSLSocket) delegate.createSocket(inetaddress, i,
                inetaddress1, j);
        socket.setEnabledProtocols(filterProtocols(socket));
        return socket;
    }

    // Removes SSLv3 from the enabled protocols, falling back to TLSv1 if nothing is left
    private String[] filterProtocols(SSLSocket socket) {
        LogEventLogger.logError(EventConfig.logTag, "before");
        logEnabledProtocols(socket);
        // Arrays.asList gives a fixed-size list whose remove would throw
        // UnsupportedOperationException, so it is copied into an ArrayList first.
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(socket
                .getEnabledProtocols()));
        // Only the first SSLv3 entry is removed; breaking right after the remove also avoids
        // skipping the element shifted into that index.
        for (int index = 0; index < list.size(); index++) {
            if (list.get(index).equals("SSLv3")) {
                list.remove(list.get(index));
                break;
            }
        }
        LogEventLogger.logError(EventConfig.logTag, "after");
        logEnabledProtocols(socket);

        // For example, a socket whose only enabled protocol was SSLv3 leaves the list empty and
        // gets TLSv1 instead.
        if (list.isEmpty()) {
            return new String[]{"TLSv1"};
        } else {
            return list.toArray(new String[list.size()]);
        }
    }

    /**
     * Prints each enabled protocol with its position, for example "getEnabledProtocols [0]:TLSv1".
     */
    private void logEnabledProtocols(SSLSocket socket) {

        ArrayList<String> list = new ArrayList<String>(Arrays.asList(socket
                .getEnabledProtocols()));
        for (int i = 0; i < list.size(); i++) {
            LogEventLogger.logError(EventConfig.logTag, "getEnabledProtocols [" + i + "]:"
                    + list.get(i));
        }
    }
}
