// Stand-in for the app's REST server: sign-in, captcha and SMS gateway, registration, user data and roles.
package stubserver;

import com.google.gson.*;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import javax.imageio.ImageIO;
import static stubserver.StubServer.*;

final class Account {
    static { System.setProperty("java.awt.headless", "true"); }
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static void register(StubServer s) {
        Store st = s.store;
        s.on("auth/captcha", r -> {
            String mobile = r.s("mobile");
            if (mobile.isEmpty()) throw new Fail("请输入手机号");
            StringBuilder c = new StringBuilder();
            for (int i = 0; i < 4; i++) c.append(CAPTCHA_CHARS.charAt(st.rnd.nextInt(CAPTCHA_CHARS.length())));
            st.captchas.put(mobile, c.toString());
            return Base64.getEncoder().encodeToString(png(c.toString(), 120, 48));
        });
        s.on("auth/smsCode", r -> {
            String mobile = r.s("mobile"), cap = st.captchas.get(mobile);
            if (cap == null || !cap.equalsIgnoreCase(r.s("captcha"))) throw new Fail("图形验证码错误");
            st.captchas.remove(mobile);
            sendSms(st, mobile);
            return null;
        });
        s.on("app/familyUser/sendCode", r -> {
            if (r.s("mobile").isEmpty()) throw new Fail("请输入手机号");
            sendSms(st, r.s("mobile"));
            return "验证码已发送";
        });
        s.on("auth/loginByPassword", r -> {
            JsonObject u = st.first("users", "mobile", r.s("mobile"));
            if (u == null || !Store.str(u, "password").equals(r.s("password"))) throw new Fail("手机号或密码错误");
            return login(st, u);
        });
        s.on("auth/loginBySmsCode", r -> {
            JsonObject u = st.first("users", "mobile", r.s("mobile"));
            if (u == null) throw new Fail("该手机号未注册");
            checkSms(st, r.s("mobile"), r.s("smsCode"));
            return login(st, u);
        });
        s.on("user/queryGeneralizeCode", r -> {
            JsonObject u = st.first("users", "generalizeCode", r.s("generalizeCode"));
            if (u == null) throw new Fail("邀请码不存在");
            return o("id", u.get("id"), "name", u.get("name"), "nickName", u.get("nickName"), "generalizeCode", u.get("generalizeCode"));
        });
        s.on("user/register", r -> {
            String mobile = r.s("mobile");
            if (mobile.isEmpty() || r.s("password").isEmpty() || r.s("name").isEmpty()) throw new Fail("请填写完整信息");
            if (st.first("users", "mobile", mobile) != null) throw new Fail("该手机号已注册");
            checkSms(st, mobile, r.s("smsCode"));
            JsonObject ref = st.first("users", "generalizeCode", r.s("fuserId"));
            if (ref == null && r.s("fuserId").matches("\\d+")) ref = st.byId("users", Long.parseLong(r.s("fuserId")));
            String code; do { code = "U" + st.code(5); } while (st.first("users", "generalizeCode", code) != null);
            st.insert("users", o("mobile", mobile, "password", r.s("password"), "name", r.s("name"), "nickName", r.s("name"),
                "relation", r.s("relation", "本人"), "channel", r.s("channel"), "pid", ref == null ? 0 : Store.num(ref, "id"),
                "generalizeCode", code, "avatar", st.base + "/files/avatar.png", "sex", 0, "integral", 0,
                "createdTime", now(), "updatedTime", now(), "isAgent", false, "isCommissioner", false, "isTeacher", false,
                "isDirector", false, "userTypeName", ""));
            return null;
        });
        s.on("auth/updatePassword", r -> {
            JsonObject u = st.need("users", "mobile", r.s("mobile"), "用户");
            if (r.s("password").isEmpty()) throw new Fail("请输入新密码");
            checkSms(st, r.s("mobile"), r.s("smsCode"));
            u.addProperty("password", r.s("password"));
            u.addProperty("updatedTime", now());
            st.tokens.values().removeIf(id -> id == Store.num(u, "id"));
            return null;
        });
        s.on("auth/apkVersion", r -> st.obj("appVersion"));
        s.on("user/myData", r -> view(r.me()));
        s.on("app/familyUser/list", r -> { JsonObject u = r.me(); return o("id", u.get("id"), "attr2", Store.str(u, "attr2"), "avatar", u.get("avatar"), "mobile", u.get("mobile"), "nickName", u.get("nickName"), "dignity", Store.num(u, "dignity")); });
        s.on("app/familyUser/updateuserInfo", r -> {
            JsonObject u = r.me();
            for (String k : new String[]{"attr2", "nickName", "avatar", "dignity"}) if (!r.s(k).isEmpty()) u.addProperty(k, r.s(k));
            return view(u);
        });
        s.on("app/familyUser/updateMobile", r -> {
            JsonObject u = r.me();
            String nm = r.s("newmobile", r.s("mobile"));
            checkSms(st, nm, r.s("usercode"));
            if (st.first("users", "mobile", nm) != null) throw new Fail("该手机号已注册");
            u.addProperty("mobile", nm);
            return "修改成功";
        });
        s.on("user/ifAgent", r -> o("isAgent", r.me().get("isAgent").getAsBoolean(), "baseId", r.uid()));
        s.on("user/ifCommissioner", r -> r.me().get("isCommissioner").getAsBoolean());
        s.on("user/isTeacher", r -> r.me().get("isTeacher").getAsBoolean());
        s.on("v21/lecture/check", r -> r.me().get("isTeacher").getAsBoolean());
        s.on("v21/user/isMingpianDirector", r -> r.me().get("isDirector").getAsBoolean());
        s.on("user/chuangfuType", r -> {
            JsonObject u = r.me();
            String t = Store.str(u, "userTypeName");
            return o("userId", u.get("id"), "userType", t.isEmpty() ? "" : "1", "userTypeName", t.isEmpty() ? null : t, "isValid", t.isEmpty() ? "X" : "Y",
                "benefitAmount", Wallet.profitTotal(st, Store.num(u, "id")), "withdrawAmount", Wallet.withdrawn(st, Store.num(u, "id")),
                "createDate", u.get("createdTime"), "createMemo", "", "createUserName", "");
        });
        s.on("user/wxQrCode", r -> o("url", st.base + "/files/qr_" + Store.str(r.me(), "generalizeCode") + ".png"));
        s.on("v21/user/myProfile", r -> o("id", r.uid(), "wxQrCode", Store.str(r.me(), "wxQrCode")));
        s.on("v21/user/vx_qr_code/update", r -> { r.me().addProperty("wxQrCode", r.s("wxQrCode")); JsonObject o = ok(statusBean("修改成功")); o.addProperty("message", "修改成功"); return new Raw(o); });
        s.on("app/personalIdentification/submit", r -> {
            JsonObject u = r.me();
            if (r.s("name").isEmpty() || r.s("cardNo").isEmpty()) throw new Fail("请填写完整信息");
            checkSms(st, r.s("mobile"), r.s("code"));
            st.remove("identifications", x -> Store.num(x, "userId") == Store.num(u, "id"));
            st.insert("identifications", o("userId", u.get("id"), "kind", "personal", "name", r.s("name"), "mobile", r.s("mobile"),
                "cardNo", r.s("cardNo"), "frontImage", r.s("frontImage"), "contraryImage", r.s("contraryImage"), "identity", r.s("identity", "1"), "date", now()));
            return null;
        });
        s.on("app/companyIdentification/submit", r -> {
            JsonObject u = r.me();
            if (r.s("enterpriseName").isEmpty()) throw new Fail("请填写企业名称");
            st.insert("identifications", o("userId", u.get("id"), "kind", "company", "name", r.s("enterpriseName"), "cardNo", r.s("enterpriseNum"), "date", now()));
            return null;
        });
    }

    /**
     * The code is only printed to standard output and kept in memory, whereas a real SMS gateway
     * would send it to the phone.
     */
    static void sendSms(Store st, String mobile) {
        String c = st.code(6);
        st.sms.put(mobile, c);
        System.out.println("[stub sms] " + mobile + " -> " + c);
    }
    static void checkSms(Store st, String mobile, String code) {
        String c = st.sms.get(mobile);
        if (c == null || !c.equals(code)) throw new Fail("短信验证码错误");
        st.sms.remove(mobile);
    }
    static JsonObject login(Store st, JsonObject u) {
        String tok = java.util.UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(tok, Store.num(u, "id"));
        JsonObject v = view(u);
        v.addProperty("jwtToken", tok);
        return v;
    }
    static JsonObject view(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("password");
        for (String k : new String[]{"attr2", "attr4", "wxOpenId", "relation", "nickName", "avatar"}) if (!v.has(k)) v.addProperty(k, "");
        for (String k : new String[]{"area", "city", "province"}) if (!v.has(k)) v.addProperty(k, "");
        for (String k : new String[]{"clubFlag", "familyFlag", "sex", "integral", "pid"}) if (!v.has(k)) v.addProperty(k, 0);
        if (!v.has("jwtToken")) v.add("jwtToken", JsonNull.INSTANCE);
        return v;
    }

    static byte[] png(String text, int w, int h) {
        try {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            int hash = text.hashCode();
            g.setColor(new Color(200 + (hash & 0x37), 220, 200 + ((hash >> 8) & 0x37)));
            g.fillRect(0, 0, w, h);
            java.util.Random rnd = new java.util.Random(hash);
            for (int i = 0; i < 6; i++) { g.setColor(new Color(rnd.nextInt(200), rnd.nextInt(200), rnd.nextInt(200))); g.drawLine(rnd.nextInt(w), rnd.nextInt(h), rnd.nextInt(w), rnd.nextInt(h)); }
            g.setColor(new Color(30, 30, 90));
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(12, h * 2 / 3)));
            g.drawString(text, 8, h * 3 / 4);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
}
