// Stand-in for the app's backend server: HTTP on 80 and HTTPS on 443, dispatching /client/<entity>!<method>.action by path.
package backend;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.io.InputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.*;
import javax.net.ssl.*;

public final class BackendServer {
    record Html(String text) {}

    static final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private static HttpServer http, https;

    static {
        Account.register(routes);
        Estate.register(routes);
        Shop.register(routes);
    }

    public static void main(String[] args) throws Exception {
        start();
    }

    public static synchronized void start() throws Exception {
        if (http != null) return;
        System.setProperty("java.awt.headless", "true");
        State.reset();
        InetAddress lo = InetAddress.getByName("localhost");
        http = HttpServer.create(new InetSocketAddress(lo, Integer.getInteger("backend.http", 80)), 50);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(lo, Integer.getInteger("backend.https", 443)), 50);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl()));
        https = s;
        for (HttpServer srv : new HttpServer[] {http, https}) {
            srv.createContext("/", BackendServer::serve);
            srv.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            srv.start();
        }
    }

    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        https.stop(0);
        http = https = null;
    }

    private static SSLContext ssl() throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(System.getProperty("backend.keystore", "stubs/server/stub.p12")))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), null, null);
        // Robolectric later puts Conscrypt first, whose EC/XDH classes break the JDK's TLS server: pick EC groups and set TLS up now
        System.setProperty("jdk.tls.namedGroups", "secp256r1,secp384r1");
        c.createSSLEngine();
        return c;
    }

    private static void serve(HttpExchange ex) throws IOException {
        int code = 200;
        Object out;
        try {
            Req r = new Req(ex);
            synchronized (State.class) {
                out = route(r);
            }
            if (out == null) {
                code = 404;
                out = "";
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = "103";
        }
        String type = "text/plain; charset=utf-8";
        byte[] b;
        if (out instanceof byte[] img) {
            type = "image/png";
            b = img;
        } else {
            if (out instanceof JsonElement) type = "application/json; charset=utf-8";
            if (out instanceof Html h) {
                type = "text/html; charset=utf-8";
                out = h.text();
            }
            b = out.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private static Object route(Req r) {
        String p = r.path;
        if (p.equals("/stub/reset")) {
            State.reset();
            return "0";
        }
        if (p.equals("/stub/sms")) return State.sms.getOrDefault(r.get("phone"), "");
        if (p.startsWith("/client/") && p.endsWith(".action")) {
            Function<Req, Object> h = routes.get(p.substring(8, p.length() - 7));
            return h == null ? null : h.apply(r);
        }
        if (p.matches(".*\\.(png|jpe?g|gif)")) return State.image(p);
        Matcher m = Pattern.compile(".*/(goods|article|qr)/([^/]+)\\.htm").matcher(p);
        if (!m.matches()) return null;
        String id = m.group(2);
        switch (m.group(1)) {
            case "goods": return Shop.goodsPage(id, r.get("ownerId"));
            case "article": return Estate.articlePage(id);
            default: return Estate.visitorPage(id);
        }
    }

    static final class Req {
        final String method, path;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher m = Pattern.compile("multipart/form-data.*boundary=\"?([^\";]+)").matcher(ct);
            if (m.find()) multipart(body, m.group(1));
            else form(new String(body, StandardCharsets.UTF_8));
        }

        String get(String key) { return p.get(key); }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
                p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        private void multipart(byte[] body, String boundary) {
            Pattern name = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), val = part.substring(h + 4);
                Matcher m = name.matcher(head);
                if (!m.find()) continue;
                if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
                byte[] raw = val.getBytes(StandardCharsets.ISO_8859_1);
                String k = new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                if (head.contains("filename=")) files.put(k, raw);
                else p.put(k, new String(raw, StandardCharsets.UTF_8));
            }
        }
    }
}
