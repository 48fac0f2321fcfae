// Stand-in for the app's REST server: one parsed request (path vars, query, lenient JSON or multipart body, session).
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import java.io.*;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

final class Req {
    final String method, path;
    final Map<String, String> vars = new HashMap<>(), q = new HashMap<>();
    JsonObject body = new JsonObject();
    JsonElement bodyEl = JsonNull.INSTANCE;
    byte[] file; String fileName;
    final String token;
    private final Store st;

    Req(StubServer s, HttpExchange ex, String path) throws IOException {
        this.st = s.store; this.method = ex.getRequestMethod(); this.path = path;
        parseQuery(ex.getRequestURI().getRawQuery());
        byte[] b = ex.getRequestBody().readAllBytes();
        String ct = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        if (ct.startsWith("multipart/")) multipart(b, ct);
        else if (b.length > 0 && !new String(b, StandardCharsets.UTF_8).trim().matches("(?s)[\\[{].*")) parseQuery(new String(b, StandardCharsets.UTF_8));
        else if (b.length > 0) {
            try {
                bodyEl = JsonParser.parseString(new String(b, StandardCharsets.UTF_8));
                if (bodyEl.isJsonObject()) body = bodyEl.getAsJsonObject();
            } catch (JsonParseException ignored) { }
        }
        String t = ex.getRequestHeaders().getFirst("Authorization");
        if (t != null && t.startsWith("Bearer ")) t = t.substring(7).trim();
        if (t == null || t.isEmpty()) t = ex.getRequestHeaders().getFirst("token");
        if (t == null || t.isEmpty()) t = q.get("token");
        token = t;
    }

    private void parseQuery(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            q.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private void multipart(byte[] b, String ct) {
        String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] bd = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, bd, 0);
        while (pos >= 0) {
            int start = pos + bd.length + 2;
            int next = indexOf(b, bd, start);
            if (next < 0 || start >= b.length) break;
            int hdrEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hdrEnd < 0 || hdrEnd > next) break;
            String hdr = new String(b, start, hdrEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, hdrEnd + 4, next - 2);
            String name = hdr.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (hdr.contains("filename=")) { file = data; fileName = hdr.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"); }
            else q.put(name, new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] n, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (a[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A value from the path, then the query, then the JSON body; "" when absent. */
    String s(String k) {
        if (vars.containsKey(k)) return vars.get(k);
        if (q.containsKey(k)) return q.get(k);
        JsonElement e = body.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    String s(String k, String def) { String v = s(k); return v.isEmpty() ? def : v; }
    int i(String k, int def) {
        try { return (int) Double.parseDouble(s(k)); } catch (NumberFormatException e) { return def; }
    }
    double d(String k, double def) {
        try { return Double.parseDouble(s(k)); } catch (NumberFormatException e) { return def; }
    }
    JsonElement el(String k) { JsonElement e = body.get(k); return e == null ? JsonNull.INSTANCE : e; }

    /** The signed-in user: who the token says. No bare user id stands in: the app sends its token with every call once signed in. */
    JsonObject user() {
        Long id = token == null ? null : st.tokens.get(token);
        return id == null ? null : st.byId("users", id);
    }
    JsonObject me() { JsonObject u = user(); if (u == null) throw new StubServer.Fail(StubServer.EXPIRED); return u; }
    long uid() { return me().get("id").getAsLong(); }
}
