// Stand-in for the app's REST server: coins, meal packages, partner profit and expansion, withdrawals.
package stubserver;

import com.google.gson.*;
import java.util.*;
import static stubserver.StubServer.*;

final class Wallet {
    static void register(StubServer s) {
        Store st = s.store;
        s.on("user/integral/lists/{page}/{size}", r -> {
            long uid = r.uid(); int size = r.i("size", 10);
            List<JsonObject> l = st.where("integralLog", "userId", uid); Collections.reverse(l);
            return o("lists", page(l, r.i("page", 1), size), "totalPage", pages(l.size(), size), "totalRows", l.size());
        });
        s.on("app/familyWalletRecord/getHistory", r -> {
            long uid = r.uid(); List<JsonObject> l = st.where("exchanges", "userId", uid); Collections.reverse(l);
            return o("list", page(l, r.i("page", 1), r.i("limit", 10)), "total", l.size());
        });
        s.on("app/setMeal/getList", r -> o("rows", page(st.rows("mealPackages"), r.i("page", 1), r.i("limit", 10)), "total", st.rows("mealPackages").size()));
        s.on("app/setMeal/buySetMeals", r -> {
            JsonObject u = r.me();
            JsonObject pk = st.first("mealPackages", x -> Store.eq(x, "id", r.s("couId")));
            long sp = pk != null ? Store.num(pk, "videoNumber") : r.i("spCount", 0), yp = pk != null ? Store.num(pk, "audioNumber") : r.i("ypCount", 0);
            long price = pk != null ? Store.num(pk, "price") : yp * Store.num(st.obj("settings"), "audioPrice") + sp * Store.num(st.obj("settings"), "videoPrice");
            if (price <= 0) return status(false, "套餐不存在");
            if (Store.num(u, "integral") < price) return status(false, "慧币余额不足");
            Store.inc(u, "integral", -price);
            coinLog(st, u, -price, "购买套餐" + (pk == null ? "" : Store.str(pk, "name")), 3);
            JsonObject m = meal(st, u);
            Store.inc(m, "buyAudioNumber", yp); Store.inc(m, "buyVideoNumber", sp);
            return status(true, "购买成功");
        });
        s.on("app/setMealPay/getList", r -> o("rows", List.of(meal(st, r.me())), "total", 1));
        s.on("app/setMealPay/update_mp3", r -> use(st, r.me(), "buyAudioNumber"));
        s.on("app/setMealPay/update_mp4", r -> use(st, r.me(), "buyVideoNumber"));
        s.on("app/courseSection/payTheClassSection_mp3", r -> exchange(st, r, "buyAudioNumber"));
        s.on("app/courseSection/payTheClassSection_mp4", r -> exchange(st, r, "buyVideoNumber"));
        s.on("chuangfu/revenueList/{page}/{size}", r -> {
            long uid = r.uid(); int size = r.i("size", 10);
            List<JsonObject> l = st.where("profits", "userId", uid); Collections.reverse(l);
            return o("list", page(l, r.i("page", 1), size), "totalPage", pages(l.size(), size), "totalRows", l.size(),
                "benefitAmount", profitTotal(st, uid), "withdrawAmount", withdrawn(st, uid));
        });
        s.on("v21/report/profitList/identity1", r -> {
            long uid = r.uid(); String b = r.s("beginDate"), e = r.s("endDate"), ph = r.s("phone");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : st.where("profits", "userId", uid)) {
                String d = Store.str(p, "modify_time");
                if (!b.isEmpty() && d.compareTo(b) < 0 || !e.isEmpty() && d.substring(0, Math.min(10, d.length())).compareTo(e) > 0) continue;
                if (!ph.isEmpty() && !Store.str(p, "buyerMobile").contains(ph)) continue;
                l.add(p);
            }
            Collections.reverse(l);
            int size = r.i("pageSize", 10);
            return o("rowList", page(l, r.i("pageNumber", 1), size), "totalRows", l.size(), "pageCount", pages(l.size(), size));
        });
        s.on("v21/report/profit/amountTotal/identity1", r -> o("amountTotal", (long) profitTotal(st, r.uid()))); // whole yuan: MyBusinessProfitMoneyCountData.amountTotal is an Int
        s.on("withdraw/minWithdrawAmount", r -> o("minWithdrawAmount", st.obj("settings").get("minWithdrawAmount")));
        s.on("withdraw/userData/{identity}", r -> {
            JsonObject u = r.me();
            return o("account", st.where("withdrawAccounts", "userId", Store.num(u, "id")), "balance", balance(st, Store.num(u, "id")), "userName", u.get("name"));
        });
        s.on("withdraw/addAccount/{code}", r -> {
            JsonObject u = r.me();
            Account.checkSms(st, r.s("mobile", Store.str(u, "mobile")), r.s("code"));
            if (r.s("accountNo").isEmpty() || r.s("realName").isEmpty()) throw new Fail("请填写完整账户信息");
            st.remove("withdrawAccounts", x -> Store.num(x, "userId") == Store.num(u, "id"));
            st.insert("withdrawAccounts", o("userId", u.get("id"), "accountNo", r.s("accountNo"), "accoutType", r.s("accoutType"), "realName", r.s("realName"),
                "idNo", r.s("idNo"), "remark", r.s("remark"), "isValid", "1", "createDate", now()));
            return "绑定成功";
        });
        s.on("withdraw/act/{identity}", r -> {
            long uid = r.uid(); double amt = r.d("amountReduced", 0);
            if (st.first("withdrawAccounts", x -> Store.num(x, "userId") == uid && Store.eq(x, "id", r.s("accountId"))) == null) throw new Fail("请先绑定提现账户");
            double min = Store.dbl(st.obj("settings"), "minWithdrawAmount");
            if (amt < min) throw new Fail("提现金额不能低于" + min + "元");
            if (amt > balance(st, uid)) throw new Fail("可提现余额不足");
            st.insert("withdraws", o("userId", uid, "accountId", r.i("accountId", 0), "amount_reduced", amt, "create_date", iso(), "dic_name", "审核中", "identity", r.s("identity")));
            return statusBean("OK");
        });
        s.on("withdraw/queryList/{type}", r -> { List<JsonObject> l = st.where("withdraws", "userId", r.uid()); Collections.reverse(l); return l; });
        s.on("app/familyUser/queryDaiLiUser", r -> {
            long uid = r.uid(); String ph = r.s("phone"), b = r.s("start"), e = r.s("end"), isPay = r.s("isPay");
            List<JsonObject> all = st.where("users", x -> Store.num(x, "pid") == uid), l = new ArrayList<>();
            int paid = 0;
            for (JsonObject x : all) {
                boolean p = st.first("purchases", "userId", Store.num(x, "id")) != null;
                if (p) paid++;
                String d = Store.str(x, "createdTime");
                if (!ph.isEmpty() && !Store.str(x, "mobile").contains(ph)) continue;
                if (!b.isEmpty() && d.compareTo(b) < 0 || !e.isEmpty() && d.substring(0, 10).compareTo(e) > 0) continue;
                if (isPay.equals("1") && !p || isPay.equals("2") && p) continue;
                l.add(o("id", x.get("id"), "name", x.get("name"), "mobile", x.get("mobile"), "avatar", x.get("avatar"), "createdTime", d));
            }
            if (r.s("order").equals("1")) Collections.reverse(l);
            int size = r.i("limit", 20);
            return o("list", page(l, r.i("page", 1), size), "total", l.size(), "totalPages", pages(l.size(), size), "hasPay", paid, "notPay", all.size() - paid);
        });
        s.on("app/familyUser/getTotalPopular", r -> { long uid = r.uid(); return o("totalPopular", st.where("users", x -> Store.num(x, "pid") == uid).size()); });
        s.on("app/familyUser/{userId}", r -> {
            if (!r.s("userId").matches("\\d+")) throw new Fail("接口不存在: " + r.path);
            JsonObject u = r.me(); // the partner's own service code and profit
            return o("price", String.valueOf(profitTotal(st, Store.num(u, "id"))), "courseCode", u.get("generalizeCode"));
        });
    }

    static JsonObject meal(Store st, JsonObject u) {
        JsonObject m = st.first("meals", "userId", Store.num(u, "id"));
        return m != null ? m : st.insert("meals", o("userId", u.get("id"), "buyAudioNumber", 0, "buyVideoNumber", 0));
    }
    static Object use(Store st, JsonObject u, String key) {
        JsonObject m = meal(st, u);
        if (Store.num(m, key) <= 0) return status(false, "兑换次数不足");
        Store.inc(m, key, -1);
        return status(true, "ok");
    }
    static Object exchange(Store st, Req r, String key) {
        JsonObject u = r.me();
        JsonObject sec = st.first("sections", "id", r.s("sectionId"));
        if (sec == null) return status(false, "课时不存在");
        if (Store.num(meal(st, u), key) <= 0) return status(false, "兑换次数不足，请购买套餐");
        if (st.first("exchanges", x -> Store.num(x, "userId") == Store.num(u, "id") && Store.num(x, "sectionId") == Store.num(sec, "id")) != null) return status(false, "已兑换");
        JsonObject c = st.byId("courses", Store.num(sec, "couId"));
        st.insert("exchanges", o("userId", u.get("id"), "sectionId", sec.get("id"), "courseSectionId", sec.get("id"), "courseId", sec.get("couId"),
            "courseImg", c == null ? "" : Store.str(c, "courseImg"), "recordSn", st.tradeNo("EX"), "modifyTime", now(), "sectionName", r.s("sectionName", Store.str(sec, "title"))));
        return status(true, "兑换成功");
    }
    static double profitTotal(Store st, long uid) { double t = 0; for (JsonObject p : st.where("profits", "userId", uid)) t += Store.dbl(p, "amount"); return Math.round(t * 100) / 100.0; }
    static double withdrawn(Store st, long uid) { double t = 0; for (JsonObject p : st.where("withdraws", "userId", uid)) t += Store.dbl(p, "amount_reduced"); return Math.round(t * 100) / 100.0; }
    static double balance(Store st, long uid) { return Math.round((profitTotal(st, uid) - withdrawn(st, uid)) * 100) / 100.0; }
    /** A course purchase pays the buyer's referrer 10 percent, and the partner course makes the buyer an agent. */
    static void profit(Store st, JsonObject buyer, double amount, String course, String memo) {
        if (buyer == null) return;
        if (Store.num(st.obj("settings"), "partnerCourseId") > 0 && course.equals(Store.str(st.byId("courses", Store.num(st.obj("settings"), "partnerCourseId")), "courseName")))
            buyer.addProperty("isAgent", true);
        JsonObject ref = st.byId("users", Store.num(buyer, "pid"));
        if (ref == null || amount <= 0) return;
        st.insert("profits", o("userId", ref.get("id"), "amount", Math.round(amount * 10) / 100.0, "memo", memo, "course_name", course, "name", buyer.get("name"),
            "buyerMobile", buyer.get("mobile"), "relation_description", "直推", "create_date", iso(), "modify_time", now(), "kind", "course"));
    }
    static void coinLog(Store st, JsonObject u, long coins, String what, int type) {
        st.insert("integralLog", o("userId", u.get("id"), "detail", coins, "leftPoints", Store.num(u, "integral"), "type", type,
            "modifyTime", iso(), "recordSn", st.tradeNo("HB"), "memo", what, "classId", 0, "courseSectionId", 0, "mechaismId", 0));
    }
}
