// Stand-in for the app's REST server: offline ("beautiful") courses, teachers, comments, orders.
package stubserver;

import com.google.gson.*;
import java.util.*;
import static stubserver.StubServer.*;

final class Offline {
    static final String[] STATUS = {"待支付", "待确认", "已确认", "已退款"};

    static void register(StubServer s) {
        Store st = s.store;
        s.on("beautiful-course/shuffling", r -> { List<JsonObject> l = new ArrayList<>(); for (JsonObject c : st.rows("offlineCourses")) l.add(o("couId", c.get("catalogueId"), "courseImg", c.get("courseImg"))); return l; });
        s.on("beautiful-course/getCity", r -> { List<JsonObject> l = new ArrayList<>(); for (JsonObject g : st.rows("regions")) l.add(o("id", g.get("id"), "name", g.get("simName"), "key", g.get("simName"), "flag", false)); return l; });
        s.on("beautiful-course/queryCourse", r -> {
            List<JsonObject> l = courses(st, r); int size = r.i("pageSize", 10);
            return o("list", o("rowList", aliasAll(page(l, r.i("pageNumber", 1), size)), "pageCount", pages(l.size(), size), "totalRows", l.size()));
        });
        H pageList = r -> {
            List<JsonObject> l = new ArrayList<>(); int size = r.i("limit", 10);
            for (JsonObject c : courses(st, r)) { JsonObject y = alias(c); y.addProperty("beautifulId", Store.num(c, "id")); l.add(y); }
            return o("list", page(l, r.i("page", 1), size), "totalPage", pages(l.size(), size), "totalRows", l.size());
        };
        s.on("beautiful-course/getCoursePageList", pageList);
        s.on("beautiful-course/getPageList", pageList);
        s.on("beautiful-course/courseComing", r -> {
            List<JsonObject> l = new ArrayList<>(); int size = r.i("pageSize", 10);
            for (JsonObject c : st.rows("offlineCourses")) if (Store.str(c, "startDate").compareTo(today()) >= 0) { JsonObject y = alias(c); y.addProperty("cou_id", Store.num(c, "catalogueId")); l.add(y); }
            l.sort(Comparator.comparing(x -> Store.str(x, "startDate")));
            return o("list", o("rowList", page(l, r.i("pageNumber", 1), size), "pageSize", size, "totalRows", l.size()));
        });
        s.on("beautiful-course/getDirectoryList", r -> {
            String kw = r.s("keywords"); int size = r.i("limit", 10);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : st.where("offlineCatalogues", c -> kw.isEmpty() || Store.str(c, "courseName").contains(kw))) { JsonObject y = c.deepCopy(); y.addProperty("score", Math.round(Store.dbl(c, "score"))); l.add(y); } // BeautifulDirectoryData.score is an Int
            return o("list", page(l, r.i("page", 1), size), "totalPage", pages(l.size(), size), "totalRows", l.size());
        });
        H teachers = r -> {
            String kw = r.s("keywords"), cat = r.s("couId"); int size = r.i("limit", 10);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : st.rows("teachers")) {
                if (!kw.isEmpty() && !Store.str(t, "name").contains(kw)) continue;
                if (!cat.isEmpty() && st.first("offlineCourses", c -> Store.num(c, "speechId") == Store.num(t, "id") && (Store.eq(c, "catalogueId", cat) || Store.eq(c, "id", cat))) == null) continue;
                l.add(t);
            }
            return o("list", page(l, r.i("page", 1), size), "totalPage", pages(l.size(), size), "totalRows", l.size());
        };
        s.on("beautiful-course/getTeacherList", teachers);
        s.on("beautiful-course/getBeauTeacList", teachers);
        s.on("beautiful-course/getFilter", r -> {
            List<JsonObject> cs = st.where("offlineCourses", c -> (r.s("lessonId").isEmpty() || Store.eq(c, "catalogueId", r.s("lessonId")))
                && (r.s("speechId").isEmpty() || Store.eq(c, "speechId", r.s("speechId"))));
            Set<Long> regionIds = new LinkedHashSet<>(); Set<String> dates = new TreeSet<>();
            for (JsonObject c : cs) { regionIds.add(Store.num(c, "regionId")); dates.add(Store.str(c, "startDate")); }
            List<JsonObject> regions = new ArrayList<>(), ds = new ArrayList<>();
            for (long id : regionIds) { JsonObject g = st.byId("regions", id); if (g != null) regions.add(g); }
            for (String d : dates) ds.add(o("start_date", d));
            return o("regionList", regions, "startDateList", ds);
        });
        s.on("beautiful-course/index", r -> {
            String kw = r.s("keywords"); int size = r.i("limit", 10);
            String rg = r.s("regionId", "0");
            List<JsonObject> cs = st.where("offlineCatalogues", c -> (kw.isEmpty() || Store.str(c, "courseName").contains(kw))
                && (rg.equals("0") || st.first("offlineCourses", x -> Store.eq(x, "regionId", rg) && Store.num(x, "catalogueId") == Store.num(c, "id")) != null));
            List<JsonObject> ts = st.where("teachers", t -> (kw.isEmpty() || Store.str(t, "name").contains(kw))
                && (rg.equals("0") || st.first("offlineCourses", x -> Store.eq(x, "regionId", rg) && Store.num(x, "speechId") == Store.num(t, "id")) != null));
            return o("courseList", o("list", page(cs, r.i("page", 1), size), "totalRows", cs.size()), "teacherList", o("list", page(ts, r.i("page", 1), size), "totalRows", ts.size()));
        });
        s.on("beautiful-course/courseCatalogueByTeacher/{id}", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : st.where("offlineCourses", "speechId", r.s("id"))) l.add(alias(c));
            return o("catalogueList", l);
        });
        s.on("beautiful-course/getTeacherDeatil", r -> {
            JsonObject t = st.first("teachers", x -> Store.eq(x, "userId", r.s("userId")) || Store.eq(x, "id", r.s("userId")));
            if (t == null) throw new Fail("老师不存在");
            return t;
        });
        s.on("beautiful-course/getComments", r -> {
            int size = r.i("limit", 10);
            List<JsonObject> l = r.s("couId").isEmpty() || r.s("couId").equals("0")
                ? st.where("teacherComments", "speechId", r.s("speechId"))
                : st.where("offlineComments", x -> Store.eq(x, "beautifulId", r.s("couId")) || Store.eq(x, "catalogueId", r.s("couId")));
            l = new ArrayList<>(l); Collections.reverse(l);
            return o("list", page(l, r.i("page", 1), size), "totalPage", pages(l.size(), size), "totalRows", l.size());
        });
        s.on("beautiful-course/addTeacherComment", r -> {
            JsonObject u = r.me(); st.need("teachers", "id", r.s("speechId"), "老师");
            if (r.s("discuss").isEmpty()) throw new Fail("请输入评价内容");
            st.insert("teacherComments", o("speechId", r.i("speechId", 0), "userId", u.get("id"), "userName", u.get("nickName"), "discuss", r.s("discuss"), "score", r.d("score", 5), "date", now()));
            return "评价成功";
        });
        s.on("beautiful-pay/commentsCourse", r -> {
            JsonObject u = r.me(); JsonObject c = st.need("offlineCourses", "id", r.s("beautifulId"), "课程");
            if (st.first("offlineOrders", x -> Store.num(x, "userId") == Store.num(u, "id") && Store.num(x, "id") == Store.num(c, "id") && Store.num(x, "status") == 2) == null)
                throw new Fail("请在确认上课后评价");
            if (r.s("discuss").isEmpty()) throw new Fail("请输入评价内容");
            st.insert("offlineComments", o("beautifulId", c.get("id"), "catalogueId", c.get("catalogueId"), "userId", u.get("id"), "userName", u.get("nickName"), "discuss", r.s("discuss"), "score", r.d("score", 5), "date", now()));
            return "评价成功";
        });
        s.on("beautiful-pay/payRequest", r -> {
            JsonObject u = r.me(); JsonObject c = st.first("offlineCourses", "id", r.s("courseId"));
            if (c == null) c = st.first("offlineCourses", "catalogueId", r.s("courseId")); // older screens buy a catalogue: its first session
            if (c == null) throw new Fail("课程不存在");
            return Courses.order(st, u, "offline", Store.dbl(c, "price"), Store.str(c, "id"), null, r.i("payType", 3));
        });
        s.on("beautiful-pay/generateQRCode", r -> { r.me(); st.need("orders", "outTradeNo", r.s("outTradeNo"), "订单"); return st.base + "/files/pay_" + r.s("outTradeNo") + ".png"; });
        s.on("beautiful-pay/getOrderList", r -> {
            long uid = r.uid(); int size = r.i("limit", 10);
            List<JsonObject> l = st.where("offlineOrders", "userId", uid); Collections.reverse(l);
            return o("list", page(l, r.i("page", 1), size), "totalPage", pages(l.size(), size), "totalRows", l.size());
        });
        s.on("beautiful-course/waitingForConfirmationList", r -> { long uid = r.uid(); return st.where("offlineOrders", x -> Store.num(x, "userId") == uid && Store.num(x, "status") == 1); });
        s.on("beautiful-course/confirmation", r -> change(st, r, 2, "已确认"));
        s.on("beautiful-pay/refund", r -> change(st, r, 3, "退款成功"));
        s.on("beautiful-course/myProfit", r -> {
            long uid = r.uid(); int size = r.i("pageSize", 10);
            List<JsonObject> l = st.where("profits", x -> Store.num(x, "userId") == uid && Store.str(x, "kind").equals("offline"));
            double sum = 0; for (JsonObject x : l) sum += Store.dbl(x, "amount");
            return o("List", o("rowList", page(l, r.i("pageNumber", 1), size), "pageCount", pages(l.size(), size), "totalRows", l.size()), "Sum", Math.round(sum));
        });
    }

    static List<JsonObject> courses(Store st, Req r) {
        String kw = r.s("keywords"), cat = r.s("catalogueId"), sp = r.s("speechId"), rg = r.s("regionId"), d = r.s("date", r.s("month"));
        return st.where("offlineCourses", c -> (kw.isEmpty() || Store.str(c, "courseName").contains(kw)) && (cat.isEmpty() || cat.equals("0") || Store.eq(c, "catalogueId", cat))
            && (sp.isEmpty() || sp.equals("0") || Store.eq(c, "speechId", sp)) && (rg.isEmpty() || rg.equals("0") || Store.eq(c, "regionId", rg))
            && (d.isEmpty() || Store.str(c, "startDate").startsWith(d)));
    }
    static Object change(Store st, Req r, int to, String msg) {
        long uid = r.uid();
        JsonObject o = st.first("offlineOrders", x -> Store.num(x, "userId") == uid && Store.eq(x, "paymentId", r.s("paymentId")));
        if (o == null) throw new Fail("订单不存在");
        if (Store.num(o, "status") != 1) throw new Fail("订单状态为" + Store.str(o, "statusName") + "，无法操作");
        o.addProperty("status", to); o.addProperty("statusName", STATUS[to]);
        return msg;
    }
    /** Called when an offline-course payment settles: the order shows in the lists, awaiting confirmation. */
    static void paid(Store st, JsonObject ord) {
        JsonObject c = st.byId("offlineCourses", Long.parseLong(Store.str(ord, "ref")));
        JsonObject u = st.byId("users", Store.num(ord, "userId"));
        JsonObject row = alias(c);
        row.addProperty("cou_id", Store.num(c, "catalogueId")); row.addProperty("lesson_id", Store.num(c, "catalogueId")); row.addProperty("out_trade_no", Store.str(ord, "outTradeNo"));
        row.addProperty("userId", Store.num(ord, "userId")); row.addProperty("name", Store.str(u, "name"));
        row.addProperty("trade_date", now()); row.addProperty("status", 1); row.addProperty("statusName", STATUS[1]);
        row.addProperty("paymentId", Store.num(ord, "id")); st.insert("offlineOrders", row);
        JsonObject t = st.byId("teachers", Store.num(c, "speechId"));
        if (t != null) st.insert("profits", o("userId", t.get("userId"), "amount", Store.dbl(ord, "amount") * 0.3, "course_name", c.get("courseName"), "name", Store.str(u, "name"),
            "modify_time", now(), "create_date", iso(), "memo", "美课收益", "relation_description", "授课", "kind", "offline"));
    }
}
