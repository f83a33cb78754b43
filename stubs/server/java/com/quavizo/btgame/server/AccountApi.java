// Stand-in for the app's API server (test side): accounts, SMS codes, phones, passwords, real name.
package com.quavizo.btgame.server;

import com.google.gson.JsonObject;
import com.quavizo.btgame.utils.MD5Utils;

import static com.quavizo.btgame.server.Req.fail;
import static com.quavizo.btgame.server.Store.ok;
import static com.quavizo.btgame.server.Store.s;

final class AccountApi {

    private static final String PHONE = "1\\d{10}";

    static void register(StubServer server) {
        Store db = server.db;

        server.apis.put("register", r -> {
            String name = r.s("username");
            String pwd = r.s("password");
            if (!name.matches("[A-Za-z0-9_]{4,20}")) {
                throw fail("用户名为4-20位字母、数字或下划线");
            }
            if (pwd.length() < 6 || pwd.length() > 20) {
                throw fail("密码为6-20位");
            }
            if (db.userByName(name) != null) {
                throw fail("用户名已存在");
            }
            JsonObject u = Store.obj("uid", db.nextId(), "username", name, "password", MD5Utils.encode(pwd), "tgid", r.s("tgid"),
                    "mob", "", "chongzhi", "0", "pingtaibi", "0", "gold", "0", "cps_ptb", "0", "sfzname", "", "sfzid", "", "paypassword", "");
            db.users.put(name, u);
            return ok("注册成功", logIn(db, u));
        });

        server.apis.put("login", r -> {
            JsonObject u = db.userByName(r.s("username"));
            if (r.s("username").isEmpty() || r.s("password").isEmpty()) {
                throw fail("请输入用户名和密码");
            }
            if (u == null || !s(u, "password").equals(MD5Utils.encode(r.s("password")))) {
                throw fail("用户名或密码错误");
            }
            return ok("登录成功", logIn(db, u));
        });

        server.apis.put("loginByAuth", r -> {
            JsonObject u = db.users.get(r.s("username"));
            if (u == null || s(u, "auth").isEmpty() || !s(u, "auth").equals(r.s("auth"))) {
                throw fail("登录已过期，请重新登录");
            }
            u.addProperty("token", db.newToken(s(u, "username")));
            return ok(db.userView(u));
        });

        server.apis.put("getUserinfo", r -> ok(db.userView(r.user())));
        server.apis.put("saveSet", r -> ok(db.userView(r.user())));

        server.apis.put("getUserInfoAdd", r -> {
            JsonObject u = r.user();
            int changed = 0;
            if (!r.s("paypassword").isEmpty()) {
                if (!s(u, "paypassword").isEmpty()) {
                    throw fail("支付密码已设置，请用验证码修改");
                }
                u.addProperty("paypassword", checkPayPassword(r.s("paypassword")));
                changed++;
            }
            if (!r.s("sfzname").isEmpty()) {
                once(u, "sfzname", "已实名认证");
                if (!r.s("sfzname").matches("[\\u4e00-\\u9fa5·]{2,20}")) {
                    throw fail("请输入正确的姓名");
                }
                u.addProperty("sfzname", r.s("sfzname"));
                changed++;
            }
            if (!r.s("sfzid").isEmpty()) {
                once(u, "sfzid", "身份证号已设置");
                if (!r.s("sfzid").matches("\\d{17}[0-9Xx]")) {
                    throw fail("请输入正确的身份证号");
                }
                u.addProperty("sfzid", r.s("sfzid").toUpperCase());
                changed++;
            }
            if (!r.s("question").isEmpty() || !r.s("answer").isEmpty()) {
                u.addProperty("question", r.need("question", "请选择密保问题"));
                u.addProperty("answer", MD5Utils.encode(r.need("answer", "请输入密保答案")));
                changed++;
            }
            if (changed == 0) {
                throw fail("没有要设置的资料");
            }
            return ok("设置成功", null);
        });

        server.apis.put("getCode", r -> {
            String phone = r.s("phone");
            if (!phone.matches(PHONE)) {
                throw fail("请输入正确的手机号");
            }
            JsonObject owner = db.userByName(phone);
            // a phone bound but not yet verified may get a code to verify it (free first recharge)
            if ("1".equals(r.s("type")) && owner != null && owner.has("mob_checked") && owner.get("mob_checked").getAsBoolean()) {
                throw fail("该手机号已绑定其他账号");
            }
            db.sendCode(phone);
            return ok("验证码已发送", null);
        });

        server.apis.put("getVerificationCodeByName", r -> {
            JsonObject u = db.userByName(r.s("username"));
            if (u == null) {
                throw fail("账号不存在");
            }
            if (s(u, "mob").isEmpty()) {
                throw fail("该账号未绑定手机");
            }
            db.sendCode(s(u, "mob"));
            return ok("验证码已发送", null);
        });

        server.apis.put("addBountMobile", r -> {
            JsonObject u = r.user();
            String mob = r.s("mob");
            if (!s(u, "mob").isEmpty()) {
                throw fail("已绑定手机");
            }
            if (!mob.matches(PHONE)) {
                throw fail("请输入正确的手机号");
            }
            if (db.userByName(mob) != null) {
                throw fail("该手机号已绑定其他账号");
            }
            db.useCode(mob, r.s("code"));
            u.addProperty("mob", mob);
            u.addProperty("mob_checked", true);
            return ok("绑定成功", null);
        });

        server.apis.put("unBindMobile", r -> {
            JsonObject u = r.user();
            if (s(u, "mob").isEmpty()) {
                throw fail("未绑定手机");
            }
            db.useCode(s(u, "mob"), r.s("code"));
            u.addProperty("mob", "");
            u.addProperty("mob_checked", false);
            return ok("解绑成功", null);
        });

        server.apis.put("changeBindPhone", r -> {
            JsonObject u = r.user();
            String mob = r.s("newmob");
            if (!mob.matches(PHONE)) {
                throw fail("请输入正确的手机号");
            }
            if (db.userByName(mob) != null) {
                throw fail("该手机号已绑定其他账号");
            }
            // the code sent to the old phone, or to the new one
            db.useCode(r.s("code").equals(db.codes.get(mob)) ? mob : s(u, "mob"), r.s("code"));
            u.addProperty("mob", mob);
            u.addProperty("mob_checked", true);
            return ok("修改成功", null);
        });

        server.apis.put("resetPassword", r -> {
            JsonObject u = db.userByName(r.s("username"));
            if (u == null) {
                throw fail("账号不存在");
            }
            String pwd = r.s("password");
            if (pwd.length() < 6 || pwd.length() > 20) {
                throw fail("密码为6-20位");
            }
            db.useCode(s(u, "mob"), r.s("code"));
            u.addProperty("password", MD5Utils.encode(pwd));
            u.addProperty("token", "");
            u.addProperty("auth", "");
            return ok("修改成功", null);
        });

        server.apis.put("resetPayPassword", r -> {
            JsonObject u = r.user();
            String pwd = checkPayPassword(r.s("paypassword"));
            db.useCode(s(u, "mob"), r.s("code"));
            u.addProperty("paypassword", pwd);
            return ok("修改成功", null);
        });

        server.apis.put("feedback", r -> {
            JsonObject u = r.user();
            String content = r.need("content", "请输入反馈内容");
            db.feedbacks.add(Store.obj("username", s(u, "username"), "content", content, "time", Store.now()));
            return ok("提交成功，感谢您的反馈", null);
        });
    }

    /** A new token (and auth) for a login; the answer the login screens read. */
    private static JsonObject logIn(Store db, JsonObject u) {
        u.addProperty("token", db.newToken(s(u, "username")));
        u.addProperty("auth", db.newToken(s(u, "username") + "auth"));
        return db.userView(u);
    }

    private static String checkPayPassword(String pwd) {
        if (!pwd.matches("\\S{6,16}")) {
            throw fail("支付密码至少6位");
        }
        return MD5Utils.encode(pwd);
    }

    private static void once(JsonObject u, String key, String msg) {
        if (!s(u, key).isEmpty()) {
            throw fail(msg);
        }
    }
}
