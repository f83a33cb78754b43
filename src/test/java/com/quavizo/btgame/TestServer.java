package com.quavizo.btgame;

import android.app.Dialog;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.CpsControlModel;
import com.quavizo.btgame.model.DownloadManagerModel;
import com.quavizo.btgame.model.GameControlModel;
import com.quavizo.btgame.model.MessageModel;
import com.quavizo.btgame.model.PersonalCenterModel;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.net.URLConfig;
import com.quavizo.btgame.server.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the API server stand-in once on a free loopback port and points the app at it. */
public final class TestServer {

    private static StubServer server;
    private static Object application;

    private TestServer() {
    }

    public static synchronized StubServer get() {
        if (application != RuntimeEnvironment.getApplication()) {
            // A new test is a new app process: screens of earlier tests no longer observe the shared models.
            application = RuntimeEnvironment.getApplication();
            UserInfoModel.getInstance().deleteObservers();
            GameControlModel.getInstance().deleteObservers();
            MessageModel.getInstance().deleteObservers();
            CpsControlModel.getInstance().deleteObservers();
            DownloadManagerModel.getInstance().deleteObservers();
            PersonalCenterModel.getInstance().deleteObservers();
            // An earlier test's requests still on the way answer now, so their toasts and pages do not land in this one.
            waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
            ShadowToast.reset();
        }
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("btgame.server", server.url());
        }
        URLConfig.HTTP_URLS = new String[]{server.url()};
        URLConfig.HTTP_URL = server.url() + URLConfig.HTTP_API;
        return server;
    }

    /** Logs in through the app's own login call, as LoginFragment does, for jobs that start logged in. */
    public static UserInfoBean loginAs(String username, String password) {
        get();
        String reply = call(cb -> HttpApiHolder.getInstance().login(null, username, password, cb));
        BaseBean<UserInfoBean> bean = new Gson().fromJson(reply, new TypeToken<BaseBean<UserInfoBean>>() {
        }.getType());
        UserInfoModel.getInstance().setUserInfo(bean.getData());
        return bean.getData();
    }

    /** Runs one of the app's server calls and waits for its answer. */
    public static String call(Consumer<DataCallBack> request) {
        String[] reply = new String[1];
        request.accept(new DataCallBack() {
            @Override
            public void onData(String data) {
                reply[0] = data;
            }
        });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** The showing dialog that holds the view id, or null. */
    public static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    /** Idles the main looper until the condition holds (requests answer on background threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting", condition.getAsBoolean());
    }
}
