// Stand-in for the app backend's data store: state loaded from seed.json, shared helpers.
package backend;

import com.google.gson.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.*;
import javax.imageio.ImageIO;

final class State {
    static JsonObject db;
    static final Map<String, String> sms = new HashMap<>();
    static final Map<String, byte[]> files = new HashMap<>();
    static int seq;

    static void reset() {
        try {
            db = JsonParser.parseString(Files.readString(Path.of(System.getProperty("backend.seed", "stubs/server/seed.json")))).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        sms.clear();
        files.clear();
        seq = 1000;
    }

    static JsonArray arr(String table) {
        if (!db.has(table)) db.add(table, new JsonArray());
        return db.getAsJsonArray(table);
    }

    static JsonObject one(String key) { return db.getAsJsonObject(key); }

    static List<JsonObject> all(String table, Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(table)) if (f.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonObject find(String table, String key, String val) {
        if (val == null) return null;
        for (JsonObject o : all(table, o -> val.equals(s(o, key)))) return o;
        return null;
    }

    static boolean eq(JsonObject o, String key, String val) { return val == null || val.equals(s(o, key)); }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) { String v = s(o, k); return v == null ? 0 : Double.parseDouble(v); }

    static int i(JsonObject o, String k) { return (int) d(o, k); }

    static boolean b(JsonObject o, String k) { return "true".equals(s(o, k)); }

    static boolean empty(String v) { return v == null || v.isEmpty(); }

    static int num(String v, int def) {
        try { return (int) Double.parseDouble(v); } catch (RuntimeException e) { return def; }
    }

    static double dbl(String v) {
        try { return Double.parseDouble(v); } catch (RuntimeException e) { return -1; }
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String id(String prefix) { return prefix + (++seq); }

    static String sn(String prefix) { return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq); }

    static List<JsonObject> newest(List<JsonObject> l) {
        l.sort(Comparator.comparing((JsonObject o) -> String.valueOf(s(o, "createDate"))).reversed());
        return l;
    }

    static JsonArray page(List<JsonObject> l, BackendServer.Req r, Function<JsonObject, JsonElement> view) {
        int n = Math.max(1, num(r.get("pager.pageNumber"), 1)), size = Math.max(1, num(r.get("pager.pageSize"), 10));
        JsonArray a = new JsonArray();
        for (int k = (n - 1) * size; k < Math.min(l.size(), n * size); k++) a.add(view.apply(l.get(k)));
        return a;
    }

    static JsonArray list(List<JsonObject> l, Function<JsonObject, JsonElement> view) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(view.apply(o));
        return a;
    }

    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (o != null && o.has(k)) r.add(k, o.get(k).deepCopy());
        return r;
    }

    static JsonObject status(boolean ok, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", ok ? "success" : "error");
        r.addProperty("message", message);
        return r;
    }

    static JsonObject owner(String id) { return find("owners", "id", id); }

    static JsonObject ownerByPhone(String phone) { return find("owners", "ownerPhone", phone); }

    static JsonObject ownerRef(String id) { return pick(owner(id), "id", "ownerName", "ownerPhone", "ownerAddr"); }

    static JsonObject steward(String id) { return find("stewards", "id", id); }

    /** Stores "base64#png" / "base64.png" images joined by ',' and returns their paths joined by ';'. */
    static String saveImages(String content, String dir) {
        StringJoiner paths = new StringJoiner(";");
        if (content != null) for (String part : content.split(",")) {
            String b64 = part.replaceAll("(#|\\.)(png|jpg)$", "");
            if (b64.isBlank()) continue;
            String path = "/upload/" + dir + "/" + id("img") + ".png";
            try {
                files.put(path, Base64.getMimeDecoder().decode(b64));
            } catch (IllegalArgumentException e) {
                continue;
            }
            paths.add(path);
        }
        return paths.toString();
    }

    static byte[] image(String path) {
        if (files.containsKey(path)) return files.get(path);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(path.hashCode() & 0xffffff));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static BackendServer.Html html(String title, String body) {
        return new BackendServer.Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>");
    }
}
