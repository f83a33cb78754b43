// Stand-in for the app's API server (test side): the server's data, loaded from seed.json, and shared helpers.
package com.quavizo.btgame.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavizo.btgame.utils.MD5Utils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Store {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    final JsonObject seed;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** phone -> last SMS code sent to it */
    final Map<String, String> codes = new HashMap<>();
    final List<JsonObject> games, cards, activities, cps, orders = new ArrayList<>(), rebates = new ArrayList<>(),
            transfers = new ArrayList<>(), feedbacks = new ArrayList<>();
    final Random random = new Random();
    int vercode = 1;
    /** Days (0 today, 1 tomorrow, ...) whose server openings are off the schedule. */
    final Set<Integer> closedDays = new HashSet<>();
    private int nextId = 1000;

    Store() {
        Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8);
        seed = new JsonParser().parse(in).getAsJsonObject();
        times(seed);
        games = list(seed, "games");
        cards = list(seed, "cards");
        activities = list(seed, "activities");
        cps = list(seed, "cps_games");
        for (JsonObject u : list(seed, "users")) {
            u.addProperty("password", MD5Utils.encode(s(u, "password")));
            users.put(s(u, "username"), u);
        }
        vercode = seed.getAsJsonObject("version").get("vercode").getAsInt();
    }

    /** Turns every "@day:N[:H]" in the seed into the seconds of hour H (default 10) on today + N. */
    private static void times(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (v.isJsonPrimitive() && v.getAsString().startsWith("@day:")) {
                    String[] parts = v.getAsString().split(":");
                    en.setValue(new com.google.gson.JsonPrimitive(String.valueOf(day(Integer.parseInt(parts[1]), parts.length > 2 ? Integer.parseInt(parts[2]) : 10))));
                } else {
                    times(v);
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                times(x);
            }
        }
    }

    // ---- lookups ----

    JsonObject game(String gameid) {
        return find(games, "gameid", gameid);
    }

    JsonObject card(String cardid) {
        return find(cards, "cardid", cardid);
    }

    JsonObject cps(String cid) {
        return find(cps, "cid", cid);
    }

    /** The user whose username, or bound phone, is given. */
    JsonObject userByName(String name) {
        JsonObject u = users.get(name);
        if (u == null && !name.isEmpty()) {
            for (JsonObject x : users.values()) {
                if (name.equals(s(x, "mob"))) {
                    return x;
                }
            }
        }
        return u;
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (value.equals(s(o, key))) {
                return o;
            }
        }
        return null;
    }

    // ---- users ----

    /** The user as UserInfoBean reads it (the pay password only tells whether one is set). */
    JsonObject userView(JsonObject u) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"uid", "username", "token", "auth", "tgid", "mob", "chongzhi", "pingtaibi", "gold", "sfzname", "sfzid"}) {
            v.addProperty(k, s(u, k));
        }
        v.addProperty("paypassword", s(u, "paypassword").isEmpty() ? "" : "******");
        return v;
    }

    /** Adds to a balance (pingtaibi, gold or cps_ptb) and writes the ledger line the order records show. */
    void addBalance(JsonObject u, String kind, double amount, String typename, String remark, String content) {
        double now = d(u, kind) + amount;
        if (now < -0.001) {
            throw Req.fail("余额不足");
        }
        u.addProperty(kind, fmt(now));
        JsonObject line = obj("kind", kind, "logtime", String.valueOf(now()), "total", fmt(amount),
                "typename", typename, "remark", remark, "content", content);
        userList(u, "ledger").add(line);
    }

    /** A list kept on the user (gifts, coupons, ...), created empty on first use. */
    JsonArray userList(JsonObject u, String key) {
        if (!u.has(key)) {
            u.add(key, new JsonArray());
        }
        return u.getAsJsonArray(key);
    }

    /** Checks and uses up the SMS code last sent to a phone. */
    void useCode(String phone, String code) {
        if (code.isEmpty()) {
            throw Req.fail("请输入验证码");
        }
        if (phone.isEmpty() || !code.equals(codes.get(phone))) {
            throw Req.fail("验证码错误");
        }
        codes.remove(phone);
    }

    /** Sends (prints and keeps) a new SMS code to a phone. */
    String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[stub-server] SMS to " + phone + ": 验证码 " + code);
        return code;
    }

    String newToken(String username) {
        return MD5Utils.encode(username + System.nanoTime() + random.nextLong());
    }

    String nextId() {
        return String.valueOf(++nextId);
    }

    // ---- JSON helpers ----

    /** The reply {"state":"ok","msg":msg,"data":data}. */
    static JsonObject ok(String msg, Object data) {
        return obj("state", "ok", "msg", msg, "data", data == null ? JsonNull.INSTANCE : data);
    }

    static JsonObject ok(Object data) {
        return ok("", data);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else {
                o.addProperty((String) kv[i], v == null ? null : String.valueOf(v));
            }
        }
        return o;
    }

    static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    /** One page (from 1) of a list; an empty page is null, which the screens read as "no more". */
    static JsonElement page(List<? extends JsonElement> list, int page, int count) {
        if (page < 1 || count < 1) {
            page = 1;
            count = Math.max(count, list.size());
        }
        int from = (page - 1) * count;
        if (from >= list.size()) {
            return JsonNull.INSTANCE;
        }
        return arr(list.subList(from, Math.min(list.size(), from + count)));
    }

    /** A list as a reply's data: null when empty. */
    static JsonElement orNull(List<? extends JsonElement> list) {
        return list.isEmpty() ? JsonNull.INSTANCE : arr(list);
    }

    static String fmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Seconds at hour:00 on today + dayOffset. */
    static long day(int dayOffset, int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        return c.getTimeInMillis() / 1000;
    }

    static String dayStr(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }
}
