// Stand-in for the app's own REST server (the three Retrofit bases, the @Url hosts and the config JSON host).
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class StubServer {
    public static final String EXPIRED = "您未登录或者登录已过期";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern P1 = Pattern.compile("^/api/(?:[\\w-]+/)?(?:v1|php)/");

    interface H { Object handle(Req r) throws Exception; }
    static final class Fail extends RuntimeException { Fail(String m) { super(m); } }
    /** A reply sent exactly as built, without the envelope (raw beans). */
    static final class Raw { final JsonElement body; Raw(JsonElement b) { body = b; } }

    private final HttpServer http;
    private final List<Object[]> routes = new ArrayList<>();
    final Store store;
    private Live.Relay relay;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.createContext("/", this::serve);
        store = new Store(baseUrl(), System.getProperty("stub.seed", "stubs/server/data/seed.json"));
        Account.register(this); Content.register(this); Courses.register(this); Habits.register(this);
        Offline.register(this); Family.register(this); Wallet.register(this); Adviser.register(this); OldHome.register(this); Live.register(this);
        http.start();
    }

    public static StubServer start(int port) {
        try { return new StubServer(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port(); }
    /** The live rooms' chat relay (started on first use), e.g. ws://127.0.0.1:port. */
    public synchronized String wsUrl() { if (relay == null) relay = new Live.Relay(store).begin(); return "ws://127.0.0.1:" + relay.getPort(); }
    public void stop() { try { if (relay != null) relay.stop(500); } catch (InterruptedException ignored) { } http.stop(0); ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow(); }
    public String smsCode(String mobile) { synchronized (store) { return store.sms.get(mobile); } }
    /** The picture-captcha text, keyed by the mobile the app sends with auth/captcha. */
    public String captchaCode(String mobile) { synchronized (store) { return store.captchas.get(mobile); } }
    /** Places a file the server then serves under /files/name (what its operators upload, e.g. a new APK). */
    public void putFile(String name, byte[] bytes) { synchronized (store) { store.files.put(name, bytes); } }
    public void markPaid(String outTradeNo) { synchronized (store) { Courses.settle(store, outTradeNo); } }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server on " + s.baseUrl());
    }

    void on(String pattern, H h) { routes.add(new Object[]{pattern.split("/"), h}); }

    static String normalise(String path) {
        String p = P1.matcher(path).replaceFirst("");
        if (p.startsWith("/api/")) p = p.substring(5);
        p = p.replaceFirst("^/(app-config|huilefu-config)/", "");
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath();
            if (raw.startsWith("/files/") || raw.startsWith("/hlf/")) { serveFile(ex, URLDecoder.decode(raw.substring(raw.indexOf('/', 1) + 1), StandardCharsets.UTF_8)); return; }
            Req r = new Req(this, ex, normalise(raw));
            Object out;
            try {
                H h = match(r);
                if (h == null) { send(ex, 404, fail("接口不存在: " + r.path)); return; }
                synchronized (store) { out = h.handle(r); }
            } catch (Fail f) { out = new Raw(fail(f.getMessage())); }
              catch (Exception e) { e.printStackTrace(); out = new Raw(fail("服务器错误: " + e)); }
            send(ex, 200, out instanceof Raw ? ((Raw) out).body : ok(out));
        } catch (IOException e) {
            // the client went away (a request cancelled or a test ended)
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, fail("服务器错误"));
        } finally { ex.close(); }
    }

    private H match(Req r) {
        String[] segs = r.path.split("/");
        H best = null; int bestLit = -1; Map<String, String> bestVars = null;
        for (Object[] rt : routes) {
            String[] p = (String[]) rt[0];
            if (p.length != segs.length) continue;
            int lit = 0; Map<String, String> vars = new HashMap<>(); boolean okk = true;
            for (int i = 0; i < p.length && okk; i++) {
                if (p[i].startsWith("{")) vars.put(p[i].substring(1, p[i].length() - 1), segs[i]);
                else if (p[i].equals(segs[i])) lit++; else okk = false;
            }
            if (okk && lit > bestLit) { best = (H) rt[1]; bestLit = lit; bestVars = vars; }
        }
        if (best != null) r.vars.putAll(bestVars);
        return best;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] b; String type;
        synchronized (store) {
            b = store.files.get(name);
            JsonObject d = b == null ? store.first("downloads", "name", name) : null;
            if (d != null) { b = new byte[(int) Store.num(d, "length")]; new Random(name.hashCode()).nextBytes(b); }
        }
        if (b == null && name.matches(".*\\.(png|jpg|jpeg|gif)$")) b = Account.png(name.replaceAll("\\..*", ""), 240, 160);
        if (b == null) { send(ex, 404, fail("文件不存在")); return; }
        type = URLConnection.guessContentTypeFromName(name);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private static void send(HttpExchange ex, int code, JsonElement body) throws IOException {
        byte[] b = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
    /** The ISO form (UTC) that AppUtils.dealDateFormat parses. */
    static String iso() { return java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString(); }
    static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }

    static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", 0); o.addProperty("message", ""); o.addProperty("status", 200);
        o.addProperty("rel", true); o.addProperty("failed", false); o.addProperty("errmsg", "ok");
        o.addProperty("createDate", now()); o.add("data", tree(data));
        return o;
    }
    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", 1); o.addProperty("message", msg); o.addProperty("status", 500);
        o.addProperty("rel", false); o.addProperty("failed", true); o.addProperty("errmsg", msg);
        o.addProperty("createDate", now()); o.add("data", JsonNull.INSTANCE);
        return o;
    }
    /** Raw StatusBean / BaseResp2 reply: status 200 and rel true when done. */
    static Raw status(boolean done, String msg) {
        JsonObject o = done ? ok(null) : fail(msg);
        o.addProperty("errmsg", msg); o.addProperty("remark", msg);
        return new Raw(o);
    }
    /** Success envelope that also carries the quiz routes' code and mag fields. */
    static Raw coded(Object data, int code, String mag) {
        JsonObject o = ok(data); o.addProperty("code", code); o.addProperty("mag", mag); return new Raw(o);
    }
    static JsonObject statusBean(String msg) {
        return o("status", 200, "rel", true, "remark", msg, "errmsg", msg, "message", msg, "failed", false);
    }
    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        return GSON.toJsonTree(v);
    }
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }
    static JsonArray arr(Collection<?> c) { JsonArray a = new JsonArray(); for (Object x : c) a.add(tree(x)); return a; }
    static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) size = 10; if (page < 1) page = 1;
        int from = Math.min((page - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }
    static int pages(int total, int size) { return size <= 0 ? 1 : (total + size - 1) / size; }
    /** Copy of a row with snake_case twins of its camelCase keys. */
    static JsonObject alias(JsonObject row) {
        JsonObject o = row.deepCopy();
        for (String k : row.keySet()) {
            String s = k.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT);
            if (!s.equals(k) && !o.has(s)) o.add(s, row.get(k));
        }
        return o;
    }
    static List<JsonObject> aliasAll(List<JsonObject> rows) { List<JsonObject> l = new ArrayList<>(); for (JsonObject r : rows) l.add(alias(r)); return l; }
}
