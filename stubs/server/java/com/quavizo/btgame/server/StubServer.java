// Stand-in for the app's API server (test side, not app code): answers the app's HttpApiHolder calls on loopback.
package com.quavizo.btgame.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.net.utils.AppUtils;
import com.quavizo.btgame.net.utils.Des;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The API server stand-in. POST {@code /api/index.php} with form field {@code data} = Des(json of the
 * parameters), checked against {@code sign}; {@code api} picks the handler. Also serves {@code /ok.txt},
 * the invite page {@code /invite}, generated images under {@code /img/} and generated files to download
 * under {@code /files/}.
 */
public class StubServer {

    /** The API path, the same as URLConfig.HTTP_API. */
    public static final String API_PATH = "/api/index.php";

    interface Api {
        JsonElement handle(Req r);
    }

    final Map<String, Api> apis = new HashMap<>();
    final Store db;
    private HttpServer http;
    private ExecutorService executor;

    StubServer() {
        db = new Store();
        AccountApi.register(this);
        GameApi.register(this);
        UserApi.register(this);
        CpsApi.register(this);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.start();
        System.out.println("[stub-server] listening on " + s.url());
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    // ---- state the tests look at ----

    /** The last SMS code sent to a phone number, or to the phone bound to a username. */
    public synchronized String lastCode(String phoneOrUsername) {
        String code = db.codes.get(phoneOrUsername);
        JsonObject u = db.users.get(phoneOrUsername);
        if (code == null && u != null) {
            code = db.codes.get(Store.s(u, "mob"));
        }
        return code;
    }

    /** A user's balance: kind is "pingtaibi", "gold" or "cps_ptb". */
    public synchronized String balance(String username, String kind) {
        JsonObject u = db.users.get(username);
        return u == null ? null : Store.s(u, kind);
    }

    /** A user's field as the server keeps it (mob, sfzname, sfzid, token, ...). */
    public synchronized String userField(String username, String field) {
        JsonObject u = db.users.get(username);
        return u == null ? null : Store.s(u, field);
    }

    /** Gifts left of a BT/discount game gift (cardid). */
    public synchronized int giftStock(String cardid) {
        JsonObject c = db.card(cardid);
        return c == null ? -1 : c.get("stock").getAsInt();
    }

    /** Makes the server forget a user's token, as when a login expires. */
    public synchronized void expireToken(String username) {
        db.users.get(username).addProperty("token", "");
    }

    /** Takes the server openings of today + dayOffset off the schedule (closed) or puts them back. */
    public synchronized void closeServerDay(int dayOffset, boolean closed) {
        if (closed) {
            db.closedDays.add(dayOffset);
        } else {
            db.closedDays.remove(dayOffset);
        }
    }

    /** The version code getAppVersion announces (default 1, the app's own). */
    public synchronized void setAppVersion(int vercode) {
        db.vercode = vercode;
    }

    /** The text of a user's last feedback, or null. */
    public synchronized String lastFeedback(String username) {
        String content = null;
        for (JsonObject f : db.feedbacks) {
            content = username.equals(Store.s(f, "username")) ? Store.s(f, "content") : content;
        }
        return content;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/ok.txt")) {
                send(ex, 200, "text/plain", "{\"state\":1}".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(API_PATH) && "POST".equals(ex.getRequestMethod())) {
                String out = api(readAll(ex.getRequestBody()));
                send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/invite")) {
                JsonObject info = db.seed.getAsJsonObject("invite_info");
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Store.s(info, "wx_title")
                        + "</title></head><body><h1>" + Store.s(info, "wx_title") + "</h1><p>" + Store.s(info, "wx_description") + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", image(path));
            } else if (path.startsWith("/files/")) {
                byte[] bytes = file(path);
                String range = ex.getRequestHeaders().getFirst("Range");
                int from = range != null && range.matches("bytes=\\d+-.*") ? Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1")) : 0;
                if (from > 0 && from < bytes.length) {
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
                    sendFile(ex, 206, java.util.Arrays.copyOfRange(bytes, from, bytes.length));
                } else {
                    sendFile(ex, 200, bytes);
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Decodes the form body, checks the sign and runs the handler; returns the JSON reply. */
    String api(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        String json = Des.decode(form.get("data"));
        if (json == null) {
            return reply("err", "数据错误", null);
        }
        Map<String, String> raw = Store.GSON.fromJson(json, new TypeToken<TreeMap<String, String>>() {
        }.getType());
        String sign = raw.remove("sign");
        if (sign == null || !sign.equals(AppUtils.getSignKey(raw))) {
            return reply("err", "签名错误", null);
        }
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> e : raw.entrySet()) {
            params.put(e.getKey(), e.getValue() == null ? "" : URLDecoder.decode(e.getValue(), "UTF-8"));
        }
        Api handler = apis.get(params.get("api"));
        if (handler == null) {
            return reply("err", "未知接口：" + params.get("api"), null);
        }
        synchronized (this) {
            try {
                JsonElement out = handler.handle(new Req(db, params));
                return Store.GSON.toJson(out).replace("@HOST@", url());
            } catch (Req.NoLogin e) {
                return reply("err", "登录已失效，请重新登录", "no_login");
            } catch (Req.Fail e) {
                return reply(e.state, e.getMessage(), e.data);
            }
        }
    }

    private static String reply(String state, String msg, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("msg", msg);
        o.addProperty("data", data);
        return Store.GSON.toJson(o);
    }

    /** A small PNG whose colour follows its name. */
    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(0x404040 | (path.hashCode() & 0xBFBFBF));
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                img.setRGB(x, y, (x < 8 || y < 8) ? Color.WHITE.getRGB() : c.getRGB());
            }
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    /** A file to download (an update or a game): 256 KB of bytes that follow its name. */
    private static byte[] file(String path) {
        byte[] bytes = new byte[256 * 1024];
        int seed = path.hashCode();
        for (int i = 0; i < bytes.length; i++) {
            seed = seed * 1103515245 + 12345;
            bytes[i] = (byte) (seed >>> 16);
        }
        return bytes;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Sends a file at about 160 KB/s, as over a network, so a download shows progress and can be paused. */
    private static void sendFile(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            for (int i = 0; i < body.length; i += 8192) {
                os.write(body, i, Math.min(8192, body.length - i));
                os.flush();
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
