// Stand-in for the app's API server (test side): CPS games (a game on a partner platform), their gifts, accounts and orders.
package com.quavizo.btgame.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.quavizo.btgame.server.Req.fail;
import static com.quavizo.btgame.server.Store.d;
import static com.quavizo.btgame.server.Store.fmt;
import static com.quavizo.btgame.server.Store.obj;
import static com.quavizo.btgame.server.Store.ok;
import static com.quavizo.btgame.server.Store.s;

final class CpsApi {

    static void register(StubServer server) {
        Store db = server.db;

        server.apis.put("getCpsGenreList", r -> ok(db.seed.get("cps_genres")));

        server.apis.put("cpsSearchRec", r -> {
            List<JsonObject> list = new ArrayList<>(onePerGame(db.cps));
            list.sort(Comparator.comparingDouble(o -> -d(o, "hot")));
            return ok(Store.orNull(list.subList(0, Math.min(4, list.size()))));
        });

        // one entry per game (its first platform), filtered and sorted
        server.apis.put("getCpsGameList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : onePerGame(db.cps)) {
                if (matches(r, c)) {
                    list.add(c);
                }
            }
            // dis_sort (the sort popup): "new", "hot", or another value for the lowest discount first
            String sort = r.s("dis_sort");
            if (!sort.isEmpty() && !"new".equals(sort) && !"hot".equals(sort)) {
                list.sort(Comparator.comparingDouble(o -> d(o, "discount")));
            } else if (!r.s("is_hot").isEmpty() || "hot".equals(sort)) {
                list.sort(Comparator.comparingDouble(o -> -d(o, "hot")));
            } else if (!r.s("lastest").isEmpty() || "new".equals(sort)) {
                list.sort(Comparator.comparingDouble(o -> -d(o, "online_time")));
            }
            return ok(Store.page(list, r.i("page", 1), r.i("pagecount", 12)));
        });

        // every platform's entry of the games found by name
        server.apis.put("getCpsClientList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : db.cps) {
                if (matches(r, c)) {
                    list.add(c);
                }
            }
            return ok(Store.page(list, r.i("page", 1), r.i("pagecount", 12)));
        });

        server.apis.put("getCpsClientInfo", r -> ok(client(db, r.s("cid"))));

        server.apis.put("getCpsServer", r -> {
            long today = Store.day(0, 0), tomorrow = Store.day(1, 0), after = Store.day(2, 0);
            List<JsonObject> openToday = new ArrayList<>(), openTomorrow = new ArrayList<>();
            for (JsonObject sv : Store.list(db.seed, "cps_servers")) {
                JsonObject c = db.cps(s(sv, "cid")).deepCopy();
                long time = Long.parseLong(s(sv, "begintime"));
                c.addProperty("begintime", s(sv, "begintime"));
                if (time >= today && time < tomorrow) {
                    openToday.add(c);
                } else if (time >= tomorrow && time < after) {
                    openTomorrow.add(c);
                }
            }
            openToday.sort(Comparator.comparingLong(o -> Long.parseLong(s(o, "begintime"))));
            openTomorrow.sort(Comparator.comparingLong(o -> Long.parseLong(s(o, "begintime"))));
            return ok(obj("today", Store.arr(openToday), "tomorrow", Store.arr(openTomorrow)));
        });

        server.apis.put("getMyCpsClients", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement cid : db.userList(r.user(), "my_cps")) {
                list.add(0, db.cps(cid.getAsString()));
            }
            return ok(Store.page(list, r.i("page", 1), r.i("pagecount", 12)));
        });

        server.apis.put("addCpsClients", r -> {
            JsonArray mine = db.userList(r.user(), "my_cps");
            client(db, r.s("cid"));
            if (!mine.toString().contains("\"" + r.s("cid") + "\"")) {
                mine.add(r.s("cid"));
            }
            return ok("添加成功", null);
        });

        server.apis.put("delCpsClients", r -> {
            JsonArray mine = db.userList(r.user(), "my_cps");
            for (int i = 0; i < mine.size(); i++) {
                if (mine.get(i).getAsString().equals(r.s("cid"))) {
                    mine.remove(i);
                    return ok("删除成功", null);
                }
            }
            throw fail("该游戏不在我的游戏中");
        });

        server.apis.put("getCpsHistoryAccount", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : db.userList(r.user(), "plat_accounts")) {
                if (r.s("cid").equals(s(e.getAsJsonObject(), "cid"))) {
                    out.add(0, obj("id", s(e.getAsJsonObject(), "id"), "plat_username", s(e.getAsJsonObject(), "plat_username")));
                }
            }
            return ok(Store.orNull(out));
        });

        server.apis.put("getCpsDelAccount", r -> {
            JsonArray accounts = db.userList(r.user(), "plat_accounts");
            for (int i = 0; i < accounts.size(); i++) {
                if (r.s("id").equals(s(accounts.get(i).getAsJsonObject(), "id"))) {
                    accounts.remove(i);
                    return ok("删除成功", null);
                }
            }
            throw fail("账号不存在");
        });

        server.apis.put("getCpsCardInfo", r -> {
            JsonObject u = r.user();
            JsonObject c = client(db, r.s("cid"));
            JsonObject gift = null;
            for (JsonElement e : c.getAsJsonArray("cardlist")) {
                gift = r.s("cardid").equals(s(e.getAsJsonObject(), "cardid")) ? e.getAsJsonObject() : gift;
            }
            if (gift == null) {
                throw fail("礼包不存在");
            }
            JsonObject game = obj("gameid", s(c, "gameid"), "gamename", s(c, "gamename"), "gameicon", s(c, "gameicon"));
            int left = gift.get("cardcountall").getAsInt() - gift.get("cardcountget").getAsInt();
            return ok("领取成功", obj("card", UserApi.claimGift(db, u, gift, left, game, s(c, "cid"))));
        });

        server.apis.put("cpsCheckPayOrder", r -> {
            JsonObject u = r.user();
            client(db, r.s("cid"));
            String account = r.need("plat_username", "请输入充值账号");
            if (account(db, u, r.s("cid"), account) == null) {
                throw new Req.Fail("warn", "该账号没有在本平台充值过，请确认是通过本平台注册的账号", null);
            }
            return ok(null);
        });

        server.apis.put("cpsPayOrder", r -> {
            JsonObject u = r.user();
            JsonObject c = client(db, r.s("cid"));
            String account = r.need("plat_username", "请输入充值账号");
            double amount = r.d("amount");
            if (amount < 1) {
                throw fail("请输入正确的金额");
            }
            double discount = amount < d(c, "demarcation") ? d(c, "de_discount") : d(c, "n_pay_discount");
            double price = Math.round(amount * discount / 10 * 100) / 100.0;
            String paytype = r.s("paytype");
            if ("5".equals(paytype)) {
                db.addBalance(u, "cps_ptb", -price, "消费", s(c, "gamename"), account + "充值" + fmt(amount) + "元");
            }
            String no = UserApi.newOrder(db, u, paytype, price, s(c, "gamename") + " " + account + " " + fmt(amount) + "元", "5".equals(paytype) ? "paid" : "unpaid");
            if (account(db, u, s(c, "cid"), account) == null) {
                db.userList(u, "plat_accounts").add(obj("id", db.nextId(), "cid", s(c, "cid"), "plat_username", account));
            }
            return ok("5".equals(paytype) ? "支付成功" : "", UserApi.payInfo(no, price, s(c, "gamename") + "充值"));
        });

        server.apis.put("getCpsPtb", r -> ok(obj("cps_ptb", s(r.user(), "cps_ptb"))));
    }

    private static JsonObject client(Store db, String cid) {
        JsonObject c = db.cps(cid);
        if (c == null) {
            throw fail("游戏不存在");
        }
        return c;
    }

    private static JsonObject account(Store db, JsonObject u, String cid, String name) {
        for (JsonElement e : db.userList(u, "plat_accounts")) {
            if (cid.equals(s(e.getAsJsonObject(), "cid")) && name.equals(s(e.getAsJsonObject(), "plat_username"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> onePerGame(List<JsonObject> all) {
        Set<String> seen = new HashSet<>();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all) {
            if (seen.add(s(c, "gameid"))) {
                out.add(c);
            }
        }
        return out;
    }

    private static boolean matches(Req r, JsonObject c) {
        return (r.s("gamename").isEmpty() || s(c, "gamename").toLowerCase().contains(r.s("gamename").toLowerCase()))
                && (r.s("word").isEmpty() || s(c, "word").equalsIgnoreCase(r.s("word")))
                && (r.s("genre_id").isEmpty() || r.s("genre_id").equals(s(c, "genre_id")));
    }
}
