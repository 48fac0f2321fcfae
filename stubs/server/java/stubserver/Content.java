// Stand-in for the app's REST server: config documents, articles, posters, circles, books, file upload.
package stubserver;

import com.google.gson.*;
import java.util.*;
import static stubserver.StubServer.*;

final class Content {
    static void register(StubServer s) {
        Store st = s.store;
        s.on("{doc}", r -> {
            JsonObject docs = st.obj("docs");
            String name = r.vars.get("doc");
            if (!docs.has(name)) throw new Fail("接口不存在: " + name);
            return docs.get(name);
        });
        s.on("tool/oss/upload", r -> upload(st, r));
        s.on("oss/signUpload", r -> upload(st, r));
        // articles (boutique reading)
        s.on("article/cate", r -> o("list", st.rows("articleCates")));
        s.on("article/list/{id}/{page}", r -> {
            List<JsonObject> all = st.where("articles", "cateId", r.s("id"));
            int page = r.i("page", 1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : page(all, page, 10)) rows.add(o("id", a.get("id"), "title", a.get("title"), "thumb", a.get("thumb"), "click", a.get("click")));
            return o("list", rows, "count", all.size(), "pageNum", page);
        });
        s.on("article/detail/{id}", r -> {
            JsonObject a = st.need("articles", "id", r.s("id"), "文章");
            Store.inc(a, "click", 1);
            return o("list", o("id", a.get("id"), "title", a.get("title"), "content", a.get("content")));
        });
        // posters
        s.on("poster/cate", r -> st.where("posterCates", "pid", 0));
        s.on("poster/cate/{id}", r -> st.where("posterCates", "pid", r.s("id")));
        H posters = r -> {
            String cate = r.s("two", "0").equals("0") ? r.s("id", r.s("one")) : r.s("two");
            List<JsonObject> all = st.where("posters", "cateId", cate);
            int page = r.i("page", 1);
            return o("list", page(all, page, 10), "count", all.size(), "pageNum", pages(all.size(), 10));
        };
        s.on("poster/list/{id}", posters);
        s.on("poster/list/{id}/{page}", posters);
        s.on("poster/list/{one}/{two}/{page}", posters);
        H share = r -> alias(st.need("sharePosters", "id", r.s("id"), "海报"));
        s.on("share/list/{id}", share);
        s.on("share/list", share);
        // circles
        s.on("app/circleClassify/list", r -> { List<JsonObject> l = st.rows("circles"); return o("rows", l, "total", l.size()); });
        s.on("app/circlePost/list", r -> {
            String cid = r.s("ircleId", r.s("circleId"));
            List<JsonObject> all = st.where("posts", p -> cid.isEmpty() || Store.eq(p, "fid", cid));
            Comparator<JsonObject> byDate = Comparator.comparing(p -> Store.str(p, "dateline"));
            all.sort(r.i("status", 0) == 1 ? Comparator.<JsonObject>comparingLong(p -> Store.num(p, "reader") + Store.num(p, "comments")).reversed() : byDate.reversed());
            return o("rows", page(all, r.i("page", 1), r.i("limit", 10)), "total", all.size());
        });
        s.on("app/circlePost/{id}", r -> {
            JsonObject p = st.need("posts", "id", r.s("id"), "帖子");
            Store.inc(p, "reader", 1);
            return p;
        });
        s.on("app/circlePost", r -> {
            JsonObject u = r.me();
            if (r.s("message").isEmpty() && r.s("subject").isEmpty()) throw new Fail("请输入内容");
            st.insert("posts", o("fid", r.i("fid", 0), "subject", r.s("subject", r.s("text")), "message", r.s("message"),
                "attr1", r.s("attr1", Store.str(u, "avatar")), "attr2", r.s("attr2"), "author", r.s("author", Store.str(u, "nickName")),
                "userId", u.get("id"), "dateline", now(), "reader", 0, "comments", 0, "likes", 0, "deleted", 0, "invisible", 0, "statuses", 1, "stick", 0));
            return statusBean("发布成功");
        });
        s.on("app/postComment/list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : st.where("postComments", x -> Store.eq(x, "postId", r.s("postId")) && Store.num(x, "pid") == 0))
                out.add(o("comment", c, "replys", st.where("postComments", "pid", Store.num(c, "id"))));
            return out;
        });
        s.on("app/postComment", r -> {
            JsonObject u = r.me();
            JsonObject p = st.need("posts", "id", r.s("postId"), "帖子");
            if (r.s("commentContent").isEmpty()) throw new Fail("请输入评论内容");
            if (r.i("pid", 0) != 0) st.need("postComments", "id", r.s("pid"), "评论");
            st.insert("postComments", o("postId", p.get("id"), "pid", r.i("pid", 0), "authorid", u.get("id"), "author", r.s("author", Store.str(u, "nickName")),
                "headImg", r.s("headImg", Store.str(u, "avatar")), "commentContent", r.s("commentContent"), "dateline", now(), "deleted", 0, "status", 1));
            Store.inc(p, "comments", 1);
            return statusBean("评论成功");
        });
        // books
        s.on("book/list", r -> st.rows("books"));
        s.on("book/createOrder", r -> {
            JsonObject u = r.me();
            JsonArray det = r.el("details").isJsonArray() ? r.el("details").getAsJsonArray() : new JsonArray();
            if (det.size() == 0) throw new Fail("请选择图书");
            JsonObject ord = r.el("order").isJsonObject() ? r.el("order").getAsJsonObject() : new JsonObject();
            if (Store.str(ord, "contactName").isEmpty() || Store.str(ord, "contactPhone").isEmpty() || Store.str(ord, "contactAddress").isEmpty()) throw new Fail("请填写收货信息");
            double amount = 0; JsonArray lines = new JsonArray();
            for (JsonElement e : det) {
                JsonObject d = e.getAsJsonObject();
                JsonObject b = st.need("books", "bookId", Store.str(d, "bookId"), "图书");
                long qn = Math.max(1, Store.num(d, "quantity"));
                amount += Store.dbl(b, "unitprice") * qn;
                lines.add(o("bookId", b.get("bookId"), "bookName", b.get("bookName"), "quantity", qn, "unitprice", b.get("unitprice")));
            }
            String id = "BK" + System.currentTimeMillis() + st.code(3);
            st.insert("bookOrders", o("orderId", id, "purchaseUserId", u.get("id"), "amount", Math.round(amount * 100) / 100.0,
                "contactName", Store.str(ord, "contactName"), "contactPhone", Store.str(ord, "contactPhone"), "contactAddress", Store.str(ord, "contactAddress"),
                "contactAddressId", Store.str(ord, "contactAddressId"), "purchaseMemo", Store.str(ord, "purchaseMemo"), "orderDetail", lines,
                "createDate", java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString(), "status", 0, "statusName", "待付款", "payType", r.i("payType", 3),
                "deliveryDate", "", "deliveryMemo", "", "deliveryUserId", "", "expressCompanyName", "", "expressNumber", ""));
            return id;
        });
        s.on("book/payRequest", r -> {
            JsonObject u = r.me();
            JsonObject b = st.need("bookOrders", "orderId", r.s("orderId"), "订单");
            if (Store.num(b, "purchaseUserId") != Store.num(u, "id")) throw new Fail("订单不存在");
            if (Store.num(b, "status") == 1) throw new Fail("订单已支付");
            JsonObject pay = Courses.order(st, u, "book", Store.dbl(b, "amount"), r.s("orderId"), null, r.i("payType", 3));
            pay.add("jsapiRequest", pay.get("AppRequest"));
            return pay;
        });
        s.on("book/queryMyOrder", r -> {
            List<JsonObject> l = st.where("bookOrders", "purchaseUserId", r.uid());
            Collections.reverse(l);
            return l;
        });
    }

    static String upload(Store st, Req r) {
        r.me();
        if (r.file == null) throw new Fail("请选择文件");
        String name = r.s("name", r.fileName == null ? "" : r.fileName).replaceAll("[^\\w.-]", "_");
        if (name.isEmpty() || st.files.containsKey(name)) name = System.currentTimeMillis() + "_" + st.code(4) + "_" + (name.isEmpty() ? "file" : name);
        st.files.put(name, r.file);
        return st.base + "/files/" + name;
    }
}
