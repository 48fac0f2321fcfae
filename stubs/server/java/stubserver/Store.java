// Stand-in for the app's REST server: the in-memory store, seeded from seed.json.
package stubserver;

import com.google.gson.*;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.function.Predicate;

final class Store {
    final JsonObject db;
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>(), sms = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Random rnd = new Random();
    final String base;

    Store(String base, String seedPath) {
        this.base = base;
        try {
            String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd"); day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            db = JsonParser.parseString(text.replace("{base}", base).replace("{today}", day.format(new Date()))).getAsJsonObject();
        } catch (IOException e) { throw new IllegalStateException("seed not readable: " + seedPath, e); }
    }

    JsonArray t(String name) {
        if (!db.has(name) || !db.get(name).isJsonArray()) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }
    JsonObject obj(String name) { return db.has(name) ? db.getAsJsonObject(name) : new JsonObject(); }
    List<JsonObject> rows(String name) { List<JsonObject> l = new ArrayList<>(); for (JsonElement e : t(name)) l.add(e.getAsJsonObject()); return l; }
    List<JsonObject> where(String name, Predicate<JsonObject> p) { List<JsonObject> l = new ArrayList<>(); for (JsonObject o : rows(name)) if (p.test(o)) l.add(o); return l; }
    List<JsonObject> where(String name, String key, Object val) { return where(name, o -> eq(o, key, val)); }
    JsonObject first(String name, Predicate<JsonObject> p) { for (JsonObject o : rows(name)) if (p.test(o)) return o; return null; }
    JsonObject first(String name, String key, Object val) { return first(name, o -> eq(o, key, val)); }
    JsonObject byId(String name, long id) { return first(name, "id", id); }
    JsonObject need(String name, String key, Object val, String what) {
        JsonObject o = first(name, key, val);
        if (o == null) throw new StubServer.Fail(what + "不存在");
        return o;
    }
    boolean remove(String name, Predicate<JsonObject> p) {
        boolean any = false;
        for (Iterator<JsonElement> it = t(name).iterator(); it.hasNext(); ) if (p.test(it.next().getAsJsonObject())) { it.remove(); any = true; }
        return any;
    }
    long nextId(String name) {
        long m = 0;
        for (JsonObject o : rows(name)) if (o.has("id") && o.get("id").isJsonPrimitive()) try { m = Math.max(m, o.get("id").getAsLong()); } catch (NumberFormatException ignored) { }
        return m + 1;
    }
    /** Appends a row with a fresh id (kept if already set) and returns it. */
    JsonObject insert(String name, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", nextId(name));
        t(name).add(row);
        return row;
    }

    static boolean eq(JsonObject o, String key, Object val) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return false;
        String a = e.getAsString(), b = String.valueOf(val);
        if (a.equals(b)) return true;
        try { return Double.parseDouble(a) == Double.parseDouble(b); } catch (NumberFormatException x) { return false; }
    }
    static String str(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString(); }
    static long num(JsonObject o, String k) { try { return (long) Double.parseDouble(str(o, k)); } catch (NumberFormatException e) { return 0; } }
    static double dbl(JsonObject o, String k) { try { return Double.parseDouble(str(o, k)); } catch (NumberFormatException e) { return 0; } }
    static void inc(JsonObject o, String k, double by) {
        double v = dbl(o, k) + by;
        if (v == Math.rint(v)) o.addProperty(k, (long) v); else o.addProperty(k, v);
    }

    String code(int n) { StringBuilder b = new StringBuilder(); for (int i = 0; i < n; i++) b.append(rnd.nextInt(10)); return b.toString(); }
    String tradeNo(String prefix) { return prefix + System.currentTimeMillis() + code(4); }
}
