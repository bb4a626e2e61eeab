// Local replacement of the app's own server (Util.SERVER_BASE_URL), which can't be had: a small
// HTTPS server on 127.0.0.1 that does the real work of the `*.plp` endpoints. It checks the Basic
// credentials that Util.httpsPost sends, stores what it is sent, assigns install ids, device ids and
// log file numbers, and answers in the JSON that the app reads. trustIt() makes this JVM trust its
// certificate, the way a device trusts the real server's.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import javax.net.ssl.HttpsURLConnection;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {
    /** A request as it arrived: the endpoint, its form fields, and the log it carried, if any. */
    public static class Post {
        public final String endpoint;
        public final Map<String, String> fields;
        public final String log;

        Post(String endpoint, Map<String, String> fields, String log) {
            this.endpoint = endpoint;
            this.fields = fields;
            this.log = log;
        }
    }

    private final String credentials;
    private final HeldCertificate certificate = new HeldCertificate.Builder()
            .addSubjectAlternativeName("127.0.0.1").addSubjectAlternativeName("localhost").build();
    private HttpsServer server;
    public final List<Post> posts = new CopyOnWriteArrayList<>();
    /** Settings that the next pings carry back to the app, as the server's operator sets them. */
    public final JSONObject pingSettings = new JSONObject();
    /** While set, log uploads are refused. */
    public volatile boolean refuseLogs;
    private int nextInstallId = 1000;
    private int nextFileNumber = 1;

    public AppServer(String user, String password) {
        credentials = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    public void start() throws IOException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        server.setHttpsConfigurator(new HttpsConfigurator(serverCertificates.sslContext()));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL, with the trailing "/" that Util.SERVER_BASE_URL has. */
    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Makes HttpsURLConnection and OkHttp in this JVM trust the server's certificate. */
    public void trustIt() throws Exception {
        HandshakeCertificates client = new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).addPlatformTrustedCertificates().build();
        HttpsURLConnection.setDefaultSSLSocketFactory(client.sslSocketFactory());
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("app-server", certificate.certificate());
        File file = File.createTempFile("app-server", ".p12");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    public Post last(String endpoint) {
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (posts.get(i).endpoint.equals(endpoint)) {
                return posts.get(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(1);
        byte[] body = VoiceService.readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        try {
            if (endpoint.equals("handle_log.plp")) {
                // Log uploads come as multipart with no credentials: part "log", gzipped JSON.
                String log = null;
                for (byte[][] p : VoiceService.parts(body, VoiceService.boundaryOf(type))) {
                    if (new String(p[0], StandardCharsets.UTF_8).contains("name=\"log\"")) {
                        log = new String(VoiceService.readAll(new GZIPInputStream(new ByteArrayInputStream(p[1]))), StandardCharsets.UTF_8);
                    }
                }
                if (log == null || refuseLogs) {
                    json(exchange, new JSONObject().put("success", false));
                    return;
                }
                new JSONObject(log);
                posts.add(new Post(endpoint, new HashMap<>(), log));
                json(exchange, new JSONObject().put("success", true).put("file_number", nextFileNumber++));
                return;
            }
            if (!credentials.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                VoiceService.reply(exchange, 401, null, null);
                return;
            }
            Map<String, String> fields = form(new String(body, StandardCharsets.UTF_8));
            posts.add(new Post(endpoint, fields, null));
            JSONObject answer = new JSONObject().put("success", true);
            if (endpoint.equals("handle_ping.plp")) {
                for (java.util.Iterator<String> keys = pingSettings.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    answer.put(key, pingSettings.get(key));
                }
            } else if (endpoint.equals("handle_install.plp")) {
                synchronized (this) {
                    answer.put("install_id", nextInstallId).put("device_id", nextInstallId + 500000);
                    nextInstallId++;
                }
            }
            json(exchange, answer);
        } catch (JSONException | IOException e) {
            VoiceService.reply(exchange, 400, null, null);
        }
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static void json(HttpExchange exchange, JSONObject answer) throws IOException {
        VoiceService.reply(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
