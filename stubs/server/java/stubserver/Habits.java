// Stand-in for the app's REST server: good habit (21-day targets), 21-day public punch card, animal quiz.
package stubserver;

import com.google.gson.*;
import java.time.LocalDate;
import java.util.*;
import static stubserver.StubServer.*;

final class Habits {
    static void register(StubServer s) {
        Store st = s.store;
        s.on("app/classify21days/getTopClassify", r -> o("list", st.where("habitClassify", "pid", 0)));
        s.on("app/classify21days/getSecondClassify", r -> o("list", st.where("habitClassify", "pid", r.s("pid"))));
        s.on("app/target21days/getTarget", r -> {
            JsonObject u = r.user(); String cid = r.s("classifyId", "0");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : st.where("habitTargets", x -> cid.equals("0") || Store.eq(x, "classifyId", cid))) {
                JsonObject y = t.deepCopy();
                y.addProperty("isUser", u != null && own(st, Store.num(u, "id"), Store.str(t, "id")) != null ? 1 : 0);
                y.addProperty("deleted", 0);
                l.add(y);
            }
            return o("list", l);
        });
        s.on("app/target21days/queryTargetDetail", r -> {
            JsonObject t = st.need("habitTargets", "id", r.s("targetId"), "目标");
            return o("target", List.of(t), "habit", st.where("habits", h -> Store.num(h, "targetId") == Store.num(t, "id") && !h.has("userId")));
        });
        s.on("app/images21days/queryImage", r -> o("list", st.rows("habitImages")));
        s.on("app/target21days/addOwnTargetById", r -> {
            long uid = r.uid();
            JsonObject t = st.need("habitTargets", "id", r.s("targetId"), "目标");
            if (own(st, uid, r.s("targetId")) != null) return status(false, "该目标已在进行中");
            if (r.s("habitIds").replace(",", "").isEmpty() && r.s("content").replace(",", "").isEmpty()) return status(false, "请选择习惯");
            String[] ids = r.s("habitIds").split(",", -1), imgs = r.s("image").split(",", -1), names = r.s("content").split(",", -1);
            for (int i = 0; i < ids.length; i++) if (ids[i].isEmpty() && i < names.length && !names[i].isEmpty())
                ids[i] = Store.str(st.insert("habits", o("targetId", t.get("id"), "title", names[i], "content", names[i], "image", i < imgs.length ? imgs[i] : "", "userId", uid)), "id");
            st.insert("ownTargets", o("userId", uid, "targetId", t.get("id"), "tId", t.get("id"), "targetName", t.get("title"),
                "image", Store.str(t, "image"), "content", r.s("content"), "habitIds", String.join(",", ids), "time", now(), "deleted", 0));
            return status(true, "添加成功");
        });
        s.on("app/target21days/queryOwnTarget", r -> { long uid = r.uid(); return o("targetRecord", st.where("ownTargets", "userId", uid)); });
        s.on("app/target21days/deleteOwnTarget", r -> {
            long uid = r.uid();
            JsonObject ot = st.first("ownTargets", x -> Store.num(x, "userId") == uid && (Store.eq(x, "id", r.s("id")) || Store.eq(x, "targetId", r.s("targetId"))));
            if (ot == null) throw new Fail("目标不存在");
            drop(st, uid, ot);
            return o("list", st.rows("habitImages"));
        });
        s.on("app/targetRecord/delete21days", r -> {
            long uid = r.uid(); JsonObject ot = own(st, uid, r.s("targetId"));
            if (ot == null) return status(false, "目标不存在");
            drop(st, uid, ot);
            return status(true, "删除成功");
        });
        s.on("app/targetRecord/restart21days", r -> {
            long uid = r.uid(); JsonObject ot = own(st, uid, r.s("targetId"));
            if (ot == null) return status(false, "目标不存在");
            st.remove("clocks", x -> Store.num(x, "userId") == uid && Store.eq(x, "targetId", r.s("targetId")));
            ot.addProperty("time", now());
            return status(true, "已重新开始");
        });
        s.on("app/clock21days/clock", r -> {
            long uid = r.uid(); JsonObject ot = own(st, uid, r.s("targetId"));
            if (ot == null) return status(false, "目标不存在");
            if (!Arrays.asList(Store.str(ot, "habitIds").split(",")).contains(r.s("habitId"))) return status(false, "习惯不存在");
            String d = today();
            if (st.first("clocks", x -> Store.num(x, "userId") == uid && Store.eq(x, "habitId", r.s("habitId")) && Store.eq(x, "targetId", r.s("targetId")) && Store.str(x, "date").equals(d)) != null)
                return status(false, "今天已打卡");
            st.insert("clocks", o("userId", uid, "targetId", r.i("targetId", 0), "habitId", r.i("habitId", 0), "date", d, "deleted", 0, "type", r.s("type", "yes")));
            return status(true, "打卡成功");
        });
        s.on("app/targetRecord/queryRecordDetail", r -> {
            long uid = r.uid(); JsonObject ot = own(st, uid, r.s("targetId"));
            if (ot == null) return o("habit", List.of(), "list", List.of(), "target", List.of(), "gift", List.of()); // not (or no longer) running: nothing recorded
            List<JsonObject> clocks = st.where("clocks", x -> Store.num(x, "userId") == uid && Store.eq(x, "targetId", r.s("targetId")));
            List<JsonObject> hs = new ArrayList<>();
            for (JsonObject h : ownHabits(st, ot)) {
                JsonObject y = h.deepCopy(); y.addProperty("userId", String.valueOf(uid)); y.addProperty("isDetail", 0); y.addProperty("deleted", 0);
                y.addProperty("select", clocks.stream().anyMatch(c -> Store.num(c, "habitId") == Store.num(h, "id") && Store.str(c, "date").equals(today())));
                hs.add(y);
            }
            clocks.removeIf(c -> !Store.str(c, "date").equals(today()));
            return o("habit", hs, "list", clocks, "target", List.of(targetRow(ot)), "gift", st.where("gifts", x -> Store.num(x, "userId") == uid && Store.eq(x, "targetId", r.s("targetId"))));
        });
        s.on("app/targetRecord/queryDaKa", r -> {
            long uid = r.uid(); JsonObject ot = own(st, uid, r.s("targetId"));
            if (ot == null) throw new Fail("目标不存在");
            LocalDate start = LocalDate.parse(Store.str(ot, "time").substring(0, 10));
            List<JsonObject> clock = new ArrayList<>(), habit = new ArrayList<>();
            for (JsonObject h : ownHabits(st, ot)) {
                List<JsonObject> recs = new ArrayList<>();
                for (int i = 0; i < 21; i++) {
                    String d = start.plusDays(i).toString();
                    boolean done = st.first("clocks", x -> Store.num(x, "userId") == uid && Store.num(x, "habitId") == Store.num(h, "id") && Store.eq(x, "targetId", r.s("targetId")) && Store.str(x, "date").equals(d)) != null;
                    recs.add(o("date", d, "hId", h.get("id"), "status", done ? "1" : "0"));
                }
                clock.add(o("id", h.get("id"), "name", h.get("title"), "icon", h.get("image"), "records", recs));
                JsonObject y = h.deepCopy(); y.addProperty("userId", uid); y.addProperty("isDetail", 0); y.addProperty("deleted", 0); habit.add(y);
            }
            return o("clock", clock, "habit", habit, "report", clock, "target", List.of(targetRow(ot)));
        });
        s.on("app/gift21days/list", r -> { long uid = r.uid(); return st.where("gifts", x -> Store.num(x, "userId") == uid && Store.eq(x, "targetId", r.s("targetId"))); });
        s.on("app/gift21days/add", r -> {
            long uid = r.uid();
            if (r.s("name").isEmpty()) return status(false, "请输入礼物名称");
            JsonObject g = r.s("giftId").isEmpty() ? null : st.first("gifts", x -> Store.num(x, "userId") == uid && Store.eq(x, "id", r.s("giftId")));
            if (g == null) g = st.insert("gifts", o("userId", uid, "deleted", 0));
            for (String k : new String[]{"type", "num", "targetId", "status"}) g.addProperty(k, r.i(k, 0));
            g.addProperty("name", r.s("name")); g.addProperty("image", r.s("image")); g.addProperty("time", now());
            return status(true, "保存成功");
        });
        s.on("app/write21days/add", r -> {
            JsonObject u = r.me();
            if (r.s("content").isEmpty()) return status(false, "请输入内容");
            JsonElement im = r.el("image");
            List<String> imgs = new ArrayList<>();
            if (im.isJsonArray()) for (JsonElement e : im.getAsJsonArray()) imgs.add(e.getAsString()); else if (!im.isJsonNull()) imgs.add(im.getAsString());
            st.insert("actions", o("userId", u.get("id"), "username", u.get("nickName"), "avatar", u.get("avatar"), "content", r.s("content"),
                "image", GSON.toJson(imgs), "targetId", r.i("targetId", 0), "time", now(), "deleted", 0));
            return status(true, "发布成功");
        });
        s.on("app/write21days/queryAll", r -> { List<JsonObject> l = st.rows("actions"); Collections.reverse(l); return l; });
        s.on("app/knowledge21days/queryClassify", r -> o("list", st.rows("knowledgeClassify")));
        s.on("app/knowledge21days/queryKnowledge", r -> o("list", st.where("knowledge", x -> r.s("classifyId").isEmpty() || Store.eq(x, "classifyId", r.s("classifyId")))));
        s.on("app/knowledge21days/{id}", r -> st.need("knowledge", "id", r.s("id"), "文章"));
        // 21-day public punch card
        s.on("v21/signIn/signIn", r -> {
            long uid = r.uid();
            if (st.first("signIns", x -> Store.num(x, "userId") == uid && Store.str(x, "date").equals(today())) == null)
                st.insert("signIns", o("userId", uid, "date", today(), "sentence", sentence(st, today()), "time", now()));
            return o("signInCount", st.where("signIns", "userId", uid).size());
        });
        s.on("v21/signIn/count", r -> o("count", st.where("signIns", "userId", r.uid()).size()));
        s.on("v21/signIn/list", r -> {
            long uid = r.uid();
            LocalDate end = LocalDate.parse(r.s("end", today())), d = LocalDate.parse(r.s("begin", end.minusDays(20).toString()));
            if (d.isBefore(end.minusDays(400))) d = end.minusDays(400);
            List<JsonObject> l = new ArrayList<>(); int n = 0;
            for (; !d.isAfter(end); d = d.plusDays(1)) {
                String ds = d.toString();
                boolean sg = st.first("signIns", x -> Store.num(x, "userId") == uid && Store.str(x, "date").equals(ds)) != null;
                if (sg) n++;
                l.add(o("dateString", ds, "isSign", sg ? 1 : 0, "signCount", n));
            }
            return o("list", l);
        });
        s.on("v21/signIn/sentence", r -> o("list", List.of(o("sentence", sentence(st, today())))));
        s.on("v21/signIn/sentence20", r -> o("list", st.rows("signSentences")));
        s.on("v21/signIn/sentenceList", r -> {
            long uid = r.uid(); String b = r.s("beginDate", "0000"), e = r.s("endDate", "9999");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : st.where("signIns", "userId", uid)) {
                String d = Store.str(x, "date");
                if (d.compareTo(b) >= 0 && d.compareTo(e) <= 0) l.add(o("date", d, "s", List.of(o("sentence", x.get("sentence")))));
            }
            Collections.reverse(l);
            return o("list", l);
        });
        s.on("v21/signIn/rankingList1", r -> {
            r.me();
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject u : st.rows("users")) {
                List<JsonObject> si = st.where("signIns", "userId", Store.num(u, "id"));
                if (si.isEmpty()) continue;
                l.add(o("userId", u.get("id"), "name", u.get("name"), "nick_name", u.get("nickName"), "avatar", u.get("avatar"),
                    "signInCount", si.size(), "signDate", Store.str(si.get(si.size() - 1), "date")));
            }
            l.sort(Comparator.comparingLong((JsonObject x) -> Store.num(x, "signInCount")).reversed());
            return o("rankingList", l);
        });
        // animal quiz: two tries a course, two more for every member the user brought in; 202 once every course is passed
        s.on("animal/course/{userId}", r -> {
            long uid = r.uid(); List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : st.rows("animalCurricula")) {
                JsonObject y = c.deepCopy();
                List<JsonObject> rec = st.where("animalRecords", x -> Store.num(x, "u_id") == uid && Store.num(x, "c_id") == Store.num(c, "id"));
                y.addProperty("is_success", rec.stream().anyMatch(x -> Store.num(x, "is_success") == 1) ? 1 : rec.isEmpty() ? 2 : 0);
                y.addProperty("num", triesLeft(st, uid, c));
                l.add(y);
            }
            return l;
        });
        H count = r -> {
            long uid = r.uid();
            int passed = 0, all = st.rows("animalCurricula").size();
            for (JsonObject c : st.rows("animalCurricula"))
                if (st.first("animalRecords", x -> Store.num(x, "u_id") == uid && Store.num(x, "c_id") == Store.num(c, "id") && Store.num(x, "is_success") == 1) != null) passed++;
            return coded(passed, all > 0 && passed == all ? 202 : 200, passed == all ? "恭喜您全部挑战成功" : "");
        };
        s.on("animal/challenge/{userId}", count);
        s.on("animal/click/{userId}", count);
        s.on("animal/topic", r -> {
            r.me();
            List<JsonObject> ts = st.where("animalTopics", "c_id", r.s("c_id"));
            JsonObject t = st.first("animalTopics", x -> Store.eq(x, "c_id", r.s("c_id")) && Store.num(x, "rank") == r.i("rank", 0) + 1);
            if (t == null) return coded(null, 203, "答题结束");
            JsonObject y = t.deepCopy(); y.addProperty("total", ts.size()); y.add("curriculum_id", t.get("c_id"));
            return coded(y, 200, "");
        });
        s.on("animal/answer", r -> {
            long uid = r.uid();
            if (r.body.has("answer")) {   // one question at a time (AnimalGangsTestMessageActivity): c_id is the question's id
                JsonObject t = st.need("animalTopics", "id", r.s("c_id"), "题目"); String right = "";
                for (JsonElement op : t.getAsJsonArray("answer")) if (Store.num(op.getAsJsonObject(), "is_correct") == 1) right = Store.str(op.getAsJsonObject(), "answer");
                if (!right.equals(r.s("answer").trim())) { JsonObject w = coded(null, 201, "回答错误").body.getAsJsonObject(); w.addProperty("answer", right); return new Raw(w); }
                boolean last = st.first("animalTopics", x -> Store.num(x, "c_id") == Store.num(t, "c_id") && Store.num(x, "rank") > Store.num(t, "rank")) == null;
                return coded(o("r_id", r.s("r_id"), "rank", Store.str(t, "rank")), last ? 204 : 200, last ? "恭喜闯关成功" : "");
            }
            JsonObject cur = st.need("animalCurricula", "id", r.s("c_id", r.s("topicId")), "关卡");
            if (triesLeft(st, uid, cur) <= 0) throw new Fail("挑战次数已用完");
            JsonElement ut = r.body.has("user_topic") ? r.el("user_topic") : r.el("topic");
            List<JsonObject> ts = st.where("animalTopics", "c_id", Store.num(cur, "id"));
            int branch = 0; StringBuilder wrong = new StringBuilder(), rights = new StringBuilder();
            for (JsonObject t : ts) {
                String right = "", given = null;
                for (JsonElement op : t.getAsJsonArray("answer")) if (Store.num(op.getAsJsonObject(), "is_correct") == 1) right = Store.str(op.getAsJsonObject(), "answer");
                if (ut.isJsonArray()) for (JsonElement e : ut.getAsJsonArray())
                    if (Store.eq(e.getAsJsonObject(), "topic", Store.num(t, "rank"))) given = Store.str(e.getAsJsonObject(), "user_answer").trim();
                if (right.equals(given)) branch += (int) Store.num(t, "branch");
                else { wrong.append(Store.num(t, "rank")).append(','); rights.append(right).append(','); }
            }
            boolean okk = !ts.isEmpty() && wrong.length() == 0;
            JsonObject rec = st.insert("animalRecords", o("u_id", uid, "c_id", cur.get("id"), "curriculum_id", cur.get("id"), "curriculum", cur.get("curriculum"), "branch", branch,
                "wrong_topic", wrong.toString(), "use_time", r.s("use_time", "0"), "is_success", okk ? 1 : 0, "create_time", now()));
            return coded(o("r_id", rec.get("id"), "rank", ts.size(), "fenshu", branch, "use_time", r.s("use_time", "0"), "branch", branch, "wrong_topic", wrong.toString(),
                "answer", rights.toString(), "num", triesLeft(st, uid, cur)), okk ? 200 : 201, okk ? "恭喜闯关成功" : "闯关失败");
        });
        s.on("animal/record/{userId}", r -> { long uid = r.uid(); List<JsonObject> l = st.where("animalRecords", "u_id", uid); Collections.reverse(l); return l; });
    }

    static long triesLeft(Store st, long uid, JsonObject cur) {
        long used = st.where("animalRecords", x -> Store.num(x, "u_id") == uid && Store.num(x, "c_id") == Store.num(cur, "id")).size();
        return Math.max(0, 2 * (1 + st.where("users", "pid", uid).size()) - used);
    }
    static JsonObject own(Store st, long uid, String targetId) { return st.first("ownTargets", x -> Store.num(x, "userId") == uid && Store.eq(x, "targetId", targetId)); }
    static void drop(Store st, long uid, JsonObject ot) {
        long tid = Store.num(ot, "targetId");
        st.remove("ownTargets", x -> x == ot);
        st.remove("clocks", x -> Store.num(x, "userId") == uid && Store.num(x, "targetId") == tid);
    }
    static List<JsonObject> ownHabits(Store st, JsonObject ot) {
        List<String> ids = Arrays.asList(Store.str(ot, "habitIds").split(","));
        return st.where("habits", h -> ids.contains(Store.str(h, "id")));
    }
    static JsonObject targetRow(JsonObject ot) { return o("id", ot.get("id"), "targetId", ot.get("targetId"), "time", ot.get("time"), "userId", ot.get("userId"), "deleted", 0); }
    static String sentence(Store st, String day) {
        List<JsonObject> l = st.rows("signSentences");
        return l.isEmpty() ? "" : Store.str(l.get(Math.floorMod(day.hashCode(), l.size())), "sentence");
    }
}
