// Stand-in for the app's REST server: family consultants' groups and members (v21/adviser, v21/user/group), the old
// family module (familyType / familyRelationship) and the family-consultant questions (v21/zxs).
package stubserver;

import com.google.gson.*;
import java.util.*;
import java.util.stream.Collectors;
import static stubserver.StubServer.*;

final class Adviser {
    static void register(StubServer s) {
        Store st = s.store;
        // consultant groups: rows of "adviserGroups" keep their member and course ids
        s.on("v21/adviser/group/list", r -> o("groupList", groups(st, g -> Store.num(g, "ownerUserId") == r.uid())));
        s.on("v21/adviser/group/add", r -> {
            long uid = r.uid();
            if (r.s("groupName").trim().isEmpty()) throw new Fail("请输入小组昵称");
            JsonObject g = st.insert("adviserGroups", o("groupName", r.s("groupName").trim(), "headPortraitUrl", r.s("headPortraitUrl"), "ownerUserId", uid,
                "createDatetime", now(), "validity", "1", "members", new JsonArray(), "courses", new JsonArray()));
            g.add("groupId", g.get("id"));
            return o("groupList", groups(st, x -> Store.num(x, "ownerUserId") == uid));
        });
        s.on("v21/adviser/group/edit", r -> {
            JsonObject g = myGroup(st, r);
            if (r.s("groupName").trim().isEmpty()) throw new Fail("请输入小组昵称");
            g.addProperty("groupName", r.s("groupName").trim()); g.addProperty("headPortraitUrl", r.s("headPortraitUrl"));
            return statusBean("修改成功");
        });
        s.on("v21/adviser/group/delete", r -> { JsonObject g = myGroup(st, r); st.remove("adviserGroups", x -> x == g); return statusBean("删除成功"); });
        s.on("v21/adviser/group/member/list", r -> o("memberList", ids(myGroup(st, r), "members").stream().map(id -> st.byId("users", id)).filter(Objects::nonNull)
            .map(u -> o("name", u.get("name"), "userId", u.get("id"), "selected", 0)).collect(Collectors.toList())));
        s.on("v21/adviser/group/member/add", r -> {
            JsonObject g = myGroup(st, r); List<Long> add = idList(r, "userIdList"), have = ids(g, "members");
            if (add.isEmpty()) throw new Fail("请选择增加成员");
            Set<Long> mine = new HashSet<>(); for (JsonObject u : members(st, r.uid(), false)) mine.add(Store.num(u, "id")); for (JsonObject u : members(st, r.uid(), true)) mine.add(Store.num(u, "id"));
            for (long id : add) { if (!mine.contains(id)) throw new Fail("该用户不是您的会员"); if (!have.contains(id)) g.getAsJsonArray("members").add(id); }
            return statusBean("邀请成功");
        });
        s.on("v21/adviser/group/member/remove", r -> {
            JsonObject g = myGroup(st, r); List<Long> rm = idList(r, "userIdList");
            if (rm.isEmpty()) throw new Fail("请选择需要移除成员");
            g.add("members", arr(ids(g, "members").stream().filter(id -> !rm.contains(id)).collect(Collectors.toList())));
            return statusBean("移除成功");
        });
        s.on("v21/adviser/group/course/list", r -> {
            JsonObject g = st.need("adviserGroups", "groupId", r.s("groupId"), "小组");
            if (Store.num(g, "ownerUserId") != r.uid() && !ids(g, "members").contains(r.uid())) throw new Fail("小组不存在");
            List<Long> in = ids(g, "courses");
            return o("courseList", st.rows("courses").stream().map(c -> o("id", c.get("id"), "course_name", c.get("courseName"), "selected", in.contains(Store.num(c, "id")) ? 1 : 0))
                .collect(Collectors.toList()));
        });
        s.on("v21/adviser/group/course/modify", r -> {
            JsonObject g = myGroup(st, r); List<Long> l = idList(r, "catalogueIdList");
            for (long id : l) st.need("courses", "id", id, "课程");
            g.add("courses", arr(l));
            return statusBean("保存成功");
        });
        s.on("v21/user/myGroups", r -> {
            long uid = r.uid();
            return o("groupList", st.where("adviserGroups", g -> ids(g, "members").contains(uid)).stream().map(g -> {
                JsonObject lead = st.byId("users", Store.num(g, "ownerUserId"));
                return o("groupId", g.get("groupId"), "groupName", g.get("groupName"), "headPortraitUrl", g.get("headPortraitUrl"), "groupLeaderId", g.get("ownerUserId"),
                    "groupLeaderName", lead == null ? "" : lead.get("name"), "userId", uid);
            }).collect(Collectors.toList()));
        });
        s.on("v21/user/group/{id}", r -> {
            long uid = r.uid(); JsonObject g = st.need("adviserGroups", "groupId", r.s("id"), "小组");
            if (Store.num(g, "ownerUserId") != uid && !ids(g, "members").contains(uid)) throw new Fail("您不在该小组");
            List<JsonObject> cat = ids(g, "courses").stream().map(id -> st.byId("courses", id)).filter(Objects::nonNull).map(c -> alias(Courses.catalogue(st, c, r.me())))
                .collect(Collectors.toList());
            for (JsonObject c : cat) c.add("course_name", c.get("courseName"));
            return o("basicInf", List.of(o("group_id", g.get("groupId"), "group_name", g.get("groupName"), "head_portrait_url", g.get("headPortraitUrl"),
                "owner_user_id", g.get("ownerUserId"), "create_datetime", g.get("createDatetime"), "validity", g.get("validity"))), "catalogueList", cat,
                "memberInf", ids(g, "members").stream().map(id -> st.byId("users", id)).filter(Objects::nonNull).map(u -> o("mobile", u.get("mobile"), "name", u.get("name")))
                    .collect(Collectors.toList()));
        });
        // a consultant's members: direct (pid = me) and indirect (pid = one of those)
        s.on("v21/adviser/directMember/{page}/{size}", r -> vip(st, r, false));
        s.on("v21/adviser/directMember/{page}/{size}/{type}", r -> vip(st, r, false));
        s.on("v21/adviser/inDirectMember/{page}/{size}", r -> vip(st, r, true));
        s.on("v21/adviser/inDirectMember/{page}/{size}/{type}", r -> vip(st, r, true));
        s.on("v21/adviser/familyUser/query/{search}", r -> {
            long uid = r.uid();
            List<JsonObject> all = new ArrayList<>(members(st, uid, false)); all.addAll(members(st, uid, true));
            return all.stream().filter(u -> Store.eq(u, "mobile", r.s("search"))).findFirst().map(u -> vipRow(st, u)).orElseThrow(() -> new Fail("未找到该会员"));
        });
        s.on("v21/lecture/myZxs", r -> o("list", members(st, r.uid(), false).stream().map(u -> o("id", u.get("id"), "mobile", u.get("mobile"), "name", u.get("name")))
            .collect(Collectors.toList())));
        s.on("v21/adviser/member12/{id}/{page}/{size}", r -> {
            r.me(); long id = Long.parseLong(r.s("id"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject u : members(st, id, false)) l.add(o("id", u.get("id"), "mobile", u.get("mobile"), "name", u.get("name"), "deep", 1));
            for (JsonObject u : members(st, id, true)) l.add(o("id", u.get("id"), "mobile", u.get("mobile"), "name", u.get("name"), "deep", 2));
            return paged(l, r.i("page", 1), r.i("size", 10));
        });
        s.on("v21/adviser/query/homeProfile/{id}", r -> {
            r.me(); long id = Long.parseLong(r.s("id"));
            JsonObject a = st.first("archives", "familyUserId", id), arc = o("familyUserId", id, "createDatetime", a == null ? "" : Store.str(a, "createDatetime"));
            for (String k : Family.ARCHIVE) arc.addProperty(k, a == null ? "" : Store.str(a, k));
            List<JsonObject> ans = new ArrayList<>();
            for (JsonObject x : st.where("homeAnswers", "userId", id)) {
                JsonObject q = st.first("homeQuestions", "questionId", Store.num(x, "questionId"));
                ans.add(o("question_id", x.get("questionId"), "question_body", q == null ? "" : Store.str(q, "questionBody"), "answer", x.get("answer")));
            }
            List<JsonObject> lessons = st.where("purchases", "userId", id).stream().map(p -> {
                JsonObject c = st.byId("courses", Store.num(p, "couId"));
                return o("course_name", c == null ? "" : c.get("courseName"), "trade_date", p.get("tradeDate"));
            }).collect(Collectors.toList());
            return o("archive", a == null ? List.of() : List.of(arc), "answer", ans, "isAnswered", !ans.isEmpty(), "lessonList", lessons);
        });
        // old family module: families ("families") and their members ("familyMembers")
        s.on("app/familyRelationship/getFamilyName", r -> {
            long uid = r.uid();
            return st.where("families", f -> Store.num(f, "userId") == uid || st.first("familyMembers", m -> Store.num(m, "familyTypeId") == Store.num(f, "id")
                && Store.num(m, "userId") == uid) != null);
        });
        s.on("app/familyType/add", r -> {
            JsonObject u = r.me();
            if (r.s("familyName").trim().isEmpty()) throw new Fail("请输入家庭名称");
            JsonObject f = st.insert("families", o("familyName", r.s("familyName").trim(), "url", r.s("url"), "userId", u.get("id"), "deleted", 0));
            joinFamily(st, f, u, "本人");
            return "创建成功";
        });
        s.on("app/familyRelationship/getFamilyUser", r -> { r.me(); return o("list", st.where("familyMembers", "familyTypeId", r.s("familyTypeId"))); });
        s.on("app/familyRelationship/deleteFamilyUser", r -> {
            long uid = r.uid(); JsonObject m = st.need("familyMembers", "id", r.s("id"), "成员");
            JsonObject f = st.byId("families", Store.num(m, "familyTypeId"));
            if (f == null || Store.num(f, "userId") != uid) throw new Fail("只有创建者可以删除成员");
            st.remove("familyMembers", x -> x == m);
            return new Raw(o("empty", "删除成功"));
        });
        s.on("app/familyUser/getUserBymobile", r -> {
            r.me(); JsonObject u = st.first("users", "mobile", r.s("mobile"));
            if (u == null) throw new Fail("该用户不存在");
            return Account.view(u);
        });
        s.on("app/familyUser/inviteUser", r -> {
            r.me(); JsonObject f = st.need("families", "id", r.s("familyId"), "家庭"), u = st.need("users", "id", r.s("id"), "用户");
            joinFamily(st, f, u, r.s("relation"));
            return status(true, "邀请成功");
        });
        s.on("app/familyUser/addFamily", r -> {
            r.me(); JsonObject f = st.need("families", "id", r.s("familyId"), "家庭");
            String mobile = r.s("userphone");
            if (r.s("username").isEmpty() || mobile.isEmpty() || r.s("relation").isEmpty()) throw new Fail("请填写完整信息");
            Account.checkSms(st, mobile, r.s("usercode"));
            JsonObject u = st.first("users", "mobile", mobile);
            if (u == null) u = st.insert("users", o("mobile", mobile, "password", r.s("userpass"), "name", r.s("username"), "nickName", r.s("username"), "pid", 0,
                "avatar", "", "relation", r.s("relation"), "createdTime", now(), "isTeacher", false, "isAgent", false, "isDirector", false, "userTypeName", ""));
            joinFamily(st, f, u, r.s("relation"));
            return status(true, "添加成功");
        });
        // family consultants (users with isTeacher): questions, rewards and replies
        s.on("v21/zxs/zxsList", r -> {
            long uid = r.uid();
            return st.where("users", u -> u.has("isTeacher") && u.get("isTeacher").getAsBoolean()).stream().map(u -> o("userId", u.get("id"), "name", u.get("name"),
                "attr1", u.get("avatar"), "attr2", Store.str(u, "userTypeName"), "attr3", "", "attr4", "", "identityId", 1, "identityName", "家庭咨询师",
                "favorite", st.first("zxsFavorites", x -> Store.num(x, "userId") == uid && Store.num(x, "zxsId") == Store.num(u, "id")) != null)).collect(Collectors.toList());
        });
        s.on("v21/zxs/favorite/add", r -> {
            long uid = r.uid(); JsonObject z = consultant(st, r.s("zxsId"));
            if (st.first("zxsFavorites", x -> Store.num(x, "userId") == uid && Store.num(x, "zxsId") == Store.num(z, "id")) == null)
                st.insert("zxsFavorites", o("userId", uid, "zxsId", z.get("id")));
            return "收藏成功";
        });
        s.on("v21/zxs/newQuestion", r -> {
            JsonObject u = r.me();
            if (r.s("questionContent").trim().isEmpty()) throw new Fail("请填写您的问题");
            JsonObject z = r.s("zxsUserId").isEmpty() ? null : consultant(st, r.s("zxsUserId"));
            JsonObject q = st.insert("zxsQuestions", o("questionContent", r.s("questionContent").trim(), "questionerUserId", u.get("id"), "questionUserName", u.get("name"),
                "zxsUserId", z == null ? 0 : z.get("id"), "zxsUserName", z == null ? "" : z.get("name"), "amount", Math.max(0, r.d("amount", 0)), "creationDatetime", now()));
            q.addProperty("zxsQuestionId", Store.str(q, "id"));
            return o("zxsQuestionId", q.get("zxsQuestionId"));
        });
        s.on("v21/zxs/wxJsapiPayRequest", r -> {
            JsonObject u = r.me(), q = st.need("zxsQuestions", "zxsQuestionId", r.s("zxsQuestionId"), "问题");
            if (Store.num(q, "questionerUserId") != Store.num(u, "id")) throw new Fail("问题不存在");
            if (paid(st, q)) throw new Fail("该问题已支付");
            JsonObject pd = Courses.order(st, u, "zxs", Store.dbl(q, "amount"), Store.str(q, "id"), "", 1), app = pd.getAsJsonObject("appRequest");
            // paySign is a fixed text in this stub, whereas WeChat Pay's JSAPI expects a signature
            // computed over the other payment fields.
            JsonObject js = o("appId", app.get("appId"), "nonceStr", app.get("nonceStr"), "package", "prepay_id=" + Store.str(app, "prepayid"), "paySign", "stub-sign",
                "signType", "MD5", "timeStamp", app.get("timeStamp"));
            return o("createDate", now(), "failed", false, "flag", 0, "message", "", "data", o("jsapiRequest", js, "outTradeNo", pd.get("outTradeNo"), "payMethod", 1));
        });
        s.on("v21/zxs/myQuestion", r -> { long uid = r.uid(); return questions(st, r, q -> Store.num(q, "questionerUserId") == uid); });
        s.on("v21/zxs/questionQuery", r -> {
            r.me(); String z = r.s("zxsUserId");
            return questions(st, r, q -> paid(st, q) && (z.isEmpty() ? Store.num(q, "zxsUserId") == 0 : Store.eq(q, "zxsUserId", z)));
        });
        s.on("v21/zxs/zxsReply", r -> {
            JsonObject u = r.me(), q = st.need("zxsQuestions", "zxsQuestionId", r.s("questionId"), "问题");
            if (!u.has("isTeacher") || !u.get("isTeacher").getAsBoolean()) throw new Fail("您还不是家庭咨询师");
            if (!paid(st, q)) throw new Fail("该问题尚未支付");
            if (Store.num(q, "zxsUserId") != 0 && Store.num(q, "zxsUserId") != Store.num(u, "id")) throw new Fail("该问题不是向您提问的");
            if (r.s("replyContent").trim().isEmpty()) throw new Fail("请填写您的回答");
            st.insert("zxsReplies", o("questionId", q.get("zxsQuestionId"), "userId", u.get("id"), "name", u.get("name"), "reply_content", r.s("replyContent"),
                "reply_datetime", now(), "selected", "0"));
            return "回答成功";
        });
        s.on("v21/zxs/queryReplyByQuestionId", r -> { r.me(); return o("list", st.where("zxsReplies", "questionId", r.s("questionId"))); });
    }

    static List<JsonObject> groups(Store st, java.util.function.Predicate<JsonObject> p) {
        return st.where("adviserGroups", p).stream().map(g -> o("groupId", g.get("groupId"), "groupName", g.get("groupName"), "headPortraitUrl", g.get("headPortraitUrl"),
            "ownerUserId", g.get("ownerUserId"), "createDatetime", g.get("createDatetime"), "validity", g.get("validity"))).collect(Collectors.toList());
    }
    static JsonObject myGroup(Store st, Req r) {
        JsonObject g = st.need("adviserGroups", "groupId", r.s("groupId"), "小组");
        if (Store.num(g, "ownerUserId") != r.uid()) throw new Fail("小组不存在");
        return g;
    }
    static List<Long> ids(JsonObject row, String k) {
        List<Long> l = new ArrayList<>(); if (row.has(k)) for (JsonElement e : row.getAsJsonArray(k)) l.add(e.getAsLong()); return l;
    }
    static List<Long> idList(Req r, String k) {
        List<Long> l = new ArrayList<>(); JsonElement e = r.el(k);
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) l.add(x.getAsLong());
        return l;
    }
    static List<JsonObject> members(Store st, long uid, boolean indirect) {
        List<JsonObject> d = st.where("users", u -> Store.num(u, "pid") == uid && Store.num(u, "id") != uid);
        if (!indirect) return d;
        Set<Long> ds = d.stream().map(u -> Store.num(u, "id")).collect(Collectors.toSet());
        return st.where("users", u -> ds.contains(Store.num(u, "pid")));
    }
    static boolean bought(Store st, JsonObject u) { return st.first("purchases", "userId", Store.num(u, "id")) != null; }
    static JsonObject vipRow(Store st, JsonObject u) {
        boolean b = bought(st, u);
        return o("id", u.get("id"), "mobile", u.get("mobile"), "name", u.get("name"), "nickName", u.get("nickName"), "buy", b, "purchased", b ? "1" : "0", "selected", 0);
    }
    static JsonObject vip(Store st, Req r, boolean indirect) {
        List<JsonObject> all = members(st, r.uid(), indirect);
        List<JsonObject> l = all.stream().filter(u -> !"1".equals(r.s("type")) || bought(st, u)).map(u -> vipRow(st, u)).collect(Collectors.toList());
        return o("count", List.of(o("count", all.size(), "buyCount", all.stream().filter(u -> bought(st, u)).count())), "list", paged(l, r.i("page", 1), r.i("size", 10)));
    }
    static JsonObject paged(List<JsonObject> l, int pg, int size) {
        return o("rowList", page(l, pg, size), "totalRows", l.size(), "currentPage", pg, "pageSize", size, "pageCount", pages(l.size(), size));
    }
    static void joinFamily(Store st, JsonObject f, JsonObject u, String relation) {
        if (st.first("familyMembers", m -> Store.num(m, "familyTypeId") == Store.num(f, "id") && Store.num(m, "userId") == Store.num(u, "id")) != null) throw new Fail("该成员已在家庭中");
        st.insert("familyMembers", o("familyTypeId", f.get("id"), "userId", u.get("id"), "changeId", 0, "deleted", 0, "name", u.get("name"), "mobile", u.get("mobile"),
            "avatar", Store.str(u, "avatar"), "relationName", relation));
    }
    static JsonObject consultant(Store st, String id) {
        JsonObject z = st.first("users", "id", id);
        if (z == null || !z.has("isTeacher") || !z.get("isTeacher").getAsBoolean()) throw new Fail("咨询师不存在");
        return z;
    }
    /** A free question is open at once; a reward question only once its order is paid. */
    static boolean paid(Store st, JsonObject q) {
        return Store.dbl(q, "amount") <= 0 || st.first("orders", o -> Store.eq(o, "kind", "zxs") && Store.eq(o, "ref", Store.str(q, "id")) && Store.num(o, "status") == 1) != null;
    }
    static JsonObject questions(Store st, Req r, java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> l = st.where("zxsQuestions", p);
        Collections.reverse(l);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : l) {
            JsonObject y = q.deepCopy();
            y.addProperty("status", !paid(st, q) ? "0" : st.first("zxsReplies", "questionId", Store.str(q, "zxsQuestionId")) == null ? "1" : "2");
            out.add(y);
        }
        return paged(out, r.i("pageNumber", 1), r.i("pageSize", 20));
    }
}
