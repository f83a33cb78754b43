/*
 * Robolectric tests that drive the app from SplashActivity into MainActivity, its tabs, the centre
 * menu dialog, the update dialog and download, and the CPS guide, all against the server that
 * TestServer points the app at. Most tests start through startApp: it builds the splash, waits for
 * the game menu data, advances looper time in nextScreen until the splash starts MainActivity,
 * then builds MainActivity from that intent. Requests answer on background threads, so every wait
 * alternates main-looper idling with short real sleeps. Singleton models, ConstantValue statics
 * and the "BTGame_GeneralSettings" preferences carry state between steps, so each test sets the
 * parts it relies on before launching.
 */
package com.quavizo.btgame;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavizo.btgame.cache.CacheManager;
import com.quavizo.btgame.db.MessageBean;
import com.quavizo.btgame.db.MessageDb;
import com.quavizo.btgame.model.GameControlModel;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.net.URLConfig;
import com.quavizo.btgame.server.StubServer;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.activity.GameDetailActivity;
import com.quavizo.btgame.ui.activity.GuideActivity;
import com.quavizo.btgame.ui.activity.SplashActivity;
import com.quavizo.btgame.ui.fragment.ApplyNewRewardFragment;
import com.quavizo.btgame.ui.fragment.CouponsFragment;
import com.quavizo.btgame.ui.fragment.GameCenterFragment;
import com.quavizo.btgame.ui.fragment.KefuCenterFragment;
import com.quavizo.btgame.ui.fragment.LoginFragment;
import com.quavizo.btgame.ui.fragment.MainFragment;
import com.quavizo.btgame.ui.fragment.MessageFragment;
import com.quavizo.btgame.ui.fragment.MineFragment;
import com.quavizo.btgame.ui.fragment.RechargeFragment;
import com.quavizo.btgame.ui.fragment.ServerFragment;
import com.quavizo.btgame.ui.fragment.StrategyFragment;
import com.quavizo.btgame.utils.utilcode.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static com.quavizo.btgame.TestServer.dialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start (splash), the main tabs, the centre menu, the update and the CPS guide. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Tests seed lastUserName and lastAuth here before a launch, and read lastToken,
     * downLoadApkPath, isDownLoadApk and isGudieCps2 back after it.
     */
    private static SPUtils settings() {
        return new SPUtils(RuntimeEnvironment.getApplication(), "BTGame_GeneralSettings");
    }

    /** Launches SplashActivity as the launcher does and follows it to the screen it opens. */
    private static ActivityController<MainActivity> startApp() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // MainActivity is built only once GameControlModel holds the game menu; waitFor fails the
        // test after 10 s.
        TestServer.waitFor(() -> GameControlModel.getInstance().getGameMenuBean() != null);
        // The controller is returned rather than the activity so tests can pause, resume, stop and
        // destroy the run.
        return Robolectric.buildActivity(MainActivity.class, nextScreen(splash)).setup();
    }

    /** Lets the splash's time pass until it opens the next screen, which must be MainActivity. */
    private static Intent nextScreen(Activity splash) {
        Intent next = null;
        // Up to 200 rounds give about 20 s of looper time and 4 s of real time; if nothing starts,
        // next stays null and the component lookup below fails.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash must finish itself, so MainActivity is left as the only screen of the run.
        assertTrue(splash.isFinishing());
        return next;
    }

    /** Real time for the server stand-in to answer (the looper's clock does not move). */
    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interrupt fails the test outright instead of letting the wait end early.
            throw new AssertionError(e);
        }
    }

    /** The first fragment of the holder screen that the intent opens. */
    private static Fragment fragmentOf(Intent intent) {
        // Screens opened through FragmentHolderActivity are told apart by the class of their first
        // fragment, so the holder is built from the intent.
        assertEquals(FragmentHolderActivity.class.getName(), intent.getComponent().getClassName());
        FragmentActivity a = Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
        return a.getSupportFragmentManager().getFragments().get(0);
    }

    private static Fragment shownTab(MainActivity main) {
        // Idling first commits pending fragment transactions, so a tab switched just before is
        // listed.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Tabs share fragment_container and switching hides the others, so the first unhidden
            // fragment there is the shown tab.
            if (f.getId() == R.id.fragment_container && !f.isHidden()) {
                return f;
            }
        }
        throw new AssertionError("no tab shown: " + main.getSupportFragmentManager().getFragments());
    }

    /** A finger's tap on the middle of the view, given to the window as a touch would be. */
    private static void tap(Activity a, View v) {
        // Unlike performClick, the touch passes through the decor view's dispatch, so interceptors
        // and touch listeners on the way run too; a view at window (0,1800) sized 270x120 is
        // tapped at (135,1860).
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        float x = xy[0] + v.getWidth() / 2f;
        float y = xy[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = a.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // An UP 50 ms after the DOWN at the same point makes a tap; the idle then runs the click
        // handlers posted by it.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashProbesHostLoadsStartDataLogsInByAuthAndOpensMain() {
        StubServer server = TestServer.get();
        UserInfoBean u = TestServer.loginAs("test001", "123456");
        // Clearing the user leaves the splash's login by saved auth as the only way isLogined can
        // turn true below.
        UserInfoModel.getInstance().setUserInfo(null);
        settings().putString("lastUserName", u.getUsername());
        settings().putString("lastAuth", u.getAuth());
        // Clearing hideInfoBean makes the wait below see data that this launch loaded.
        ConstantValue.hideInfoBean = null;
        // the first host is dead: the probe goes on to the next one
        URLConfig.HTTP_URLS = new String[]{"http://127.0.0.1:1", server.url()};
        // The query suffix makes HTTP_URL differ from what a successful probe writes, so the wait
        // can tell that the probe changed it.
        URLConfig.HTTP_URL = server.url() + URLConfig.HTTP_API + "?before-probe";

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestServer.waitFor(() -> UserInfoModel.getInstance().isLogined() && ConstantValue.hideInfoBean != null
                && CacheManager.getInstance().getCacheJsonData("RollData") != null
                && URLConfig.HTTP_URL.equals(server.url() + URLConfig.HTTP_API));
        assertEquals("test001", UserInfoModel.getInstance().getUserInfo().getUsername());
        // The auth login stores the token that the server holds for test001 under lastToken.
        assertEquals(server.userField("test001", "token"), settings().getString("lastToken"));
        assertTrue(CacheManager.getInstance().getCacheJsonData("RollData").contains("龙城霸业"));

        nextScreen(splash);

        // an auth the server no longer knows: nobody logged in, MainActivity all the same
        UserInfoModel.getInstance().setUserInfo(null);
        settings().putString("lastUserName", "test001");
        settings().putString("lastAuth", "stale");
        // Clearing splashCache keeps this launch from counting down over a cached splash.
        CacheManager.getInstance().cacheJsonData("splashCache", null);
        nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertFalse(UserInfoModel.getInstance().isLogined());

        // a saved login and no server reachable: MainActivity all the same
        URLConfig.HTTP_URLS = new String[]{"http://127.0.0.1:1"};
        URLConfig.HTTP_URL = "http://127.0.0.1:1" + URLConfig.HTTP_API;
        // The auth is valid again, so the failed login is due to the unreachable host alone.
        settings().putString("lastAuth", u.getAuth());
        CacheManager.getInstance().cacheJsonData("splashCache", null);
        nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertFalse(UserInfoModel.getInstance().isLogined());
    }

    @Test
    public void cachedSplashCountsDownAndItsTapOpensTheGame() {
        // get() drops earlier observers and points the URLs at the server before this launch.
        TestServer.get();
        UserInfoModel.getInstance().setUserInfo(null);
        // first launch, no saved user, nothing cached: no countdown, MainActivity all the same
        Activity first = startApp().get();
        assertFalse(first.getIntent().hasExtra("gameid"));
        // The first launch fetches the splash data and caches it for the next one.
        assertNotNull(CacheManager.getInstance().getCacheJsonData("splashCache"));

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One second of looper time into the countdown, the skip label reads 4s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView skip = splash.findViewById(R.id.tv_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("跳过 4s", skip.getText().toString());
        // The welcome image carries the cached game id 1001; MainActivity passes it on and opens
        // GameDetailActivity at once.
        splash.findViewById(R.id.img_welcome).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("1001", next.getStringExtra("gameid"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("gameid"));
    }

    @Test
    public void tabsSwitchMessagesAskForLoginAndBackTwiceLeaves() {
        TestServer.get();
        UserInfoModel.getInstance().setUserInfo(null);
        MainActivity main = startApp().get();
        assertTrue(shownTab(main) instanceof MainFragment);

        main.tabServerPage.performClick();
        assertTrue(shownTab(main) instanceof ServerFragment);
        // The messages tab needs a login: logged out, it opens LoginFragment and the check and
        // shown tab stay on the server tab.
        tap(main, main.tabMessagePage);
        assertTrue(fragmentOf(shadowOf(main).getNextStartedActivity()) instanceof LoginFragment);
        assertTrue(main.tabServerPage.isChecked());
        assertFalse(main.tabMessagePage.isChecked());
        assertTrue(shownTab(main) instanceof ServerFragment);
        main.tabMinePage.performClick();
        assertTrue(shownTab(main) instanceof MineFragment);

        // The first back only shows the toast; a second one sent right after finishes the
        // activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void unreadMessageShowsRedDotUntilMessagesTabOpens() {
        TestServer.loginAs("test001", "123456");
        MessageBean m = new MessageBean();
        m.setMid("start-1");
        m.setTitle("新服开启");
        m.setMsg("龙城霸业新服");
        // Time is in seconds; the message is inserted before MainActivity starts, so the red dot
        // shows on launch.
        m.setTime(System.currentTimeMillis() / 1000);
        MessageDb.insertMessage(m);
        MainActivity main = startApp().get();
        assertEquals(View.VISIBLE, main.viewDownloadTips.getVisibility());

        // Logged in, the tab opens in place and opening it clears the dot.
        tap(main, main.tabMessagePage);
        assertTrue(shownTab(main) instanceof MessageFragment);
        assertTrue(main.tabMessagePage.isChecked());
        assertEquals(View.GONE, main.viewDownloadTips.getVisibility());
    }

    @Test
    public void centreMenuOpensEachScreenAndAsksLoginWhereNeeded() {
        TestServer.get();
        UserInfoModel.getInstance().setUserInfo(null);
        MainActivity main = startApp().get();
        // items and screens are parallel arrays: the first three open without a login, and the
        // last three lead to LoginFragment while logged out.
        int[] items = {R.id.ll_bt_strategy, R.id.ll_mobile_game, R.id.ll_kefu_center,
                R.id.ll_apply_rebate, R.id.ll_mobile_coupons, R.id.ll_gold_recharge};
        Class<?>[] screens = {StrategyFragment.class, GameCenterFragment.class, KefuCenterFragment.class,
                LoginFragment.class, LoginFragment.class, LoginFragment.class};
        for (int i = 0; i < items.length; i++) {
            // The menu dialog is found by the ll_switch_game view it holds, and every pick must
            // dismiss it.
            main.findViewById(R.id.iv_center_button).performClick();
            Dialog menu = dialogWith(R.id.ll_switch_game);
            menu.findViewById(items[i]).performClick();
            assertFalse(menu.isShowing());
            assertEquals(screens[i], fragmentOf(shadowOf(main).getNextStartedActivity()).getClass());
        }

        TestServer.loginAs("test001", "123456");
        Class<?>[] loggedIn = {ApplyNewRewardFragment.class, CouponsFragment.class, RechargeFragment.class};
        // After login, items 3 to 5 open their own fragments.
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.iv_center_button).performClick();
            dialogWith(R.id.ll_switch_game).findViewById(items[3 + i]).performClick();
            assertEquals(loggedIn[i], fragmentOf(shadowOf(main).getNextStartedActivity()).getClass());
        }

        // the switch: BT menu -> mobile-game home tab and menu
        main.findViewById(R.id.iv_center_button).performClick();
        Dialog menu = dialogWith(R.id.ll_switch_game);
        assertEquals("切换到手机网游", ((TextView) menu.findViewById(R.id.tv_switch_game)).getText().toString());
        menu.findViewById(R.id.ll_switch_game).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.main_tab_mobile_game, ((MainFragment) shownTab(main)).getCheckedTabId());
        // The checks below read the earlier dialog object, so the centre button must reshow that
        // same dialog with its title and sections flipped.
        main.findViewById(R.id.iv_center_button).performClick();
        assertEquals("切换到BT手游", ((TextView) menu.findViewById(R.id.tv_switch_game)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.lay_mobile_game).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.lay_bt_game).getVisibility());
    }

    @Test
    public void onlyAHigherVersionOffersTheUpdateWhichDownloadsAndAsksToInstall() {
        StubServer server = TestServer.get();
        // the app's own version: no update dialog
        MainActivity same = startApp().get();
        // 100 rounds, at least 2 s of real time, let the version check answer; an equal version
        // shows no update dialog.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertNull(dialogWith(R.id.btn_update));
        assertFalse(same.isFinishing());

        // The server now reports version 2, above the app's; finally sets it back to 1 so later
        // tests see no update.
        server.setAppVersion(2);
        try {
            MainActivity main = startApp().get();
            TestServer.waitFor(() -> dialogWith(R.id.btn_update) != null);
            Dialog update = dialogWith(R.id.btn_update);
            assertTrue(((TextView) update.findViewById(R.id.tv_update_message)).getText().toString().contains("修复已知问题"));
            update.findViewById(R.id.btn_update).performClick();
            Dialog download = dialogWith(R.id.tvNetSpeed);
            AlertDialog[] install = new AlertDialog[1];
            // Each check scans the shown dialogs and keeps the last showing AlertDialog, which is
            // the install prompt.
            TestServer.waitFor(() -> {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    install[0] = d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : install[0];
                }
                return install[0] != null;
            });
            assertEquals("是否安装新版本？", ((TextView) install[0].findViewById(android.R.id.message)).getText().toString());
            // The progress text reads "done/total"; both halves equal means every byte arrived.
            String[] done = ((TextView) download.findViewById(R.id.textview)).getText().toString().split("/");
            assertEquals(done[1], done[0]);
            assertEquals("下载完成", ((TextView) download.findViewById(R.id.count)).getText().toString());
            File apk = new File(settings().getString("downLoadApkPath"));
            // 256 * 1024 = 262144 bytes, the size of the file the server serves.
            assertEquals(256 * 1024, apk.length());

            install[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(main).getNextStartedActivity();
            // If no intent was started, the latest toast text is the assertion message and shows
            // what the app reported.
            assertNotNull(ShadowToast.getTextOfLatestToast(), intent);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("application/vnd.android.package-archive", intent.getType());
        } finally {
            server.setAppVersion(1);
        }
    }

    @Test
    public void cpsGuideShowsOncePerRunUntilGotItWithDontShowAgain() {
        UserInfoBean u = TestServer.loginAs("test001", "123456");
        settings().putString("lastUserName", u.getUsername());
        settings().putString("lastAuth", u.getAuth());
        // Clearing the per-run flag lets the guide show in this run.
        ConstantValue.isGuideCpsInApplication = false;
        // the splash logs in again and learns that CPS is available; the home tab shows the guide
        ActivityController<MainActivity> run = startApp();
        MainActivity main = run.get();
        Activity guide = Robolectric.buildActivity(GuideActivity.class, guideStartedBy(main)).setup().get();
        guide.findViewById(R.id.view_got_it).performClick();
        assertTrue(guide.isFinishing());
        // Got it without the checkbox stores nothing, so a later run shows the guide again.
        assertFalse(settings().getBoolean("isGudieCps2"));
        // back on the home screen in the same run: not shown again
        run.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        // next run: shown again; "got it" with "don't show again" stores it
        run.pause().stop().destroy();
        run = startApp();
        guide = Robolectric.buildActivity(GuideActivity.class, guideStartedBy(run.get())).setup().get();
        ((CheckBox) guide.findViewById(R.id.cb_no_more_tips)).setChecked(true);
        guide.findViewById(R.id.view_got_it).performClick();
        assertTrue(settings().getBoolean("isGudieCps2"));

        run.pause().stop().destroy();
        // With isGudieCps2 stored, a fresh launch starts no guide.
        assertNull(shadowOf(startApp().get()).getNextStartedActivity());
    }

    private static Intent guideStartedBy(Activity main) {
        // Idling runs the posted start of the guide before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void splashCountdownEndingBeforeTheLoginReplyOpensMainOnce() {
        UserInfoBean u = TestServer.loginAs("test001", "123456");
        UserInfoModel.getInstance().setUserInfo(null);
        settings().putString("lastUserName", u.getUsername());
        settings().putString("lastAuth", u.getAuth());
        // Fetching the splash data through the app's own call and caching it makes this launch
        // count down over a cached splash.
        String[] splashData = new String[1];
        HttpApiHolder.getInstance().getSplash(null, new DataCallBack() {
            @Override
            public void onData(String data) {
                splashData[0] = data;
            }
        });
        TestServer.waitFor(() -> splashData[0] != null);
        CacheManager.getInstance().cacheJsonData("splashCache", splashData[0]);

        // a slow server (its calls wait on its lock): the countdown ends and opens MainActivity first
        ActivityController<SplashActivity> c;
        synchronized (TestServer.get()) {
            c = Robolectric.buildActivity(SplashActivity.class).setup();
            // Six seconds of looper time run the whole countdown while the login reply is held;
            // the splash is destroyed before the lock is released.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertEquals(MainActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
            c.pause().stop().destroy();
        }
        // After the lock is released the login answers, and six more seconds must start nothing
        // more, so MainActivity opens once.
        TestServer.waitFor(() -> UserInfoModel.getInstance().isLogined());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        // log out as the settings screen does, once the login's CPS status has arrived
        TestServer.waitFor(() -> ConstantValue.isContainsCps);
        UserInfoModel.getInstance().logout();
        ConstantValue.isContainsCps = false;
    }

    @Test
    public void cancelInTheUpdateDownloadStopsTheDownload() {
        StubServer server = TestServer.get();
        UserInfoModel.getInstance().setUserInfo(null);
        server.setAppVersion(2);
        try {
            MainActivity main = startApp().get();
            TestServer.waitFor(() -> dialogWith(R.id.btn_update) != null);
            dialogWith(R.id.btn_update).findViewById(R.id.btn_update).performClick();
            // Cancel in the download dialog also finishes MainActivity.
            dialogWith(R.id.tvNetSpeed).findViewById(R.id.cancel).performClick();
            assertTrue(main.isFinishing());
            // the whole file takes about 1.6 s: it never arrives, and no install is offered
            for (int i = 0; i < 150; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                sleep();
            }
            // isDownLoadApk stays false and no install AlertDialog is showing.
            assertFalse(settings().getBoolean("isDownLoadApk"));
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                assertFalse(d instanceof AlertDialog && d.isShowing());
            }
        } finally {
            server.setAppVersion(1);
        }
    }
}
