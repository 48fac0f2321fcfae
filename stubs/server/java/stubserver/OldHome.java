// Stand-in for the app's REST server: the old home page (courses grouped by class id, love-life videos, teacher courses) and the course test (typetbl / investUser / questiontbl / investreplaytbl / investTime).
package stubserver;

import com.google.gson.*;
import java.util.*;
import static stubserver.StubServer.*;

final class OldHome {
    static void register(StubServer s) {
        Store st = s.store;
        H byClass = r -> {
            List<JsonObject> cs = new ArrayList<>(), free = new ArrayList<>(), slides = new ArrayList<>(), map = new ArrayList<>();
            for (JsonObject c : classCourses(st, r.s("classId"))) {
                List<JsonObject> secs = Courses.sections(st, Store.num(c, "id"));
                cs.add(Courses.catalogue(st, c, r.user()));
                map.add(o("couId", c.get("id"), "name", c.get("courseName"), "list", secs));
                for (JsonObject x : secs) if (Store.num(x, "freeTrail") == 1) free.add(x);
                if (!secs.isEmpty()) slides.add(secs.get(0));
            }
            return o("familyEdu_courses", cs, "familyEdu_slides", slides, "freeCourses", free, "theMap", map);
        };
        s.on("app/courseCatalogue/getInfo_byClassId", byClass);
        s.on("course/getInfoByClassifyId/{classId}", byClass);
        s.on("app/courseCatalogue/getInfoById", r -> {
            List<JsonObject> free = new ArrayList<>();
            for (JsonObject c : classCourses(st, r.s("classId"))) for (JsonObject x : Courses.sections(st, Store.num(c, "id"))) if (Store.num(x, "freeTrail") == 1) free.add(x);
            return o("rows", page(free, r.i("page", 1), r.i("limit", 10)), "total", free.size(), "totalPage", pages(free.size(), r.i("limit", 10)));
        });
        s.on("app/courseCatalogue/getListByClassId_couId", r -> {
            List<JsonObject> l = Courses.sections(st, r.i("couId", 0));
            return o("rows", page(l, r.i("page", 1), r.i("limit", 10)), "total", l.size(), "totalPage", pages(l.size(), r.i("limit", 10)));
        });
        s.on("app/loveLife/list", r -> new Raw(o("status", 200, "errmsg", "ok", "data", st.where("loveLife", "type", r.i("type", 0)))));
        s.on("v21/registration/add/{kind}", r -> signUp(st, r));
        s.on("app/courseCatalogue/getZhangJin_recommend", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : classCourses(st, "5")) {
                JsonObject t = st.byId("teachers", Store.num(c, "teachers")), y = Courses.catalogue(st, c, r.user());
                y.addProperty("teacherName", t == null ? "" : Store.str(t, "name")); l.add(y);
            }
            return o("courses_365", List.of(), "courses_520", l);
        });
        s.on("app/typetbl/getPageInfo", r -> st.where("testTypes", "deleted", 0));
        s.on("app/investUser/add", r -> {
            JsonObject v = invest(st, r);
            int n = v == null || now().compareTo(Store.str(v, "startTime")) < 0 || now().compareTo(Store.str(v, "endTime")) > 0 ? 2
                : st.first("testReplies", x -> Store.num(x, "investId") == Store.num(v, "id") && Store.eq(x, "phoneNo", r.s("mobile"))) != null ? 3 : 1;
            if (n == 1) st.insert("testUsers", o("investId", v.get("id"), "name", r.s("name"), "mobile", r.s("mobile"), "groupName", r.s("groupName"), "appUserId", r.s("appUserId")));
            return new Raw(o("status", "200", "data", n, "rel", true));
        });
        s.on("app/questiontbl/getQuestionList", r -> st.where("testQuestions", "investId", Store.num(need(st, r), "id")));
        s.on("app/investreplaytbl/add", r -> {
            JsonObject v = need(st, r);
            st.insert("testReplies", o("investId", v.get("id"), "appUserId", r.i("appUserId", 0), "phoneNo", r.s("phoneNo"), "name", r.s("username"),
                "content", r.s("content"), "totalScore", r.i("totalScore", 0)));
            return status(true, "提交成功");
        });
        s.on("app/investreplaytbl/getList", r -> {
            JsonObject v = need(st, r);
            return st.where("testReplies", x -> Store.num(x, "investId") == Store.num(v, "id") && Store.eq(x, "phoneNo", r.s("phoneNo")) && Store.eq(x, "name", r.s("username")));
        });
        s.on("app/investTime/getWenJuanTime", r -> {
            JsonObject v = invest(st, r);
            return o("rows", v == null ? List.of() : List.of(v), "total", v == null ? 0 : 1);
        });
    }

    static List<JsonObject> classCourses(Store st, String classId) {
        List<JsonObject> l = new ArrayList<>(); JsonObject k = st.first("oldClasses", "classId", classId);
        if (k != null) for (JsonElement e : k.getAsJsonArray("couIds")) { JsonObject c = st.byId("courses", e.getAsLong()); if (c != null) l.add(c); }
        return l;
    }
    static JsonObject invest(Store st, Req r) {
        String code = r.s("code", r.s("investCode"));
        return st.first("testInvests", x -> Store.eq(x, "investCode", code) && Store.eq(x, "typetblId", r.s("typetblId")));
    }
    static JsonObject need(Store st, Req r) { JsonObject v = invest(st, r); if (v == null) throw new Fail("问卷编号错误"); return v; }
    /** A sign-up form (kind 100 or 101) kept as sent, with who sent it and when; answers its id. */
    static String signUp(Store st, Req r) {
        JsonObject row = r.body.deepCopy();
        row.addProperty("kind", r.s("kind")); row.addProperty("userId", r.uid()); row.addProperty("createTime", now());
        return Store.str(st.insert("registrations", row), "id");
    }
}
