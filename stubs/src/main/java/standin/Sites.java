// Stand-in for the two web sites that 001 talks to: the update site, which answers the latest
// version of a resource, and the download site, which serves the WGRegionEvents plug-in's jar.
// One HTTPS server on this machine's port 443 answers for both names. The JVM's hosts file
// (-Djdk.net.hosts.file=stubs/hosts) points the names at this machine, and the trust store
// (-Djavax.net.ssl.trustStore=stubs/sites.p12) holds the key and certificate it serves with.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.bukkit.Server;

public class Sites {

    /** Starts the sites with the latest version and the jar, then the server, with the remaining arguments, in this JVM. */
    public static void main(String[] args) throws Exception {
        HttpsServer sites = start(args[0], new File(args[1]));
        Server.main(Arrays.copyOfRange(args, 2, args.length));
        sites.stop(0);
    }

    public static HttpsServer start(String latestVersion, File wgRegionEventsJar) throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer sites = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        sites.setHttpsConfigurator(new HttpsConfigurator(ssl));
        sites.createContext("/legacy/update.php", exchange -> send(exchange, latestVersion.getBytes(StandardCharsets.UTF_8)));
        sites.createContext("/assets/WGRegionEvents.jar", exchange -> send(exchange, Files.readAllBytes(wgRegionEventsJar.toPath())));
        sites.start();
        return sites;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
