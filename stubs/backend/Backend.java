// Stand-in backend (not the app's code): a plain stand-in for the app's server, which commands alarm
// panels and cameras and cannot be had. A small JDK-only HTTP server on a free loopback port that
// answers every path the app calls (Routes), keeps what the app sends per account (Store) and answers
// in the envelope the app reads: {"Code":200,"Msg":"...","Data":...}; Code 800 when the token is
// missing or unknown. Every base URL of the app (BASE_URL, APP_URL = BASE_URL + "app/", the GPS, H5,
// EZVIZ and XM URLs) may point at this one address.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public final class Backend {
    private final HttpServer server;
    final Store store = new Store();

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    /** Starts the server on a free loopback port. */
    public static Backend start() throws IOException {
        return start(0);
    }

    /** Starts the server on the given loopback port (0 = a free one). */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base address, ending in '/', that all of the app's base URLs may point at. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /**
     * Records an alarm reported by the device with this number (as a panel reports one to the
     * server), so that it shows in its account's alarm messages. Returns the new alarm id, or -1
     * if no account holds the device. Devices may also report over HTTP: POST device/alarm with
     * DeviceNumber, Detail and optionally SectorNumber and a picture (a file part).
     */
    public long raiseAlarm(String deviceNumber, String detail) {
        synchronized (store) {
            return store.raiseAlarm(deviceNumber, detail, 0);
        }
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend: " + b.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        java.net.URI uri = ex.getRequestURI();
        String raw = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getScheme() == null && uri.getRawAuthority() != null) raw = uri.getRawAuthority() + "/" + raw; // "//app/x" (base URL + "/app/x")
        String path = raw.replaceAll("/+", "/").replaceAll("^/|/$", "");
        path = URLDecoder.decode(path, "UTF-8");
        try {
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("files/")) {
                byte[] data = store.file(path.substring(6));
                send(ex, data == null ? 404 : 200, "image/png", data == null ? new byte[0] : data);
                return;
            }
            byte[] document = "GET".equals(ex.getRequestMethod()) ? Documents.pdf(path) : null;
            if (document != null) { // a document the app names on its fixed hosts
                send(ex, 200, "application/pdf", document);
                return;
            }
            if ("GET".equals(ex.getRequestMethod()) && path.endsWith(".html")) {
                String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + path + "</h3></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = read(ex, path);
            Routes.Route route = Routes.find(path);
            Object out;
            if (route == null) {
                out = reply(404, "接口不存在", null);
            } else {
                synchronized (store) {
                    out = run(route, r);
                }
            }
            if (out instanceof byte[]) { // a body that is no JSON (the speech service's audio)
                send(ex, 200, "application/octet-stream", (byte[]) out);
                return;
            }
            int status = out instanceof Map && Integer.valueOf(503).equals(((Map<?, ?>) out).get("Code")) ? 503 : 200;
            send(ex, status, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object run(Routes.Route route, Req r) {
        if (!route.open) {
            r.user = store.userByToken(r.token());
            if (r.user == null) return reply(800, "登录已过期，请重新登录", null);
        } else {
            r.user = store.userByToken(r.token());
        }
        try {
            Object data = route.handler.run(r);
            if (data instanceof Raw) return ((Raw) data).body;
            Map<String, Object> out = reply(200, r.msg, data);
            if (r.total >= 0) out.put("Total", r.total);
            if (r.statistic != null) out.put("StatisticData", r.statistic);
            return out;
        } catch (Fail f) {
            return reply(f.code, f.getMessage(), null);
        }
    }

    static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Code", code);
        m.put("Msg", msg);
        m.put("Data", data);
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    /** Reads the query, headers and body (form, multipart or JSON) into one parameter map. */
    private Req read(HttpExchange ex, String path) throws IOException {
        Req r = new Req(path, store, url());
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k, v.get(0)));
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) form(q, r.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = r.headers.getOrDefault("Content-Type", "");
        if (type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), r);
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> m = (Map<String, Object>) Json.parse(text);
                r.p.putAll(m);
            } else {
                form(text, r.p);
            }
        }
        return r;
    }

    private static void form(String text, Map<String, Object> p) throws IOException {
        for (String kv : text.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8");
            String v = e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8");
            put(p, k, v);
        }
    }

    /** A key sent more than once, or as "key[]", collects its values in a list. */
    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> p, String k, Object v) {
        boolean arr = k.endsWith("[]");
        if (arr) k = k.substring(0, k.length() - 2);
        Object old = p.get(k);
        if (old instanceof List) {
            ((List<Object>) old).add(v);
        } else if (old != null && !k.equalsIgnoreCase("MobileType") && !k.equalsIgnoreCase("MobileOpenid")) {
            List<Object> l = new ArrayList<>();
            l.add(old);
            l.add(v);
            p.put(k, l);
        } else if (arr) {
            List<Object> l = new ArrayList<>();
            l.add(v);
            p.put(k, l);
        } else {
            p.put(k, v);
        }
    }

    private void multipart(byte[] body, String boundary, Req r) throws IOException {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String value = part.substring(h + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            String name = attr(head, "name");
            if (name == null) continue;
            String file = attr(head, "filename");
            if (file != null) {
                String id = store.saveFile(value.getBytes(StandardCharsets.ISO_8859_1));
                put(r.p, name, url() + "files/" + id);
                r.files.add(url() + "files/" + id);
            } else {
                put(r.p, name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        in.transferTo(o);
        return o.toByteArray();
    }

    /** A failure answered as {"Code":code,"Msg":message}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A whole answer body that is not the usual envelope. */
    static final class Raw {
        final Object body;

        Raw(Object body) {
            this.body = body;
        }
    }

    /** Case-insensitive map, as the app spells one name several ways (TerminalID, TerminalId). */
    static Map<String, Object> map() {
        return new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    }
}
