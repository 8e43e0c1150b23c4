package stubs.dskpp;

import com.lanlenix.core.controller.dskpp.AbstractDSKPP;
import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.engine.Engine;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.PasswordType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the DSKPP provisioning server that the app posts to, https://HOST:PORT/dskpp/post;
 * not part of the app. It listens on 127.0.0.1 with the CN=localhost key of a PKCS#12 key store
 * (password "changeit", alias "server"), which it also uses as its key-transport key. Every reply
 * is computed by the project's own DSKPP engine in the server role (ServerConfiguration).
 *
 * Start alone: DskppServer PORT KEYSTORE DEFAULT_PASSWORD_TYPE USER...
 * with DEFAULT_PASSWORD_TYPE otp or password (sent to a hello that names no known user) and each
 * USER as name:password:otp|password:profile name:challenge|synchronized.
 */
public class DskppServer {

    private static final char[] STORE_PASSWORD = "changeit".toCharArray();

    private final HttpsServer server;
    private final ServerConfiguration configuration;

    /**
     * Starts the server; port 0 takes a free port.
     */
    public DskppServer(int port, String keyStorePath, int defaultPasswordType, ServerUser... users) throws Exception {
        KeyStore keyStore = loadKeyStore(keyStorePath);
        configuration = configuration(keyStore, defaultPasswordType, users);

        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, STORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/dskpp/post", this::handle);
        server.start();
    }

    private static KeyStore loadKeyStore(String keyStorePath) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, STORE_PASSWORD);
        }
        return keyStore;
    }

    private static ServerConfiguration configuration(KeyStore keyStore, int defaultPasswordType, ServerUser... users)
            throws Exception {
        X509Certificate certificate = (X509Certificate) keyStore.getCertificate("server");
        KeyPair keyPair = new KeyPair(certificate.getPublicKey(), (PrivateKey) keyStore.getKey("server", STORE_PASSWORD));
        return new ServerConfiguration(keyPair, certificate, defaultPasswordType, users);
    }

    /**
     * The server's engine configuration alone, for a caller that hands it messages itself.
     */
    public static ServerConfiguration configuration(String keyStorePath, int defaultPasswordType, ServerUser... users)
            throws Exception {
        return configuration(loadKeyStore(keyStorePath), defaultPasswordType, users);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public ServerUser getUser(String name) {
        return configuration.getUser(name);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The body is one DSKPP message; the reply is the engine's answer as it encodes it. A message
     * the engine refuses without an answer gets status 400.
     */
    private void handle(HttpExchange exchange) throws java.io.IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        byte[] reply;
        int status;
        try {
            AbstractDSKPP response = new Engine(configuration).processMessage(body.toString(StandardCharsets.UTF_8));
            reply = response == null ? new byte[0] : response.encode().getBytes(StandardCharsets.UTF_8);
            status = 200;
        } catch (DSKPPException | RuntimeException e) {
            reply = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
            status = 400;
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    static int parsePasswordType(String type) {
        if ("otp".equals(type)) {
            return PasswordType.OTP;
        }
        if ("password".equals(type)) {
            return PasswordType.PASSWORD;
        }
        throw new IllegalArgumentException("password type must be otp or password, got " + type);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("usage: DskppServer PORT KEYSTORE otp|password name:password:otp|password:profile:challenge|synchronized...");
            System.exit(2);
        }
        ServerUser[] users = Arrays.stream(args, 3, args.length).map(ServerUser::parse).toArray(ServerUser[]::new);
        DskppServer server = new DskppServer(Integer.parseInt(args[0]), args[1], parsePasswordType(args[2]), users);
        System.out.println("DSKPP stand-in server on https://127.0.0.1:" + server.getPort() + "/dskpp/post");
    }
}
