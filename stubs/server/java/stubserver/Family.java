// Stand-in for the app's REST server: family archive and questionnaire, study notes / diary / messages (v21/share).
package stubserver;

import com.google.gson.*;
import java.util.*;
import static stubserver.StubServer.*;

final class Family {
    static final String[] ARCHIVE = {"attr1", "attr2", "attr3", "attr4", "attr5", "childAge", "childName", "childSex", "fatherName", "fatherPhone",
        "headImg", "motherName", "motherPhone", "remark", "wx"};

    static void register(StubServer s) {
        Store st = s.store;
        s.on("v21/home/my", r -> {
            long uid = r.uid();
            JsonObject a = st.first("archives", "familyUserId", uid);
            List<JsonObject> ans = new ArrayList<>();
            for (JsonObject x : st.where("homeAnswers", "userId", uid)) {
                JsonObject q = st.first("homeQuestions", "questionId", Store.num(x, "questionId"));
                ans.add(o("question_id", x.get("questionId"), "question_body", q == null ? "" : Store.str(q, "questionBody"), "answer", x.get("answer")));
            }
            return o("archive", a == null ? List.of() : List.of(a), "answer", ans, "isAnswered", !ans.isEmpty());
        });
        s.on("v21/home/archives/update", r -> {
            long uid = r.uid();
            JsonObject a = st.first("archives", "familyUserId", uid);
            if (a == null) a = st.insert("archives", o("familyUserId", uid, "createDatetime", now()));
            for (String k : ARCHIVE) if (r.body.has(k) || r.q.containsKey(k)) a.addProperty(k, r.s(k));
            return status(true, "保存成功");
        });
        s.on("v21/home/question/list", r -> {
            long uid = r.uid(); List<JsonObject> l = new ArrayList<>();
            for (JsonObject q : st.rows("homeQuestions")) {
                JsonObject y = q.deepCopy();
                JsonObject a = st.first("homeAnswers", x -> Store.num(x, "userId") == uid && Store.num(x, "questionId") == Store.num(q, "questionId"));
                y.addProperty("questionAnswer", a == null ? "" : Store.str(a, "answer"));
                y.addProperty("questionType", Store.str(q, "questionType"));
                l.add(y);
            }
            return l;
        });
        s.on("v21/home/answer/update", r -> {
            long uid = r.uid();
            JsonElement list = r.el("answerList");
            if (!list.isJsonArray() || list.getAsJsonArray().size() == 0) return status(false, "请作答");
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject(); long qid = Store.num(a, "questionId");
                if (st.first("homeQuestions", "questionId", qid) == null) return status(false, "问题不存在");
                st.remove("homeAnswers", x -> Store.num(x, "userId") == uid && Store.num(x, "questionId") == qid);
                st.insert("homeAnswers", o("userId", uid, "questionId", qid, "answer", Store.str(a, "answer")));
            }
            return status(true, "提交成功");
        });
        s.on("v21/share/all", r -> shares(st, r, null));
        s.on("v21/share/my", r -> shares(st, r, r.uid()));
        s.on("v21/share/publish", r -> {
            JsonObject u = r.me();
            if (r.s("content").trim().isEmpty()) throw new Fail("请输入内容");
            JsonObject row = o("userId", u.get("id"), "createUserId", u.get("id"), "nickName", u.get("nickName"), "lessonId", r.s("lessonId"), "shareType", r.s("shareType"),
                "content", r.s("content"), "shareDate", r.s("shareDate", now()), "createDatetime", now());
            for (String k : new String[]{"attr1", "attr2", "attr3", "attr4", "attr5"}) row.addProperty(k, r.s(k));
            if (Store.str(row, "attr3").isEmpty()) row.addProperty("attr3", Store.str(u, "avatar"));
            st.insert("shares", row);
            row.addProperty("shareId", Store.num(row, "id"));
            return "发布成功";
        });
        s.on("v21/share/delete/{id}", r -> {
            long uid = r.uid();
            if (!st.remove("shares", x -> Store.eq(x, "id", r.s("id")) && Store.num(x, "userId") == uid)) throw new Fail("笔记不存在");
            return "删除成功";
        });
    }

    static JsonObject shares(Store st, Req r, Long uid) {
        String lesson = r.s("lessonId"), type = r.s("shareType"); int size = r.i("pageSize", 10), pg = r.i("pageNumber", 1);
        List<JsonObject> l = st.where("shares", x -> (uid == null || Store.num(x, "userId") == uid) && (lesson.isEmpty() || Store.eq(x, "lessonId", lesson))
            && (type.isEmpty() || Store.eq(x, "shareType", type)));
        l.sort(Comparator.comparing((JsonObject x) -> Store.str(x, "shareDate")).reversed());
        return o("rowList", page(l, pg, size), "totalRows", l.size(), "currentPage", pg, "pageSize", size, "pageCount", pages(l.size(), size));
    }
}
