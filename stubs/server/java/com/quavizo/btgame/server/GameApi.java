// Stand-in for the app's API server (test side): start-up settings, games, servers, activities.
package com.quavizo.btgame.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.quavizo.btgame.server.Req.fail;
import static com.quavizo.btgame.server.Store.d;
import static com.quavizo.btgame.server.Store.obj;
import static com.quavizo.btgame.server.Store.ok;
import static com.quavizo.btgame.server.Store.s;

final class GameApi {

    static void register(StubServer server) {
        Store db = server.db;
        JsonObject seed = db.seed;

        server.apis.put("getSplash", r -> ok(seed.get("splash")));
        server.apis.put("getShieldInfo", r -> ok(seed.get("shield")));
        server.apis.put("getGameTabMenu", r -> ok(seed.get("menu")));
        server.apis.put("getCpsStatus", r -> ok(seed.get("cps_status")));
        server.apis.put("getKefuInfo", r -> ok(seed.get("kefu")));
        server.apis.put("getHomeAD", r -> ok(seed.get("home_ad")));
        server.apis.put("getDiscountSlider", r -> ok(seed.get("slider")));
        server.apis.put("getGameGenreList", r -> ok(seed.get("genres")));

        server.apis.put("getAppVersion", r -> ok(obj("vercode", db.vercode, "isforce", "0",
                "appdir", "@HOST@/files/btgame_" + db.vercode + ".apk", "updateContent", s(seed.getAsJsonObject("version"), "updateContent"))));

        // the seed's lines, then who claimed which gift lately
        server.apis.put("getHomeRollData", r -> {
            List<JsonObject> out = Store.list(seed, "roll");
            for (JsonObject u : db.users.values()) {
                for (JsonElement e : db.userList(u, "gifts")) {
                    JsonObject g = e.getAsJsonObject();
                    out.add(obj("gameid", s(g, "gameid"), "content", "恭喜" + mask(s(u, "username")) + "领取了" + s(g, "gamename") + s(g, "cardname")));
                }
            }
            return ok(Store.orNull(out));
        });

        server.apis.put("getInviteData", r -> {
            JsonObject u = r.user();
            JsonObject info = seed.getAsJsonObject("invite_info").deepCopy();
            info.addProperty("url", s(info, "url") + "?uid=" + s(u, "uid"));
            return ok(obj("count", s(u, "invite_count").isEmpty() ? "0" : s(u, "invite_count"),
                    "sum", s(u, "invite_sum").isEmpty() ? "0" : s(u, "invite_sum"), "invite_info", info));
        });

        server.apis.put("getGameList", r -> {
            String type = r.s("game_type").isEmpty() ? "1" : r.s("game_type");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : db.games) {
                if (!type.equals(s(g, "game_type"))
                        || (!r.s("gamename").isEmpty() && !s(g, "gamename").toLowerCase().contains(r.s("gamename").toLowerCase()))
                        || (!r.s("word").isEmpty() && !s(g, "word").equalsIgnoreCase(r.s("word")))
                        || (!r.s("genre_id").isEmpty() && !g.getAsJsonArray("genre_ids").toString().contains("\"" + r.s("genre_id") + "\""))
                        || ("1".equals(r.s("index_tutui")) && g.get("index_tutui").getAsInt() != 1)
                        // list_type 1: the games with a first-recharge welfare (首充福利专区)
                        || ("1".equals(r.s("list_type")) && d(g, "shouchong_amount") <= 0)) {
                    continue;
                }
                list.add(g);
            }
            sort(list, r.s("order"));
            return ok(Store.page(list, r.i("page", 1), r.i("pagecount", 10)));
        });

        server.apis.put("getSearchList", r -> {
            String type = r.s("game_type").isEmpty() ? "1" : r.s("game_type");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : db.games) {
                if (type.equals(s(g, "game_type"))) {
                    list.add(g);
                }
            }
            sort(list, "hot");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : list.subList(0, Math.min(4, list.size()))) {
                out.add(obj("gameid", s(g, "gameid"), "gamename", s(g, "gamename"), "gameicon", s(g, "gameicon")));
            }
            return ok(Store.orNull(out));
        });

        server.apis.put("getServerInfo", r -> {
            String type = r.s("game_type").isEmpty() ? "1" : r.s("game_type");
            String dt = r.s("dt");
            long today = Store.day(0, 0), tomorrow = Store.day(1, 0), after = Store.day(2, 0), now = Store.now();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject sv : Store.list(seed, "servers")) {
                JsonObject g = db.game(s(sv, "gameid"));
                long t = Long.parseLong(s(sv, "begintime"));
                boolean in = "today".equals(dt) ? t >= today && t < tomorrow
                        : "tomorrow".equals(dt) ? t >= tomorrow && t < after
                        : t < now;
                for (int closed : db.closedDays) {
                    in &= t < Store.day(closed, 0) || t >= Store.day(closed + 1, 0);
                }
                if (g != null && in && type.equals(s(g, "game_type"))) {
                    JsonObject item = g.deepCopy();
                    item.addProperty("servername", s(sv, "servername"));
                    item.addProperty("begintime", s(sv, "begintime"));
                    list.add(item);
                }
            }
            boolean history = !"today".equals(dt) && !"tomorrow".equals(dt);
            list.sort(Comparator.comparingLong(o -> (history ? -1 : 1) * Long.parseLong(s(o, "begintime"))));
            return ok(Store.page(list, r.i("page", 1), r.i("pagecount", 12)));
        });

        server.apis.put("getGameInfo", r -> {
            JsonObject g = db.game(r.s("gameid"));
            if (g == null) {
                throw fail("游戏不存在");
            }
            JsonObject info = g.deepCopy();
            if ("1".equals(r.s("cardlist"))) {
                JsonArray cards = new JsonArray();
                for (JsonObject c : db.cards) {
                    if (s(g, "gameid").equals(s(c, "gameid"))) {
                        JsonObject card = c.deepCopy();
                        card.addProperty("libaokucun", s(c, "stock"));
                        cards.add(card);
                    }
                }
                info.add("cardlist", cards);
            }
            if ("1".equals(r.s("serverlist"))) {
                List<JsonObject> servers = new ArrayList<>();
                for (JsonObject sv : Store.list(seed, "servers")) {
                    if (s(g, "gameid").equals(s(sv, "gameid"))) {
                        servers.add(obj("servername", s(sv, "servername"), "begintime", s(sv, "begintime")));
                    }
                }
                servers.sort(Comparator.comparingLong(o -> -Long.parseLong(s(o, "begintime"))));
                info.add("serverlist", Store.arr(servers));
            }
            List<JsonObject> news = new ArrayList<>();
            for (JsonObject a : db.activities) {
                if (s(g, "gameid").equals(s(a, "gameid"))) {
                    news.add(obj("id", s(a, "id"), "title", s(a, "title"), "fabutime", s(a, "fabutime")));
                }
            }
            news.sort(Comparator.comparingLong(o -> -Long.parseLong(s(o, "fabutime"))));
            if ("1".equals(r.s("newslist"))) {
                info.add("newslist", Store.arr(news));
            }
            if (!news.isEmpty()) {
                info.add("zuixinhuodong", obj("id", s(news.get(0), "id"), "title", s(news.get(0), "title")));
            }
            return ok(info);
        });

        server.apis.put("getGameListRelated", r -> {
            JsonObject g = db.game(r.s("gameid"));
            if (g == null) {
                throw fail("游戏不存在");
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : db.games) {
                if (o != g && s(o, "game_type").equals(s(g, "game_type")) && sharesGenre(o, g)) {
                    list.add(o);
                }
            }
            sort(list, "hot");
            return ok(Store.orNull(list.subList(0, Math.min(4, list.size()))));
        });

        server.apis.put("getActivitiesList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : db.activities) {
                list.add(activity(db, a));
            }
            list.sort(Comparator.comparingLong(o -> -Long.parseLong(s(o, "fabutime"))));
            return ok(Store.page(list, r.i("page", 1), r.i("pagecount", 10)));
        });

        server.apis.put("getActivityContent", r -> {
            JsonObject a = Store.find(db.activities, "id", r.s("id"));
            if (a == null) {
                throw fail("活动不存在");
            }
            return ok(activity(db, a));
        });
    }

    /** An activity with the fields of its game. */
    private static JsonObject activity(Store db, JsonObject a) {
        JsonObject o = a.deepCopy();
        JsonObject g = db.game(s(a, "gameid"));
        if (g != null) {
            for (String k : new String[]{"gamename", "gameicon", "genre_name", "apksize", "payrate"}) {
                o.addProperty(k, s(g, k));
            }
        }
        return o;
    }

    /** order: hot (most played), rebate (highest rebate), discount (lowest); new, none or else newest first. */
    static void sort(List<JsonObject> list, String order) {
        switch (order) {
            case "hot":
                list.sort(Comparator.comparingDouble(o -> -d(o, "hot")));
                break;
            case "rebate":
                list.sort(Comparator.comparingDouble(o -> -d(o, "fl_zuigaobili")));
                break;
            case "discount":
                list.sort(Comparator.comparingDouble(o -> d(o, "discount")));
                break;
            default:
                list.sort(Comparator.comparingDouble(o -> -d(o, "game_online_time")));
                break;
        }
    }

    private static boolean sharesGenre(JsonObject a, JsonObject b) {
        for (JsonElement e : a.getAsJsonArray("genre_ids")) {
            if (b.getAsJsonArray("genre_ids").contains(e)) {
                return true;
            }
        }
        return false;
    }

    static String mask(String name) {
        return name.length() <= 3 ? name.charAt(0) + "**" : name.substring(0, 2) + "**" + name.substring(name.length() - 1);
    }
}
