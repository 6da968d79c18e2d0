package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Starts the stand-ins for the two servers the app talks to, which can't be had here: the licence
 * server (AuthConfig.LOGIN_URL) and the status server (RemoteGate's ENDPOINT). Both listen on
 * 127.0.0.1 over HTTPS with a self-signed certificate made by the JDK's keytool into target/, which
 * the JVM's default HttpsURLConnection socket factory is set to trust. Their URLs go into the
 * settings' System properties modmenu.login_url and modmenu.status_url.
 */
public final class StandIns {
    private static final char[] PASSWORD = "standin".toCharArray();
    private static LicenceServer licence;
    private static StatusServer status;

    private StandIns() {
    }

    public static synchronized void start() {
        if (status != null) {
            return;
        }
        Exception[] failure = new Exception[1];
        // Started from a daemon thread so that the servers' own threads are daemons too and
        // don't keep the JVM alive.
        Thread starter = new Thread(() -> {
            try {
                SSLContext tls = tls();
                HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
                LicenceServer newLicence = new LicenceServer();
                StatusServer newStatus = new StatusServer();
                System.setProperty("modmenu.login_url", serve(tls, "/public/auth-login-java.php", newLicence));
                System.setProperty("modmenu.status_url", serve(tls, "/apk-manager/status.php", newStatus));
                licence = newLicence;
                status = newStatus;
            } catch (Exception error) {
                failure[0] = error;
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException error) {
            Thread.currentThread().interrupt();
        }
        if (status == null) {
            throw new IllegalStateException("Stand-in servers did not start", failure[0]);
        }
    }

    public static StatusServer status() {
        start();
        return status;
    }

    public static LicenceServer licence() {
        start();
        return licence;
    }

    private static String serve(SSLContext tls, String path, HttpHandler handler) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext(path, handler);
        server.start();
        return "https://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static SSLContext tls() throws Exception {
        File file = new File("target", "standin-tls.p12");
        if (!file.isFile()) {
            file.getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(
                    new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=localhost", "-ext", "san=dns:localhost,ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", file.getPath(),
                    "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                    .redirectErrorStream(true).start();
            String output = new String(keytool.getInputStream().readAllBytes());
            if (keytool.waitFor() != 0) {
                file.delete();
                throw new IOException("keytool failed: " + output);
            }
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream input = new FileInputStream(file)) {
            store.load(input, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        // The first provider's TLS: under Robolectric that is Conscrypt, as the JDK's own TLS can't
        // start its handshake once Conscrypt is the first provider.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }
}
