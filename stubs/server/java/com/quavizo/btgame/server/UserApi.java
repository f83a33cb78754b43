// Stand-in for the app's API server (test side): balances and orders, coupons, free first recharge, gifts, rebates, transfers.
package com.quavizo.btgame.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavizo.btgame.utils.MD5Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.quavizo.btgame.server.Req.fail;
import static com.quavizo.btgame.server.Store.d;
import static com.quavizo.btgame.server.Store.fmt;
import static com.quavizo.btgame.server.Store.now;
import static com.quavizo.btgame.server.Store.obj;
import static com.quavizo.btgame.server.Store.ok;
import static com.quavizo.btgame.server.Store.s;

final class UserApi {

    /** Gold for one platform coin when gold is exchanged (payOrder paytype 5). */
    static final int GOLD_PER_PTB = 10;
    private static final long DAY = 24 * 3600;

    static void register(StubServer server) {
        Store db = server.db;

        // ---- orders and balances ----

        server.apis.put("payOrder", r -> {
            JsonObject u = r.user();
            double amount = r.d("amount");
            if (amount <= 0) {
                throw fail("请输入正确的金额");
            }
            String paytype = r.s("paytype");
            if ("5".equals(paytype)) {
                checkPayPassword(u, r.s("paypwd"));
                if (amount > d(u, "gold")) {
                    throw fail("金币余额不足");
                }
                db.addBalance(u, "gold", -amount, "兑换", "兑换平台币", fmt(amount) + "金币兑换" + fmt(amount / GOLD_PER_PTB) + "平台币");
                db.addBalance(u, "pingtaibi", amount / GOLD_PER_PTB, "兑换", "金币兑换", fmt(amount) + "金币兑换" + fmt(amount / GOLD_PER_PTB) + "平台币");
                return ok("兑换成功", obj("out_trade_no", newOrder(db, u, paytype, amount, "pingtaibi", "paid")));
            }
            return ok(payInfo(newOrder(db, u, paytype, amount, "pingtaibi", "unpaid"), amount, "平台币充值"));
        });

        server.apis.put("getOrderRecordList", r -> {
            String kind = "2".equals(r.s("type")) ? "gold" : "pingtaibi";
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : db.userList(r.user(), "ledger")) {
                if (kind.equals(s(e.getAsJsonObject(), "kind"))) {
                    list.add(0, e.getAsJsonObject());
                }
            }
            return ok(Store.page(list, r.i("page", 1), r.i("pagecount", 12)));
        });

        // ---- coupons and free first recharge ----

        server.apis.put("getCoupons", r -> {
            JsonArray unused = new JsonArray(), expired = new JsonArray(), used = new JsonArray();
            for (JsonElement e : db.userList(r.user(), "coupons")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                // status as CouponsHolder reads it: 0 unused, 1 used, 2 expired
                c.addProperty("status", c.has("used") && c.get("used").getAsBoolean() ? 1 : d(c, "expiry") < now() ? 2 : 0);
                (c.get("status").getAsInt() == 1 ? used : c.get("status").getAsInt() == 2 ? expired : unused).add(c);
            }
            return ok(obj("unused_count", unused.size(), "unused", unused, "expired", expired, "used", used));
        });

        server.apis.put("getUnEnableGames", r -> ok(s(db.seed, "unenable_games")));

        server.apis.put("getFreeRechargeGames", r -> {
            JsonObject u = r.userOrNull();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : db.games) {
                if (d(g, "free_amount") > 0) {
                    list.add(obj("gameid", s(g, "gameid"), "gamename", s(g, "gamename"), "gameicon", s(g, "gameicon"),
                            "begintime", s(g, "game_online_time"), "canFreeRecharge", u == null || !hasCoupon(db, u, s(g, "gameid"))));
                }
            }
            return ok(Store.page(list, 1, r.i("pagecount", 8)));
        });

        server.apis.put("getFreeReCharge", r -> {
            JsonObject u = r.user();
            if (s(u, "mob").isEmpty()) {
                throw new Req.Fail("mobile_no_bound", "请先绑定手机", null);
            }
            if (!(u.has("mob_checked") && u.get("mob_checked").getAsBoolean())) {
                throw new Req.Fail("mobile_no_check", "请先验证绑定的手机", s(u, "mob"));
            }
            String gameid = r.s("gameid");
            JsonObject g = db.game(gameid);
            if (!"0".equals(gameid) && (g == null || d(g, "free_amount") <= 0)) {
                throw fail("该游戏没有免费首充");
            }
            if (hasCoupon(db, u, gameid)) {
                throw fail("您已领取过了");
            }
            String amount = "0".equals(gameid) ? s(db.seed, "ty_amount") : s(g, "free_amount");
            db.userList(u, "coupons").add(obj("name", g == null ? "体验首充" : s(g, "gamename"), "amount", amount,
                    "expiry", now() + 7 * DAY, "type", g == null ? 0 : 1, "gameid", gameid, "used", false));
            return ok("领取成功", amount);
        });

        server.apis.put("freeRechargeValidation", r -> {
            JsonObject u = r.user();
            db.useCode(s(u, "mob"), r.s("code"));
            u.addProperty("mob_checked", true);
            return ok("验证成功", null);
        });

        server.apis.put("getTyStatus", r -> ok(obj("is_got", hasCoupon(db, r.user(), "0") ? 1 : 0)));

        // ---- gifts and first recharge ----

        server.apis.put("getCardInfo", r -> {
            JsonObject u = r.user();
            JsonObject c = db.card(r.s("cardid"));
            if (c == null || !s(c, "gameid").equals(r.s("gameid"))) {
                throw fail("礼包不存在");
            }
            JsonObject g = db.game(s(c, "gameid"));
            return ok("领取成功", obj("card", claimGift(db, u, c, c.get("stock").getAsInt(), g, null)));
        });

        server.apis.put("getUserCard", r -> ok(gifts(db, r.user(), "1")));
        server.apis.put("getUserDiscountCard", r -> ok(gifts(db, r.user(), "2")));
        server.apis.put("myCpsGift", r -> ok(gifts(db, r.user(), "cps")));

        server.apis.put("getGameFirstRecharge", r -> {
            JsonObject u = r.user();
            JsonObject g = db.game(r.s("gameid"));
            if (g == null || d(g, "shouchong_amount") <= 0) {
                throw fail("该游戏没有首充福利");
            }
            JsonObject got = find(db.userList(u, "first_recharges"), "gameid", s(g, "gameid"));
            if (got == null && !"1".equals(r.s("check"))) {
                got = obj("gameid", s(g, "gameid"), "gamename", s(g, "gamename"), "gameicon", s(g, "gameicon"),
                        "username", s(u, "username"), "amount", s(g, "shouchong_amount"), "expiry", Store.dayStr(now() + 30 * DAY));
                db.userList(u, "first_recharges").add(got);
            }
            return ok(got == null ? null : obj("shouchong_expiry_day", s(got, "expiry")));
        });

        server.apis.put("getGameFirstRechargeList", r -> ok(Store.orNull(Store.list(r.user(), "first_recharges"))));

        // ---- rebates ----

        server.apis.put("getGameRewardList", r -> {
            JsonObject u = r.user();
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> en : recharges(u).entrySet()) {
                JsonObject g = db.game(en.getKey());
                JsonArray days = new JsonArray();
                for (JsonObject rc : en.getValue()) {
                    if (rebate(db, u, en.getKey(), s(rc, "day")) == null) {
                        days.add(obj("day", s(rc, "day"), "total", s(rc, "total")));
                    }
                }
                JsonArray roles = new JsonArray();
                for (JsonObject role : roles(db, u, en.getKey())) {
                    roles.add(obj("youxiqufu", s(role, "servername"), "jueseming", s(role, "role_name"), "jueseid", s(role, "role_id")));
                }
                out.add(obj("gameid", s(g, "gameid"), "gamename", s(g, "gamename"), "gameicon", s(g, "gameicon"),
                        "fl_zuidijine", s(g, "fl_zuidijine"), "fl_jiaoseid", roleIdLabel(g), "fl_jiaoseidnote", s(g, "fl_jiaoseidnote"),
                        "username", s(u, "username"), "usershowname", s(u, "username"), "days", days, "jiangli_jilu", roles));
            }
            return ok(Store.orNull(out));
        });

        server.apis.put("applyGameReward", r -> {
            JsonObject u = r.user();
            String gameid = r.s("gameid"), day = r.s("day");
            JsonObject g = db.game(gameid);
            JsonObject rc = null;
            for (JsonObject x : recharges(u).getOrDefault(gameid, Collections.<JsonObject>emptyList())) {
                rc = day.equals(s(x, "day")) ? x : rc;
            }
            if (g == null || rc == null) {
                throw fail("没有该日的充值记录");
            }
            if (rebate(db, u, gameid, day) != null) {
                throw fail("该日的充值已申请过返利");
            }
            double total = r.d("total");
            if (total > d(rc, "total")) {
                throw fail("申请金额不能大于充值金额");
            }
            if (total < d(g, "fl_zuidijine")) {
                throw fail("申请金额不能低于" + s(g, "fl_zuidijine") + "元");
            }
            r.need("youxiqufu", "请输入游戏区服");
            r.need("jueseming", "请输入角色名");
            if ("1".equals(s(g, "fl_jiaoseid"))) {
                r.need("jueseid", "请输入角色ID");
            }
            String id = db.nextId();
            db.rebates.add(obj("id", id, "username", s(u, "username"), "gameid", gameid, "gamename", s(g, "gamename"),
                    "chongzhijine", fmt(total), "chongzhiriqi", day, "servername", r.s("youxiqufu"), "role_name", r.s("jueseming"),
                    "role_id", r.s("jueseid"), "extentsInfo", r.s("extentsInfo"), "xh_username", r.s("xh_username"), "time", now()));
            return ok("申请成功", obj("id", id));
        });

        server.apis.put("getGameRewardDetail", r -> {
            JsonObject u = r.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : db.rebates) {
                if (s(x, "username").equals(s(u, "username")) && (r.s("id").isEmpty() || r.s("id").equals(s(x, "id")))) {
                    out.add(0, x);
                }
            }
            return ok(Store.orNull(out));
        });

        server.apis.put("getRebateRollData", r -> {
            r.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : db.rebates) {
                out.add(0, obj("gameid", s(x, "gameid"), "content", GameApi.mask(s(x, "username")) + "申请了" + s(x, "gamename")
                        + s(x, "chongzhijine") + "元的充值返利"));
            }
            out.addAll(Store.list(db.seed, "rebate_roll"));
            return ok(Store.orNull(out));
        });

        // ---- transfers (a game's recharges moved to another game) ----

        server.apis.put("getUserZhuanYou", r -> {
            JsonObject u = r.user();
            List<JsonObject> list = new ArrayList<>(), cards = new ArrayList<>();
            for (JsonObject t : db.transfers) {
                if (mine(u, t) && isActive(t)) {
                    list.add(view(t));
                }
            }
            for (String gameid : recharges(u).keySet()) {
                if (active(db, u, gameid) == null) {
                    cards.add(obj("rollout_gameid", gameid, "rollout_gamename", s(db.game(gameid), "gamename"), "pay_total", fmt(payTotal(u, gameid))));
                }
            }
            return ok(obj("list", Store.arr(list), "card_list", Store.arr(cards)));
        });

        server.apis.put("getZhuanyouRecordList", r -> {
            JsonObject u = r.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : db.transfers) {
                if (mine(u, t)) {
                    out.add(0, view(t));
                }
            }
            return ok(Store.orNull(out));
        });

        server.apis.put("undoZhuanyou", r -> {
            JsonObject t = transfer(db, r.user(), r.s("id"));
            if (!"0".equals(s(t, "roll_status"))) {
                throw fail("该申请不能撤销");
            }
            t.addProperty("roll_status", "2");
            t.getAsJsonArray("log").add(obj("apply_time", now(), "roll_amount", s(t, "rollin_total"), "status", "2", "remark", "用户撤销"));
            return ok("撤销成功", null);
        });

        server.apis.put("getZhuanYouEnableGames", r -> {
            JsonObject u = r.user();
            String rolloutGameid = r.s("rollout_gameid");
            double pay = payTotal(u, rolloutGameid);
            if (pay <= 0) {
                throw fail("该游戏没有可转的充值");
            }
            JsonArray games = new JsonArray();
            for (JsonObject g : db.games) {
                if (d(g, "rollin_rate") > 0 && !s(g, "gameid").equals(rolloutGameid)) {
                    games.add(obj("rollin_gameid", s(g, "gameid"), "gamename", s(g, "gamename"), "gameicon", s(g, "gameicon"),
                            "genre_name", s(g, "genre_name"), "pay_rate", s(g, "pay_rate"), "rollin_rate", s(g, "rollin_rate"),
                            "rollin_total", fmt(rollinTotal(pay, g)), "gamecoin", s(g, "gamecoin"), "client_mark", s(g, "client_mark")));
                }
            }
            return ok(obj("rollout_info", obj("rollout_gameid", rolloutGameid, "rollout_gamename", s(db.game(rolloutGameid), "gamename"), "rollout_pay_total", fmt(pay)),
                    "enable_rollin_game", games));
        });

        server.apis.put("getZhuanYouGameInfo", r -> {
            JsonObject u = r.user();
            JsonObject g = rollin(db, r.s("rollin_gameid"));
            double total = rollinTotal(payTotal(u, r.s("rollout_gameid")), g);
            JsonObject t = active(db, u, r.s("rollout_gameid"));
            return ok(obj("rollin_gameid", s(g, "gameid"), "gamename", s(g, "gamename"), "gameicon", s(g, "gameicon"),
                    "genre_name", s(g, "genre_name"), "file_size", s(g, "apksize"), "pay_rate", s(g, "pay_rate"), "rollin_rate", s(g, "rollin_rate"),
                    "rollin_total", fmt(total), "remain_total", t == null ? fmt(total) : s(t, "remain_total"), "gamecoin", s(g, "gamecoin"),
                    "fl_jiaoseid", roleIdLabel(g), "fl_jiaoseidnote", s(g, "fl_jiaoseidnote"), "client_mark", s(g, "client_mark")));
        });

        server.apis.put("getZhuanyouHistory", r -> ok(Store.orNull(roles(db, r.user(), r.s("rollin_gameid")))));

        server.apis.put("getZhuanyouBenefit", r -> {
            JsonObject u = r.user();
            return ok(obj("current_benefit", fmt(rollinTotal(payTotal(u, r.s("rollout_gameid")), rollin(db, r.s("rollin_gameid"))))));
        });

        server.apis.put("doApplyZhuanyou", r -> {
            JsonObject u = r.user();
            String rolloutGameid = r.s("rollout_gameid");
            JsonObject g = rollin(db, r.s("rollin_gameid"));
            double pay = payTotal(u, rolloutGameid);
            if (pay <= 0) {
                throw fail("该游戏没有可转的充值");
            }
            if (active(db, u, rolloutGameid) != null) {
                throw fail("该游戏已在转游中");
            }
            r.need("servername", "请输入区服");
            r.need("role_name", "请输入角色名");
            if ("1".equals(s(g, "fl_jiaoseid"))) {
                r.need("role_id", "请输入角色ID");
            }
            String total = fmt(rollinTotal(pay, g));
            if (!r.s("amount").isEmpty() && Math.abs(r.d("amount") - rollinTotal(pay, g)) > 0.001) {
                throw fail("福利已变化，请刷新后重试");
            }
            JsonArray log = new JsonArray();
            log.add(obj("apply_time", now(), "roll_amount", total, "status", "0", "remark", "申请转游"));
            db.transfers.add(obj("id", db.nextId(), "username", s(u, "username"), "rollout_gameid", rolloutGameid,
                    "rollout_gamename", s(db.game(rolloutGameid), "gamename"), "rollin_gameid", s(g, "gameid"), "rollin_gamename", s(g, "gamename"),
                    "roll_status", "0", "roll_expire_time", String.valueOf(now() + 7 * DAY), "pay_total", fmt(pay), "remain_total", total,
                    "rollin_total", total, "got_total", "0", "gamecoin", s(g, "gamecoin"), "servername", r.s("servername"),
                    "role_name", r.s("role_name"), "role_id", r.s("role_id"), "log", log));
            return ok("申请成功", null);
        });

        server.apis.put("getZhuanyouRecordDetail", r -> {
            JsonObject t = transfer(db, r.user(), r.s("id"));
            return ok(obj("roll_info", view(t), "list", t.get("log")));
        });
    }

    // ---- helpers ----

    static void checkPayPassword(JsonObject u, String pwd) {
        if (s(u, "paypassword").isEmpty()) {
            throw fail("请先设置支付密码");
        }
        if (!s(u, "paypassword").equals(MD5Utils.encode(pwd))) {
            throw fail("支付密码错误");
        }
    }

    /** Records an order; returns its number. */
    static String newOrder(Store db, JsonObject u, String paytype, double amount, String what, String status) {
        if (!paytype.matches("[135]")) {
            throw fail("不支持的支付方式");
        }
        String no = "BT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + db.nextId();
        db.orders.add(obj("out_trade_no", no, "username", s(u, "username"), "paytype", paytype, "amount", fmt(amount), "what", what, "status", status));
        return no;
    }

    /** What the Alipay / WeChat stand-ins get for an unpaid order. */
    static JsonObject payInfo(String no, double amount, String subject) {
        return obj("out_trade_no", no, "pay_str", "out_trade_no=" + no + "&total_amount=" + fmt(amount) + "&subject=" + subject,
                "wx_url", "@HOST@/pay/wx?out_trade_no=" + no);
    }

    /** Gives one gift code of a gift (stock already checked by the caller's numbers); returns the code. */
    static String claimGift(Store db, JsonObject u, JsonObject gift, int left, JsonObject game, String cid) {
        for (JsonElement e : db.userList(u, "gifts")) {
            if (s(gift, "cardid").equals(s(e.getAsJsonObject(), "cardid")) && s(game, "gameid").equals(s(e.getAsJsonObject(), "gameid"))
                    && (cid == null || cid.equals(s(e.getAsJsonObject(), "cid")))) {
                throw fail("您已领取过该礼包");
            }
        }
        if (left <= 0) {
            throw fail("礼包已领完");
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(db.random.nextInt(32)));
        }
        if (cid == null) {
            gift.addProperty("stock", left - 1);
        } else {
            gift.addProperty("cardcountget", gift.get("cardcountget").getAsInt() + 1);
        }
        db.userList(u, "gifts").add(obj("cardid", s(gift, "cardid"), "cid", cid, "gameid", s(game, "gameid"), "gamename", s(game, "gamename"),
                "gameicon", s(game, "gameicon"), "cardname", s(gift, "cardname"), "card", code.toString(), "gettime", String.valueOf(now()),
                "kind", cid != null ? "cps" : s(game, "game_type")));
        return code.toString();
    }

    private static JsonElement gifts(Store db, JsonObject u, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.userList(u, "gifts")) {
            if (kind.equals(s(e.getAsJsonObject(), "kind"))) {
                out.add(0, e.getAsJsonObject());
            }
        }
        return Store.orNull(out);
    }

    private static boolean hasCoupon(Store db, JsonObject u, String gameid) {
        return find(db.userList(u, "coupons"), "gameid", gameid) != null;
    }

    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            if (value.equals(s(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's recharges by game (day as yyyy-MM-dd), in the seed's order. */
    private static Map<String, List<JsonObject>> recharges(JsonObject u) {
        Map<String, List<JsonObject>> out = new LinkedHashMap<>();
        for (JsonObject rc : Store.list(u, "recharges")) {
            if (!out.containsKey(s(rc, "gameid"))) {
                out.put(s(rc, "gameid"), new ArrayList<JsonObject>());
            }
            out.get(s(rc, "gameid")).add(obj("day", Store.dayStr(Long.parseLong(s(rc, "time"))), "total", s(rc, "total")));
        }
        return out;
    }

    private static double payTotal(JsonObject u, String gameid) {
        double sum = 0;
        for (JsonObject rc : recharges(u).getOrDefault(gameid, Collections.<JsonObject>emptyList())) {
            sum += d(rc, "total");
        }
        return sum;
    }

    private static JsonObject rebate(Store db, JsonObject u, String gameid, String day) {
        for (JsonObject x : db.rebates) {
            if (s(x, "username").equals(s(u, "username")) && gameid.equals(s(x, "gameid")) && day.equals(s(x, "chongzhiriqi"))) {
                return x;
            }
        }
        return null;
    }

    /** The server / role pairs the user has used in a game (rebates and transfers), without repeats. */
    private static List<JsonObject> roles(Store db, JsonObject u, String gameid) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>(db.rebates);
        for (JsonObject t : db.transfers) {
            all.add(obj("username", s(t, "username"), "gameid", s(t, "rollin_gameid"), "servername", s(t, "servername"),
                    "role_name", s(t, "role_name"), "role_id", s(t, "role_id")));
        }
        for (JsonObject x : all) {
            JsonObject role = obj("servername", s(x, "servername"), "role_name", s(x, "role_name"), "role_id", s(x, "role_id"));
            if (s(x, "username").equals(s(u, "username")) && gameid.equals(s(x, "gameid")) && !out.contains(role)) {
                out.add(role);
            }
        }
        return out;
    }

    private static JsonObject rollin(Store db, String gameid) {
        JsonObject g = db.game(gameid);
        if (g == null || d(g, "rollin_rate") <= 0) {
            throw fail("该游戏不能转入");
        }
        return g;
    }

    private static double rollinTotal(double pay, JsonObject g) {
        return Math.floor(pay * d(g, "rollin_rate") / 100 * d(g, "pay_rate"));
    }

    /** The app shows fl_jiaoseid as the label of a role ID it requires, and no role ID row when it is empty. */
    private static String roleIdLabel(JsonObject g) {
        return "1".equals(s(g, "fl_jiaoseid")) ? "角色ID" : "";
    }

    private static boolean mine(JsonObject u, JsonObject t) {
        return s(t, "username").equals(s(u, "username"));
    }

    private static boolean isActive(JsonObject t) {
        return "0".equals(s(t, "roll_status")) || "1".equals(s(t, "roll_status"));
    }

    private static JsonObject active(Store db, JsonObject u, String rolloutGameid) {
        for (JsonObject t : db.transfers) {
            if (mine(u, t) && isActive(t) && rolloutGameid.equals(s(t, "rollout_gameid"))) {
                return t;
            }
        }
        return null;
    }

    private static JsonObject transfer(Store db, JsonObject u, String id) {
        JsonObject t = Store.find(db.transfers, "id", id);
        if (t == null || !mine(u, t)) {
            throw fail("记录不存在");
        }
        return t;
    }

    private static JsonObject view(JsonObject t) {
        JsonObject v = t.deepCopy();
        v.remove("log");
        return v;
    }
}
