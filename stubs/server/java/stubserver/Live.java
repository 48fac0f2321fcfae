// Stand-in for the app's REST server: live rooms (list, on-air state, play address), the books and courses sold in a
// room, gifts and replays bought with coins (course/purchase), and the rooms' chat relay (a WebSocket server).
package stubserver;

import com.google.gson.*;
import java.net.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import static stubserver.StubServer.*;

final class Live {
    static void register(StubServer s) {
        Store st = s.store;
        s.on("live/getLiveListForUser", r -> {
            long from = Long.parseLong(r.s("planBeginDate", "0")), to = Long.parseLong(r.s("planEndDate", "" + Long.MAX_VALUE));
            List<JsonObject> l = st.where("lives", x -> { long t = millis(Store.str(x, "beginTime")); return t >= from && t <= to; });
            return o("liveList", l);
        });
        s.on("live/status/{id}", r -> live(st, r.s("id")).get("onAir").getAsBoolean());
        s.on("live/getPlayUrl", r -> { JsonObject x = live(st, r.s("id")); return x.get("onAir").getAsBoolean() ? Store.str(x, "playUrl") : ""; });
        s.on("book/liveSaleList", r -> st.where("books", "liveSale", 1));
        s.on("course/selectOfflineCourseForSale", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject k : st.rows("liveSaleCourses")) { JsonObject c = Courses.course(st, Store.str(k, "couId")); JsonObject y = Courses.catalogue(st, c, r.user()); y.add("unitprice", c.get("price")); l.add(y); }
            return l;
        });
        s.on("live/selectPlayBackList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : st.where("lives", x -> !Store.str(x, "replayUrl").isEmpty())) l.add(o("liveId", x.get("liveId"), "liveName", x.get("title"), "price", x.get("replayPrice")));
            return l;
        });
        s.on("live/playBackUrl/{id}", r -> {
            JsonObject x = replay(st, r.s("id")); boolean y = owns(st, r.me(), x);
            return o("classifyId", 15, "courseId", x.get("liveId"), "sectionId", x.get("liveId"), "price", x.get("replayPrice"),
                "purchased", y ? "Y" : "N", "playbackUrl", y ? Store.str(x, "replayUrl") : "");
        });
        s.on("course/purchase", r -> {
            JsonObject u = r.me(); boolean gift = r.s("courseId").isEmpty(); JsonObject x = gift ? null : replay(st, r.s("courseId"));
            if (x != null && owns(st, u, x)) throw new Fail("您已购买该回放");
            long price = gift ? r.i("courseSectionId", 0) : Store.num(x, "replayPrice");
            if (price <= 0) throw new Fail("金额错误");
            if (Store.num(u, "integral") < price) throw new Fail("慧币余额不足");
            Store.inc(u, "integral", -price);
            Wallet.coinLog(st, u, -price, gift ? "赠送礼物" : "兑换回放" + Store.str(x, "title"), gift ? 9 : 8);
            if (!gift) st.insert("livePurchases", o("userId", u.get("id"), "liveId", x.get("liveId"), "price", price, "tradeDate", now()));
            return new JsonArray();
        });
    }

    static long millis(String t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        try { return f.parse(t).getTime(); } catch (java.text.ParseException e) { return -1; }
    }
    static JsonObject live(Store st, String id) { return st.need("lives", "liveId", id, "直播"); }
    static JsonObject replay(Store st, String id) {
        JsonObject x = live(st, id); if (Store.str(x, "replayUrl").isEmpty()) throw new Fail("回放不存在"); return x;
    }
    static boolean owns(Store st, JsonObject u, JsonObject x) {
        return Store.num(x, "replayPrice") <= 0 || st.first("livePurchases", p -> Store.num(p, "userId") == Store.num(u, "id") && Store.num(p, "liveId") == Store.num(x, "liveId")) != null;
    }

    /** The chat relay: /liveViewerWs/{userId}?token=..&liveId=..; each frame goes to every viewer of the same room. */
    static final class Relay extends WebSocketServer {
        private final Store st; private final CountDownLatch up = new CountDownLatch(1);
        Relay(Store st) { super(new InetSocketAddress("127.0.0.1", 0)); this.st = st; setReuseAddr(true); }

        Relay begin() { start(); try { up.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { Thread.currentThread().interrupt(); } return this; }
        @Override public void onStart() { up.countDown(); }
        @Override public void onOpen(WebSocket c, ClientHandshake h) {
            URI u = URI.create(h.getResourceDescriptor()); Map<String, String> q = new HashMap<>();
            for (String kv : Optional.ofNullable(u.getQuery()).orElse("").split("&")) { int i = kv.indexOf('='); if (i > 0) q.put(kv.substring(0, i), kv.substring(i + 1)); }
            JsonObject user;
            synchronized (st) { Long id = st.tokens.get(q.get("token")); user = id == null ? null : st.byId("users", id); }
            if (user == null || !u.getPath().equals("/liveViewerWs/" + user.get("id").getAsLong())) { c.close(1008, EXPIRED); return; }
            c.setAttachment(q.getOrDefault("liveId", ""));
            send(c, o("messageType", 1, "fromUserName", Store.str(user, "name"), "messageBody", "", "giftImageUrl", ""));
        }
        @Override public void onMessage(WebSocket c, String m) {
            try { send(c, JsonParser.parseString(m).getAsJsonObject()); } catch (RuntimeException e) { c.close(1003, "bad frame"); }
        }
        private void send(WebSocket from, JsonObject m) {
            List<WebSocket> room = new ArrayList<>();
            for (WebSocket w : getConnections()) if (w.isOpen() && Objects.equals(w.getAttachment(), from.getAttachment())) room.add(w);
            m.addProperty("onlineCount", room.size());
            broadcast(GSON.toJson(m), room);
        }
        @Override public void onClose(WebSocket c, int code, String reason, boolean remote) { }
        @Override public void onError(WebSocket c, Exception e) { }
    }
}
