// Stand-in for the app's API server (test side): one decoded request and the ways a handler fails.
package com.quavizo.btgame.server;

import com.google.gson.JsonObject;

import java.util.Map;

final class Req {

    /** The token is not (or no longer) known: the reply carries data "no_login". */
    static final class NoLogin extends RuntimeException {
    }

    /** A refused request: the reply carries this state, message and data. */
    static final class Fail extends RuntimeException {
        final String state;
        final String data;

        Fail(String state, String msg, String data) {
            super(msg);
            this.state = state;
            this.data = data;
        }
    }

    final Store db;
    final Map<String, String> params;

    Req(Store db, Map<String, String> params) {
        this.db = db;
        this.params = params;
    }

    String s(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    int i(String key, int def) {
        try {
            return Integer.parseInt(s(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    double d(String key) {
        try {
            return Double.parseDouble(s(key));
        } catch (NumberFormatException e) {
            throw fail("请输入正确的金额");
        }
    }

    /** The user that username + token name, or NoLogin. */
    JsonObject user() {
        JsonObject u = db.users.get(s("username"));
        if (u == null || Store.s(u, "token").isEmpty() || !Store.s(u, "token").equals(s("token"))) {
            throw new NoLogin();
        }
        return u;
    }

    /** The user when username + token are sent and valid, else null (for lists open to guests). */
    JsonObject userOrNull() {
        JsonObject u = db.users.get(s("username"));
        return u != null && !Store.s(u, "token").isEmpty() && Store.s(u, "token").equals(s("token")) ? u : null;
    }

    String need(String key, String msg) {
        if (s(key).isEmpty()) {
            throw fail(msg);
        }
        return s(key);
    }

    static Fail fail(String msg) {
        return new Fail("err", msg, null);
    }
}
