// Stand-in server (not app code): the HTTPS side of the stand-in server. The app names some outside
// addresses with https (the free desk card's banner); a run points the HTTPS proxy setting here,
// so such a request arrives as CONNECT, is answered with the stand-in's own certificate
// (stub-tls.p12, made for this project, for assets.example and docs.example) and is handed on, as
// plain HTTP, to the stand-in server.
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class TlsTunnel {

    static final String KEY_STORE = "stub-tls.p12";
    private static final char[] PASSWORD = "stubtls".toCharArray();

    private final ServerSocket mSocket;
    private final int mHttpPort;
    private final SSLContext mServerTls;
    private final KeyStore mKeys;

    private TlsTunnel(int httpPort) throws Exception {
        mHttpPort = httpPort;
        byte[] store = StubServer.readData(KEY_STORE);
        if (store == null) {
            throw new IOException(KEY_STORE + " not found");
        }
        mKeys = KeyStore.getInstance("PKCS12");
        mKeys.load(new ByteArrayInputStream(store), PASSWORD);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(mKeys, PASSWORD);
        mServerTls = SSLContext.getInstance("TLS");
        mServerTls.init(keys.getKeyManagers(), null, null);
        mSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    static TlsTunnel start(int httpPort) throws Exception {
        TlsTunnel tunnel = new TlsTunnel(httpPort);
        Thread accept = new Thread(tunnel::accept, "stubserver-tls");
        accept.setDaemon(true);
        accept.start();
        return tunnel;
    }

    /** The port to give as the HTTPS proxy. */
    public int getPort() {
        return mSocket.getLocalPort();
    }

    /** A client TLS setting that trusts the stand-in's certificate (for a run's HTTPS connections). */
    public SSLContext clientContext() throws Exception {
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(mKeys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        return context;
    }

    private void accept() {
        while (!mSocket.isClosed()) {
            try {
                Socket client = mSocket.accept();
                Thread t = new Thread(() -> tunnel(client), "stubserver-tls");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** CONNECT host:port, then TLS with the client, then the plain bytes both ways to the HTTP server. */
    private void tunnel(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String head = readHead(in);
            OutputStream out = c.getOutputStream();
            if (!head.startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            try (SSLSocket tls = (SSLSocket) mServerTls.getSocketFactory().createSocket(c, c.getInetAddress().getHostAddress(), c.getPort(), true);
                 Socket http = new Socket(InetAddress.getLoopbackAddress(), mHttpPort)) {
                tls.setUseClientMode(false);
                tls.startHandshake();
                Thread up = new Thread(() -> pipe(tls, http), "stubserver-tls");
                up.setDaemon(true);
                up.start();
                pipe(http, tls);
                up.join();
            }
        } catch (Exception e) {
            // the client went away or refused the certificate: nothing more to do for it
        }
    }

    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        int b;
        while ((b = in.read()) != -1) {
            head.append((char) b);
            if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) {
                break;
            }
        }
        return head.toString();
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException | UnsupportedOperationException e) {
            // one side closed: the other side ends too
            try {
                to.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
