// Stand-in for the cloud voice service (a server that is not rebuilt): a plain local server on
// 127.0.0.1 that lets the app's code run. The `alexa_endpoint` setting points the app at url().
// It serves the directives stream (an open multipart/related stream onto which a run pushes
// directives), records every event with its audio, answers Recognize with the directives that the
// run queued or, by default, with one Speak whose caption says how many audio bytes arrived, answers
// other events with 204, and serves a ping. It also serves the alarms of the voice service's REST
// API (the `alexa_api_endpoint` setting points the app at url()): the alarms that it set through
// SetAlert directives, listed page by page, and their snoozing.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceService {
    private static final String BOUNDARY = "standin-boundary";

    /** An event as it arrived: its metadata JSON, its audio part (empty if none) and its token. */
    public static class Event {
        public final JSONObject metadata;
        public final byte[] audio;
        public final String authorization;

        Event(JSONObject metadata, byte[] audio, String authorization) {
            this.metadata = metadata;
            this.audio = audio;
            this.authorization = authorization;
        }

        public String namespace() {
            return metadata.optJSONObject("event").optJSONObject("header").optString("namespace");
        }

        public String name() {
            return metadata.optJSONObject("event").optJSONObject("header").optString("name");
        }
    }

    private HttpServer server;
    private volatile OutputStream directivesStream;
    private final List<HttpExchange> openStreams = new CopyOnWriteArrayList<>();
    public final List<Event> events = new CopyOnWriteArrayList<>();
    public final List<String> directivesTokens = new CopyOnWriteArrayList<>();
    public final LinkedBlockingQueue<Event> eventQueue = new LinkedBlockingQueue<>();
    private final List<String> queuedRecognizeAnswers = new ArrayList<>();
    private volatile boolean refuseNextDirectivesStream;
    private volatile int refusals;
    public volatile int pings;
    /** The alarms set through SetAlert directives, as the alarms API lists them. */
    public final List<JSONObject> alarms = new CopyOnWriteArrayList<>();
    /** The tokens of the alarms snoozed through the alarms API, with the bodies sent. */
    public final List<String[]> snoozed = new CopyOnWriteArrayList<>();

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/v20160207/directives", this::directives);
        server.createContext("/v20160207/events", this::event);
        server.createContext("/v1/alerts/alarms", this::alarmsApi);
        server.createContext("/ping", exchange -> {
            pings++;
            reply(exchange, 204, null, null);
        });
        server.start();
    }

    public void stop() {
        dropDirectivesStream();
        server.stop(0);
    }

    /** The base URL, with the trailing "/" that the app's `alexa_endpoint` setting needs. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public boolean directivesStreamOpen() {
        return directivesStream != null;
    }

    /**
     * Pushes one directive onto the open directives streams, with an audio part when audio is given.
     * A stream whose client has gone is dropped.
     */
    public synchronized void pushDirective(JSONObject directive, byte[] audio, String contentId) throws IOException {
        if (directivesStream == null) {
            throw new IOException("no directives stream is open");
        }
        keepAlarm(directive);
        boolean delivered = false;
        for (HttpExchange exchange : openStreams) {
            try {
                OutputStream out = exchange.getResponseBody();
                out.write(part("application/json", null, directive.toString().getBytes(StandardCharsets.UTF_8)));
                if (audio != null) {
                    out.write(part("application/octet-stream", contentId, audio));
                }
                out.flush();
                delivered = true;
            } catch (IOException e) {
                openStreams.remove(exchange);
                exchange.close();
            }
        }
        if (!delivered) {
            throw new IOException("no directives stream is open");
        }
    }

    /** Ends the open directives streams the way a dropped connection does. */
    public synchronized void dropDirectivesStream() {
        directivesStream = null;
        for (HttpExchange exchange : openStreams) {
            exchange.close();
        }
        openStreams.clear();
    }

    /** The next directives request is answered as the service answers an expired token. */
    public void refuseNextDirectivesStream() {
        refuseNextDirectivesStream = true;
    }

    /** The next count directives requests are answered as the service answers an expired token. */
    public void refuseNextDirectivesStreams(int count) {
        refusals = count;
    }

    /** Queues the directives that answer the next Recognize, instead of the default Speak. */
    public synchronized void queueRecognizeAnswer(JSONObject... directives) {
        for (JSONObject directive : directives) {
            queuedRecognizeAnswers.add(directive.toString());
        }
    }

    /** Waits for the next event with the given name, or returns null after the timeout. */
    public Event awaitEvent(String name, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        for (Event e : events) {
            if (e.name().equals(name) && eventQueue.remove(e)) {
                return e;
            }
        }
        long left;
        while ((left = end - System.currentTimeMillis()) > 0) {
            Event e = eventQueue.poll(left, TimeUnit.MILLISECONDS);
            if (e != null && e.name().equals(name)) {
                return e;
            }
        }
        return null;
    }

    private void keepAlarm(JSONObject directive) {
        JSONObject d = directive.optJSONObject("directive");
        if (d == null || !"SetAlert".equals(d.optJSONObject("header").optString("name"))) {
            return;
        }
        JSONObject payload = d.optJSONObject("payload");
        if (!"ALARM".equals(payload.optString("type"))) {
            return;
        }
        try {
            alarms.add(new JSONObject().put("alarmToken", payload.optString("token"))
                    .put("trigger", new JSONObject().put("scheduledTime", payload.optString("scheduledTime")))
                    .put("assets", payload.has("assets") ? payload.getJSONArray("assets") : new org.json.JSONArray()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** GET v1/alerts/alarms?maxResults=N[&nextToken=I] lists; PUT v1/alerts/alarms/TOKEN/snooze snoozes. */
    private void alarmsApi(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // The token must be one that the directives stream was opened with.
        if (auth == null || !directivesTokens.contains(auth)) {
            reply(exchange, 401, null, null);
            return;
        }
        String path = exchange.getRequestURI().getPath();
        try {
            if (exchange.getRequestMethod().equals("PUT") && path.endsWith("/snooze")) {
                String token = path.substring("/v1/alerts/alarms/".length(), path.length() - "/snooze".length());
                for (JSONObject alarm : alarms) {
                    if (alarm.getString("alarmToken").equals(token)) {
                        snoozed.add(new String[] {token, new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)});
                        reply(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                }
                reply(exchange, 404, null, null);
                return;
            }
            int max = 10;
            int from = 0;
            String query = exchange.getRequestURI().getQuery();
            for (String p : query == null ? new String[0] : query.split("&")) {
                if (p.startsWith("maxResults=")) {
                    max = Integer.parseInt(p.substring(11));
                } else if (p.startsWith("nextToken=")) {
                    from = Integer.parseInt(p.substring(10));
                }
            }
            org.json.JSONArray page = new org.json.JSONArray();
            for (int i = from; i < Math.min(alarms.size(), from + max); i++) {
                page.put(alarms.get(i));
            }
            JSONObject answer = new JSONObject().put("totalCount", alarms.size()).put("alarms", page);
            if (from + max < alarms.size()) {
                answer.put("links", new JSONObject().put("next", Integer.toString(from + max)));
            }
            reply(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | NumberFormatException e) {
            reply(exchange, 400, null, null);
        }
    }

    /** A directive envelope as the service sends it. */
    public static JSONObject directive(String namespace, String name, JSONObject payload) {
        try {
            JSONObject header = new JSONObject().put("namespace", namespace).put("name", name)
                    .put("messageId", Long.toString(System.nanoTime()));
            return new JSONObject().put("directive", new JSONObject().put("header", header).put("payload", payload));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A short MPEG audio clip of silence (frames with empty side information). */
    public static byte[] silentMp3() {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xC0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < 10; i++) {
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    private void directives(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        if (refuseNextDirectivesStream || refusals > 0) {
            directivesTokens.add(token);
            refuseNextDirectivesStream = false;
            refusals = Math.max(0, refusals - 1);
            reply(exchange, 403, "application/json",
                    "{\"payload\":{\"code\":\"UNAUTHORIZED_REQUEST_EXCEPTION\",\"description\":\"Expired token\"}}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // A stream already open stays open (an older client keeps waiting on it); pushes go to every open one.
        exchange.getResponseHeaders().set("Content-Type", "multipart/related; boundary=" + BOUNDARY + "; type=application/json");
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        // The opening delimiter; each part then ends with the next delimiter, and the closing one
        // is never sent, so the stream stays open.
        out.write(("--" + BOUNDARY).getBytes(StandardCharsets.UTF_8));
        out.flush();
        directivesStream = out;
        openStreams.add(exchange);
        // Recorded once the stream takes pushes, so that a run that sees its token can push onto it.
        directivesTokens.add(token);
    }

    private void event(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        JSONObject metadata = null;
        byte[] audio = new byte[0];
        for (byte[][] p : parts(body, boundaryOf(contentType))) {
            String headers = new String(p[0], StandardCharsets.UTF_8);
            if (headers.contains("name=\"metadata\"")) {
                try {
                    metadata = new JSONObject(new String(p[1], StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    reply(exchange, 400, null, null);
                    return;
                }
            } else if (headers.contains("name=\"audio\"")) {
                audio = p[1];
            }
        }
        if (metadata == null) {
            reply(exchange, 400, null, null);
            return;
        }
        Event event = new Event(metadata, audio, exchange.getRequestHeaders().getFirst("Authorization"));
        events.add(event);
        eventQueue.add(event);
        if (!event.name().equals("Recognize")) {
            reply(exchange, 204, null, null);
            return;
        }
        List<String> answer;
        synchronized (this) {
            answer = new ArrayList<>(queuedRecognizeAnswers);
            queuedRecognizeAnswers.clear();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(("--" + BOUNDARY).getBytes(StandardCharsets.UTF_8));
        if (answer.isEmpty()) {
            JSONObject payload;
            try {
                payload = new JSONObject().put("url", "cid:speak-" + events.size())
                        .put("format", "AUDIO_MPEG").put("token", "speak-" + events.size())
                        .put("playBehavior", "REPLACE_ALL")
                        .put("caption", new JSONObject().put("content", "I heard " + audio.length + " bytes of audio."));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            out.write(part("application/json", null, directive("SpeechSynthesizer", "Speak", payload).toString().getBytes(StandardCharsets.UTF_8)));
            out.write(part("application/octet-stream", "speak-" + events.size(), silentMp3()));
        } else {
            for (String d : answer) {
                out.write(part("application/json", null, d.getBytes(StandardCharsets.UTF_8)));
            }
        }
        out.write("--\r\n".getBytes(StandardCharsets.UTF_8));
        reply(exchange, 200, "multipart/related; boundary=" + BOUNDARY + "; type=application/json", out.toByteArray());
    }

    /** One part, starting after a delimiter and ending with the next one. */
    private static byte[] part(String type, String contentId, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String headers = "\r\nContent-Type: " + type + "\r\n"
                + (contentId != null ? "Content-ID: <" + contentId + ">\r\n" : "") + "\r\n";
        out.write(headers.getBytes(StandardCharsets.UTF_8), 0, headers.length());
        out.write(data, 0, data.length);
        byte[] end = ("\r\n--" + BOUNDARY).getBytes(StandardCharsets.UTF_8);
        out.write(end, 0, end.length);
        return out.toByteArray();
    }

    static String boundaryOf(String contentType) {
        if (contentType == null) {
            return null;
        }
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) {
                return p.substring(9).replace("\"", "");
            }
        }
        return null;
    }

    /** Splits a multipart body into {headers, data} pairs. */
    static List<byte[][]> parts(byte[] body, String boundary) {
        List<byte[][]> parts = new ArrayList<>();
        if (boundary == null) {
            return parts;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int from = start + delimiter.length;
            if (from + 1 < body.length && body[from] == '-' && body[from + 1] == '-') {
                break;
            }
            from += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, from);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), from);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            parts.add(new byte[][] {Arrays.copyOfRange(body, from, headersEnd),
                    Arrays.copyOfRange(body, headersEnd + 4, next - 2)});
            start = next;
        }
        return parts;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
