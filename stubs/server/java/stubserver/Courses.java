// Stand-in for the app's REST server: online courses, sections, comments, likes/collects, orders and payments.
package stubserver;

import com.google.gson.*;
import java.util.*;
import static stubserver.StubServer.*;

final class Courses {
    static void register(StubServer s) {
        Store st = s.store;
        s.on("app/courseCatalogue/getSectionInfo", r -> {
            JsonObject c = course(st, r.s("couId"));
            JsonObject u = r.user();
            List<JsonObject> cm = st.where("comments", "courseId", Store.num(c, "id"));
            Collections.reverse(cm);
            List<JsonObject> secs = sections(st, Store.num(c, "id"));
            JsonObject t = st.byId("teachers", Store.num(c, "teachers"));
            return o("catalogue", catalogue(st, c, u), "comment", o("content", cm, "total", cm.size()),
                "section", o("content", secs, "total", secs.size()),
                "teacher", t == null ? o("id", 0, "name", "", "attr1", "") : o("id", t.get("id"), "name", t.get("name"), "attr1", t.get("attr1")));
        });
        s.on("course/purchaseStatus/{id}", r -> { JsonObject c = course(st, r.s("id")); return o("isPurchased", bought(st, r.me(), c)); });
        s.on("app/paymentRecord/getCourseStatus", r -> {
            JsonObject c = course(st, r.s("courseId"));
            boolean b = bought(st, r.me(), c);
            return new Raw(o("status", 200, "rel", b, "errmsg", b ? "已购买" : "未购买", "message", "", "remark", "", "failed", false));
        });
        H play = r -> {
            JsonObject sec = st.need("sections", "id", r.s("id"), "课时");
            JsonObject c = course(st, Store.str(sec, "couId"));
            if (Store.num(sec, "freeTrail") != 0 && !bought(st, r.me(), c)) throw new Fail("请先购买课程");
            Store.inc(sec, "clickTimes", 1);
            return sec;
        };
        s.on("course/sectionPlayUrl/{id}", play);
        s.on("course/MainPageList", r -> {
            JsonObject u = r.user(), out = new JsonObject();
            for (String k : new String[]{"6", "9", "11"}) {
                JsonArray l = new JsonArray();
                for (JsonObject c : st.where("courses", "classifyId", Long.parseLong(k))) {
                    JsonObject o = catalogue(st, c, u); List<JsonObject> secs = sections(st, Store.num(c, "id"));
                    o.add("couId", c.get("id")); if (!secs.isEmpty()) { o.add("sectionLink", secs.get(0).get("sectionLink")); o.add("title", secs.get(0).get("title")); }
                    l.add(o);
                }
                out.add(k, l);
            }
            return out;
        });
        s.on("course/sectionList/{id}", r -> sections(st, Store.num(course(st, r.s("id")), "id")));
        s.on("course/sectionQueryOrderBySectionOrder/{id}/{page}/{size}", r -> {
            List<JsonObject> all = sections(st, Store.num(course(st, r.s("id")), "id"));
            return o("Section", page(all, r.i("page", 1), r.i("size", 10)), "total", all.size(), "totalPage", pages(all.size(), r.i("size", 10)));
        });
        s.on("app/courseSection/getSectionById", r -> List.of(st.need("sections", "id", r.s("id"), "课时")));
        s.on("course/catalogueList/{id}", r -> {
            JsonObject u = r.user(); List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : st.where("courses", "classifyId", r.s("id"))) l.add(catalogue(st, c, u));
            if (l.isEmpty()) for (JsonObject g : st.where("offlineCatalogues", "attr1", r.s("id"))) l.addAll(st.where("offlineCourses", "catalogueId", Store.num(g, "id")));
            return l;
        });
        s.on("course/catalogue/{id}", r -> st.first("courses", "id", r.s("id")) == null && st.first("offlineCatalogues", "id", r.s("id")) != null
            ? alias(st.first("offlineCatalogues", "id", r.s("id"))) : catalogue(st, course(st, r.s("id")), r.user()));
        s.on("app/teacher/{id}", r -> st.need("teachers", "id", r.s("id"), "老师"));
        s.on("app/courseCatalogue/queryList", r -> {
            JsonObject u = r.me(); List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : st.where("purchases", "userId", Store.num(u, "id"))) { JsonObject c = st.byId("courses", Store.num(p, "couId")); if (c != null) l.add(catalogue(st, c, u)); }
            return o("rows", page(l, r.i("page", 1), r.i("limit", 10)), "total", l.size());
        });
        s.on("app/paymentRecord/getPayment", r -> {
            JsonObject me = r.me(), u = r.s("userId").isEmpty() ? me : st.need("users", "id", r.s("userId"), "用户");
            if (u != me && Store.num(u, "pid") != Store.num(me, "id")) throw new Fail("用户不存在"); // one's own, or a member one brought in
            List<JsonObject> list = new ArrayList<>(), pays = new ArrayList<>();
            for (JsonObject p : st.where("purchases", "userId", Store.num(u, "id"))) {
                JsonObject c = st.byId("courses", Store.num(p, "couId"));
                if (c != null) { list.add(catalogue(st, c, u)); pays.add(o("lessonId", c.get("id"), "tradeDate", p.get("tradeDate"))); }
            }
            return o("list", list, "payments", pays);
        });
        s.on("app/comment", r -> {
            JsonObject u = r.me();
            JsonObject c = course(st, r.s("courseId"));
            if (r.s("content").trim().isEmpty()) throw new Fail("请输入评论内容");
            st.insert("comments", o("courseId", c.get("id"), "userId", u.get("id"), "content", r.s("content"),
                "account", r.s("account", Store.str(u, "nickName")), "attr1", r.s("attr1", Store.str(u, "avatar")), "date", r.s("date", now())));
            return "评论成功";
        });
        s.on("app/likeOrCollect/like_or_collect", r -> {
            JsonObject u = r.me(); JsonObject sec = st.need("sections", "id", r.s("couId"), "课时");
            int type = r.i("type", 1);
            if (st.first("likes", x -> same(x, u, type, sec)) == null)
                st.insert("likes", o("userId", u.get("id"), "type", type, "couId", sec.get("id"), "csId", sec.get("id"), "csattr", Store.str(sec, "attr3"),
                    "title", sec.get("title"), "moddifyTime", now()));
            return st.where("likes", x -> Store.num(x, "type") == type && Store.eq(x, "couId", Store.num(sec, "id"))).size();
        });
        s.on("app/likeOrCollect/del", r -> {
            JsonObject u = r.me(); int type = r.i("type", 1); String cid = r.s("couId");
            if (!st.remove("likes", x -> Store.num(x, "userId") == Store.num(u, "id") && Store.num(x, "type") == type && Store.eq(x, "couId", cid))) throw new Fail("未收藏或点赞");
            return st.where("likes", x -> Store.num(x, "type") == type && Store.eq(x, "couId", cid)).size();
        });
        s.on("app/likeOrCollect/getmycollect", r -> {
            JsonObject u = r.me(); int size = r.i("limit", 10);
            List<JsonObject> l = st.where("likes", x -> Store.num(x, "userId") == Store.num(u, "id") && Store.num(x, "type") == 1);
            Collections.reverse(l);
            return o("list", page(l, r.i("page", 1), size), "totalPages", pages(l.size(), size), "total", l.size());
        });
        H watch = r -> {
            JsonObject u = r.me(); JsonObject sec = st.need("sections", "id", r.s("id"), "课时");
            Store.inc(sec, "playTimes", 1);
            st.insert("watches", o("userId", u.get("id"), "sectionId", sec.get("id"), "date", now()));
            return "ok";
        };
        s.on("v21/user/course/watch/{id}", watch);
        s.on("course/addPlayTimes/{id}", watch);
        s.on("v21/user/course/watch/query/{id}", r -> {
            long uid = r.uid();
            return st.first("watches", x -> Store.num(x, "userId") == uid && Store.eq(x, "sectionId", r.s("id"))) != null;
        });
        s.on("v21/signIn/playCode/{id}", r -> {
            r.me();
            JsonObject sec = st.first("sections", "id", r.s("id"));
            JsonObject c = sec != null ? st.byId("courses", Store.num(sec, "couId")) : st.first("courses", "id", r.s("id"));
            if (c == null) throw new Fail("课程不存在");
            return o("playCode", Store.str(c, "playCode"));
        });
        s.on("v21/user-sign/add", r -> {
            long uid = r.uid(); String date = r.s("signDate", today()); String lesson = r.s("lessonId");
            if (st.first("userSigns", x -> Store.num(x, "userId") == uid && Store.eq(x, "lessonId", lesson) && Store.str(x, "signDate").equals(date)) != null) return false;
            st.insert("userSigns", o("userId", uid, "lessonId", r.i("lessonId", 0), "signDate", date, "creationDatetime", now()));
            return true;
        });
        s.on("v21/user-sign/query", r -> { long uid = r.uid(); return st.where("userSigns", x -> Store.num(x, "userId") == uid && Store.eq(x, "lessonId", r.s("lessonId"))); });
        s.on("app/courseSection/getAudios", r -> {
            JsonObject u = r.me();
            String flag = r.s("flag"), sub = r.s("subTabNum");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject x : st.where("sections", "couId", r.s("courseId", "53"))) {
                JsonObject y = x.deepCopy();
                // an exchanged item is marked bought ("3" in its type); flag 1 lists bought ones, subTabNum 1 audio / 2 video
                if (st.first("exchanges", e -> Store.num(e, "userId") == Store.num(u, "id") && Store.eq(e, "sectionId", Store.num(x, "id"))) != null
                    && !Store.str(y, "type").contains("3")) y.addProperty("type", Store.str(y, "type") + "3");
                if (flag.equals("1") && !Store.str(y, "type").contains("3")) continue;
                if (sub.equals("1") && Store.str(y, "sectionLink").isEmpty() || sub.equals("2") && Store.str(y, "videoLink").isEmpty()) continue;
                all.add(y);
            }
            return o("list", page(all, r.i("page", 1), r.i("limit", 10)), "total", pages(all.size(), r.i("limit", 10)));
        });
        s.on("v21/user/queryMyZxs", r -> {
            JsonObject u = r.me(); JsonObject p = st.byId("users", Store.num(u, "pid"));
            return o("wxQrCodeUrl", p != null && !Store.str(p, "wxQrCode").isEmpty() ? Store.str(p, "wxQrCode") : st.base + "/files/zxs_qr.png");
        });
        // orders and payments
        s.on("order/buyLesson", r -> {
            JsonObject u = r.me(); JsonObject c = course(st, r.s("lessonId"));
            if (bought(st, u, c)) throw new Fail("您已购买该课程");
            return order(st, u, "course", Store.dbl(c, "price"), Store.str(c, "id"), r.s("outTradeNo"), r.i("payType", 3));
        });
        s.on("order/buyHuiCoin", r -> {
            JsonObject u = r.me(); double fee = r.d("fee", 0);
            if (fee <= 0) throw new Fail("金额错误");
            return order(st, u, "coin", fee, String.valueOf(fee), r.s("outTradeNo"), r.i("payType", 3));
        });
        s.on("order/queryPayResult", r -> {
            JsonObject u = r.me(); JsonObject ord = st.first("orders", "outTradeNo", r.s("outTradeNo"));
            if (ord == null || Store.num(ord, "userId") != Store.num(u, "id")) throw new Fail("订单不存在");
            if (Store.num(ord, "status") != 1) throw new Fail("订单未支付");
            return payData(ord);
        });
    }

    static boolean same(JsonObject x, JsonObject u, int type, JsonObject sec) {
        return Store.num(x, "userId") == Store.num(u, "id") && Store.num(x, "type") == type && Store.num(x, "couId") == Store.num(sec, "id");
    }
    static JsonObject course(Store st, String id) { return st.need("courses", "id", id, "课程"); }
    static List<JsonObject> sections(Store st, long couId) {
        List<JsonObject> l = st.where("sections", "couId", couId);
        l.sort(Comparator.comparingLong(x -> Store.num(x, "sectionOrder")));
        return l;
    }
    static boolean bought(Store st, JsonObject u, JsonObject c) {
        if (u == null) return false;
        return Store.dbl(c, "price") <= 0 || st.first("purchases", x -> Store.num(x, "userId") == Store.num(u, "id") && Store.num(x, "couId") == Store.num(c, "id")) != null;
    }
    static JsonObject catalogue(Store st, JsonObject c, JsonObject u) {
        JsonObject o = alias(c);
        o.addProperty("isPay", bought(st, u, c) ? 1 : 0);
        o.addProperty("studyNum", st.where("purchases", "couId", Store.num(c, "id")).size() + Store.num(c, "studyBase"));
        return o;
    }

    /** Makes an unpaid order and returns the PayData the app hands to the payment SDK. */
    static JsonObject order(Store st, JsonObject u, String kind, double amount, String ref, String no, int payType) {
        if (no == null || no.isEmpty() || st.first("orders", "outTradeNo", no) != null) no = st.tradeNo(kind.substring(0, 2).toUpperCase());
        JsonObject ord = st.insert("orders", o("outTradeNo", no, "kind", kind, "userId", u.get("id"), "amount", amount, "ref", ref,
            "payType", payType, "status", 0, "createDate", now(), "tradeDate", ""));
        return payData(ord);
    }
    static JsonObject payData(JsonObject ord) {
        String no = Store.str(ord, "outTradeNo");
        // The WeChat Pay fields are fixed placeholders here. The appId, partnerid, package and
        // sign values never change, and prepayid is only the trade number with a prefix. nonceStr
        // is the hash of the trade number, so every call for the same order gives the same nonce.
        // With WeChat Pay itself, the prepay id comes from its order API and the sign is computed
        // with the merchant key, so the payment SDK is handed values it cannot check here.
        JsonObject app = o("appId", "stub-app", "partnerid", "stub-partner", "prepayid", "prepay_" + no, "nonceStr", Integer.toHexString(no.hashCode()),
            "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", "stub-sign");
        // The Alipay order string holds only a placeholder SDK tag, the trade number and the
        // amount, with no sign or sign_type parameter. An order string from a real Alipay app
        // payment carries the merchant's signature.
        String form = "alipay_sdk=stub&out_trade_no=" + no + "&total_amount=" + Store.str(ord, "amount");
        return o("outTradeNo", no, "payMethod", Store.num(ord, "payType"), "AppRequest", app, "appRequest", app, "RequestForm", form, "requestForm", form);
    }

    /** The provider's notify: marks the order paid and applies what was bought. */
    static boolean settle(Store st, String no) {
        JsonObject ord = st.first("orders", "outTradeNo", no);
        if (ord == null) return false;
        if (Store.num(ord, "status") == 1) return true;
        ord.addProperty("status", 1); ord.addProperty("tradeDate", now());
        long uid = Store.num(ord, "userId"); String ref = Store.str(ord, "ref");
        JsonObject u = st.byId("users", uid);
        switch (Store.str(ord, "kind")) {
            case "course":
                st.insert("purchases", o("userId", uid, "couId", Long.parseLong(ref), "outTradeNo", no, "tradeDate", now()));
                JsonObject c = st.byId("courses", Long.parseLong(ref));
                Wallet.profit(st, u, Store.dbl(ord, "amount"), c == null ? "" : Store.str(c, "courseName"), "课程推广收益");
                break;
            case "coin":
                long coins = Math.round(Store.dbl(ord, "amount") * 10);
                Store.inc(u, "integral", coins);
                Wallet.coinLog(st, u, coins, "充值" + coins + "慧币", 6);
                break;
            case "book":
                JsonObject b = st.first("bookOrders", "orderId", ref);
                if (b != null) { b.addProperty("status", 1); b.addProperty("statusName", "待发货"); }
                break;
            case "offline":
                Offline.paid(st, ord);
                break;
            default:
        }
        return true;
    }
}
