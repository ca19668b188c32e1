// A small replacement for the app's own backend (api_palmera_address, the contact-us url and the
// "more apps" page), run on this machine. Answers in MURest's envelope {"status": .., "result": {..}}.
// Run: main [port] (default 8917) from the project root, which holds stubs/backend/apps.json and
// stubs/backend/images/; tests may call start(port) / stop() in-process.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    static final String DIR = "stubs/backend/";
    private static final Logger LOG = Logger.getLogger("backend");
    private static HttpServer server;
    // op -> package -> times recorded
    private static final Map<String, Map<String, Integer>> counts = new HashMap<>();
    private static final List<Map<String, String>> contacts = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8917);
        LOG.info("backend listening on http://localhost:" + server.getAddress().getPort());
    }

    /** Starts a fresh server (no records) on localhost:port. */
    public static synchronized void start(int port) throws IOException {
        counts.clear();
        contacts.clear();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Times op (ping, clicked_sticker_package, click_external_app) was recorded for pkg. */
    public static synchronized int count(String op, String pkg) {
        Map<String, Integer> m = counts.get(op);
        return m == null || !m.containsKey(pkg) ? 0 : m.get(pkg);
    }

    /** Stored contact forms, each with nombre, correo and mensaje. */
    public static synchronized List<Map<String, String>> contacts() {
        return new ArrayList<>(contacts);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            if (path.equals("/api")) {
                api(ex, p);
            } else if (path.equals("/contact") && ex.getRequestMethod().equals("POST")) {
                contact(ex, p);
            } else if (path.equals("/more_apps")) {
                moreApps(ex);
            } else if (path.startsWith("/images/")) {
                String name = path.substring("/images/".length());
                Path f = Paths.get(DIR + "images", name);
                if (name.matches("[\\w.-]+\\.png") && Files.isRegularFile(f)) {
                    send(ex, 200, "image/png", Files.readAllBytes(f));
                } else {
                    reply(ex, 404, false, "{\"error\":\"no such image\"}");
                }
            } else {
                reply(ex, 404, false, "{\"error\":\"unknown request\"}");
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, "request failed", e);
            reply(ex, 500, false, "{\"error\":\"server error\"}");
        } finally {
            ex.close();
        }
    }

    private static void api(HttpExchange ex, Map<String, String> p) throws IOException {
        String op = p.containsKey("op") ? p.get("op") : "";
        if (op.equals("app_stickers")) {
            String base = "http://localhost:" + ex.getLocalAddress().getPort() + "/images/";
            StringBuilder sb = new StringBuilder("{\"apps\":[");
            for (String[] a : apps()) {
                sb.append(sb.charAt(sb.length() - 1) == '[' ? "{" : ",{");
                String sep = "";
                if (a[0] != null) { sb.append("\"package\":\"").append(a[0]).append('"'); sep = ","; }
                if (a[1] != null) { sb.append(sep).append("\"nombre\":\"").append(a[1]).append('"'); sep = ","; }
                if (a[2] != null) sb.append(sep).append("\"imagen\":\"").append(base).append(a[2]).append('"');
                sb.append('}');
            }
            reply(ex, 200, true, sb.append("]}").toString());
            return;
        }
        // The parameter naming the package each op is counted for.
        String key = op.equals("ping") ? "package" : op.equals("clicked_sticker_package") ? "package_clicked"
                : op.equals("click_external_app") ? "package_external" : null;
        if (key == null || empty(p.get(key))) {
            reply(ex, 200, false, "{\"error\":\"" + (key == null ? "unknown op" : "missing " + key) + "\"}");
            return;
        }
        synchronized (BackendServer.class) {
            Map<String, Integer> m = counts.get(op);
            if (m == null) counts.put(op, m = new HashMap<>());
            m.put(p.get(key), count(op, p.get(key)) + 1);
        }
        reply(ex, 200, true, "{}");
    }

    private static void contact(HttpExchange ex, Map<String, String> p) throws IOException {
        if (empty(p.get("nombre")) || empty(p.get("correo")) || empty(p.get("mensaje"))) {
            reply(ex, 200, false, "{\"error\":\"nombre, correo and mensaje are required\"}");
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String k : new String[]{"nombre", "correo", "mensaje"}) form.put(k, p.get(k));
        synchronized (BackendServer.class) {
            contacts.add(form);
        }
        reply(ex, 200, true, "{}");
    }

    private static void moreApps(HttpExchange ex) throws IOException {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>More apps</title></head><body><h1>More apps</h1><ul>");
        for (String[] a : apps()) {
            h.append("<li><a href=\"market://details?id=").append(html(a[0])).append("\"><img src=\"/images/")
                    .append(html(a[2])).append("\" width=\"48\" height=\"48\"> ").append(html(a[1])).append("</a></li>");
        }
        h.append("</ul></body></html>");
        send(ex, 200, "text/html; charset=utf-8", h.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Entries of apps.json as {package, nombre, imagen}, values kept JSON-escaped as written. */
    static List<String[]> apps() throws IOException {
        String s = new String(Files.readAllBytes(Paths.get(DIR + "apps.json")), StandardCharsets.UTF_8);
        List<String[]> l = new ArrayList<>();
        Matcher m = Pattern.compile("\\{[^{}]*\\}").matcher(s);
        while (m.find()) {
            l.add(new String[]{field(m.group(), "package"), field(m.group(), "nombre"), field(m.group(), "imagen")});
        }
        return l;
    }

    private static String field(String obj, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(obj);
        return m.find() ? m.group(1) : null;
    }

    /** Query parameters, plus the form fields of a POST body (charset from Content-Type, else UTF-8). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), "UTF-8", p);
        if (ex.getRequestMethod().equals("POST")) {
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher m = Pattern.compile("charset=([\\w-]+)").matcher(ct == null ? "" : ct);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            decode(new String(body.toByteArray(), StandardCharsets.ISO_8859_1), m.find() ? m.group(1) : "UTF-8", p);
        }
        return p;
    }

    private static void decode(String s, String charset, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), charset),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), charset));
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static void reply(HttpExchange ex, int code, boolean ok, String result) throws IOException {
        send(ex, code, "application/json; charset=utf-8",
                ("{\"status\":" + ok + ",\"result\":" + result + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
