/*
 * Robolectric tests drive the game detail screens (plain, CPS and discount) against the stub
 * server from TestServer, and check their texts, tabs, downloads, gift claims, first-charge
 * dialogs and sharing. Each test first calls TestServer.get() and usually logs a user in.
 * openDetail then starts a screen through its newInstance from a bare host activity and rebuilds
 * it from the recorded intent. Screens that a click opens are read back with startedFragment,
 * which builds the FragmentHolderActivity from the next started intent. Tests share static state:
 * the login held by UserInfoModel, ConstantValue.hideInfoBean and the DownloadService task list.
 * Later checks therefore read the newest task rather than a fixed one.
 */
package com.quavizo.btgame;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadService;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.HideInfoBean;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.server.StubServer;
import com.quavizo.btgame.ui.activity.CpsGameDetailActivity;
import com.quavizo.btgame.ui.activity.DiscountGameDetailActivity;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.activity.GameDetailActivity;
import com.quavizo.btgame.ui.fragment.ActivityInfoFragment;
import com.quavizo.btgame.ui.fragment.ApplyNewRewardFragment;
import com.quavizo.btgame.ui.fragment.BindPhoneFragment;
import com.quavizo.btgame.ui.fragment.DownloadManagerFragment;
import com.quavizo.btgame.ui.fragment.GameGiftFragment;
import com.quavizo.btgame.ui.fragment.InviteFriendsFragment;
import com.quavizo.btgame.ui.fragment.LoginFragment;
import com.quavizo.btgame.ui.fragment.MyGiftFragment;
import com.quavizo.btgame.ui.fragment.PictureFragment;
import com.quavizo.btgame.ui.fragment.StrategyDiscountFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static com.quavizo.btgame.TestServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The runner gives each test an Android environment whose main looper only runs when the helpers
 * idle it, so every interaction below is followed by an explicit idle.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {

    @Test
    public void btDetailShowsTheGameSwitchesTabsOpensItsPagesAndReloadsForARelatedGame() throws Exception {
        TestServer.get();
        TestServer.loginAs("test001", "123456");
        // The controller is kept, not just the activity, because later steps hand new intents to
        // this same instance through c.newIntent.
        ActivityController<GameDetailActivity> c = openDetail(GameDetailActivity.class, "1001");
        GameDetailActivity a = c.get();
        assertEquals("龙城霸业", text(a, R.id.tv_game_name));
        assertEquals("角色扮演", text(a, R.id.tv_game_type));
        assertEquals("100M", text(a, R.id.tv_game_size));
        // The tag cloud's first child is a row group, so a count of two means two tags were laid
        // out in that row.
        assertEquals(2, ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tag_cloud_layout)).getChildAt(0)).getChildCount());
        assertEquals(2, list(a, R.id.recyclerView_server).getAdapter().getItemCount());
        assertEquals(2, list(a, R.id.recyclerView_activity).getAdapter().getItemCount());
        assertEquals("VIP介绍", text(a, R.id.tv_vip_activity));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_new_activity).getVisibility());
        assertEquals("专属充值返利", text(a, R.id.tv_welfare_tag));

        // the long welfare text folds and unfolds
        assertEquals("展开", text(a, R.id.tv_look_more));
        click(a.findViewById(R.id.tv_look_more));
        assertEquals("收起", text(a, R.id.tv_look_more));

        // Each tab click shows its own frame and hides the others; the gift tab hides the info
        // frame, and the activity tab then hides the gift frame.
        click(a.findViewById(R.id.tv_game_gift));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_gift).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fl_bt_info).getVisibility());
        click(a.findViewById(R.id.tv_game_activity));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_top_up_activities).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fl_gift).getVisibility());

        // startedFragment consumes the next started intent, so each check sees only the page
        // opened by the click just before it.
        click(row(list(a, R.id.recyclerView_activity), 0));
        assertTrue(startedFragment(a) instanceof ActivityInfoFragment);
        click(a.findViewById(R.id.tv_game_info));
        click(a.findViewById(R.id.iv_des_2));
        assertTrue(startedFragment(a) instanceof PictureFragment);
        click(a.findViewById(R.id.tv_apply_reward));
        assertTrue(startedFragment(a) instanceof ApplyNewRewardFragment);

        // a related game opens in the same (singleTop) screen through onNewIntent
        ActivityInfo info = a.getPackageManager().getActivityInfo(new ComponentName(a, GameDetailActivity.class), 0);
        // The launch mode is read from the manifest, so delivering the next intent through
        // c.newIntent matches how the system would reuse the top instance.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
        RecyclerView related = list(a, R.id.recyclerView_more_game);
        // The related-games list fills asynchronously, so the first row exists only once the
        // adapter has at least one item.
        TestServer.waitFor(() -> related.getAdapter().getItemCount() > 0);
        String relatedName = ((TextView) row(related, 0).findViewById(R.id.tv_game_name)).getText().toString();
        click(row(related, 0));
        // The row click only records a start request in the shadow; the test delivers it to the
        // existing activity itself.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), next.getComponent().getClassName());
        c.newIntent(next);
        // Waiting on the name proves onNewIntent reloaded the screen; the related game's data
        // leaves the welfare rebate block hidden.
        TestServer.waitFor(() -> relatedName.equals(text(a, R.id.tv_game_name)));
        assertEquals(View.GONE, a.findViewById(R.id.ll_welfare_rebate).getVisibility());
        // back to a game with welfare texts: they show again
        c.newIntent(new Intent(a, GameDetailActivity.class).putExtra("gameid", "1001"));
        // Returning to 1001 must make both welfare blocks visible again, so a reload has to reset
        // the visibility left by the previous game.
        TestServer.waitFor(() -> "龙城霸业".equals(text(a, R.id.tv_game_name)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_welfare_rebate).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_welfare).getVisibility());
    }

    /**
     * Checks that destroying the CPS screen mid-download leaves the task running but detaches the
     * screen from it.
     */
    @Test
    public void closingTheCpsDetailDuringItsDownloadLetsGoOfIt() throws Exception {
        TestServer.get();
        TestServer.loginAs("test001", "123456");
        // A bare Activity hosts newInstance so that its start request can be captured and replayed
        // into a built CpsGameDetailActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CpsGameDetailActivity.newInstance(host, "2004");
        ActivityController<CpsGameDetailActivity> c = Robolectric.buildActivity(CpsGameDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        CpsGameDetailActivity a = c.get();
        TestServer.waitFor(() -> !text(a, R.id.tv_game_name).isEmpty());
        click(a.findViewById(R.id.fl_download));
        List<DownloadInfo> tasks = DownloadService.getDownloadManager().getAllTask();
        // The task list is shared across tests, so the newest task is the last entry, not the
        // first.
        DownloadInfo task = tasks.get(tasks.size() - 1);
        assertTrue(task.getUrl().endsWith("/files/cps_2004.apk"));
        // Full teardown while the task is still running.
        c.pause().stop().destroy();
        // the download goes on; the closed screen neither updates nor asks to install
        TestServer.waitFor(() -> task.getState() == DownloadInfo.FINISH);
        // The sleep gives the download's background work time to post callbacks, and the idle then
        // runs them. A destroyed screen that still listened could request the install activity.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // Null means no start request at all reached the application, so no install prompt.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void discountDetailSwitchesItsTabsAndOpensTheDiscountRule() {
        TestServer.get();
        DiscountGameDetailActivity a = openDetail(DiscountGameDetailActivity.class, "1101").get();
        assertEquals("梦幻西游记", text(a, R.id.tv_game_name));
        click(a.findViewById(R.id.tv_game_gift));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_gift).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fl_bt_info).getVisibility());
        // Game 1101 has exactly one gift in its list.
        assertEquals(1, list(a, R.id.recyclerView_gift).getAdapter().getItemCount());
        click(a.findViewById(R.id.tv_game_info));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_bt_info).getVisibility());
        click(a.findViewById(R.id.ll_rule));
        assertTrue(startedFragment(a) instanceof StrategyDiscountFragment);

        // a game the server does not know shows its message
        DiscountGameDetailActivity.newInstance(a, "9999");
        // The host is now the discount screen itself. No wait on the name here, because for an
        // unknown game the server replies with an error message that appears as a toast.
        Robolectric.buildActivity(DiscountGameDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        TestServer.waitFor(() -> "游戏不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadFetchesTheGameWithPauseAndResumeThenOffersInstall() {
        TestServer.get();
        TestServer.loginAs("test001", "123456");
        GameDetailActivity a = openDetail(GameDetailActivity.class, "1002").get();
        TextView label = a.findViewById(R.id.tv_download);
        click(a.findViewById(R.id.fl_download));
        // While running, the label shows a progress text with a fixed prefix. The first tap on the
        // progress bar pauses the task, the second resumes it, and the label finally offers
        // install.
        TestServer.waitFor(() -> label.getText().toString().startsWith("已下载"));
        click(a.findViewById(R.id.download_progress));
        TestServer.waitFor(() -> "暂停中...".equals(label.getText().toString()));
        click(a.findViewById(R.id.download_progress));
        TestServer.waitFor(() -> label.getText().toString().startsWith("安装"));
        // The install request is started from the application context as ACTION_VIEW with the APK
        // MIME type.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // the download manager lists it with the same action
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_download_tip).getVisibility());
        // The tip dot is set by the finished download and cleared once the download manager page
        // is opened.
        click(a.findViewById(R.id.iv_download_manager));
        Fragment manager = startedFragment(a);
        assertTrue(manager instanceof DownloadManagerFragment);
        assertEquals(View.GONE, a.findViewById(R.id.view_download_tip).getVisibility());
        RecyclerView tasks = manager.getView().findViewById(R.id.recyclerView);
        View done = null;
        // Rows from earlier tests' tasks may share the list, so the loop keeps the last row whose
        // name matches game 1002's.
        for (int i = 0; i < tasks.getAdapter().getItemCount(); i++) {
            done = "仙剑奇缘".equals(text(row(tasks, i), R.id.tv_game_name)) ? row(tasks, i) : done;
        }
        assertEquals("下载完成", text(done, R.id.tv_status));
        assertEquals("安装", text(done, R.id.tv_action));
        // The manager's action on a finished task sends the same ACTION_VIEW install request.
        click(done.findViewById(R.id.tv_action));
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void downloadNeedsLoginAGoodLinkAndNoServerMessage() {
        TestServer.get();
        // With no user logged in, the download tap goes to LoginFragment before any request is
        // made.
        UserInfoModel.getInstance().logout();
        GameDetailActivity a = openDetail(GameDetailActivity.class, "1004").get();
        click(a.findViewById(R.id.fl_download));
        assertTrue(startedFragment(a) instanceof LoginFragment);

        TestServer.loginAs("test001", "123456");
        click(a.findViewById(R.id.fl_download));
        // The idle runs the server reply's callback so its toast exists. Game 1004 is refused by a
        // server message, and no activity is started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("该游戏暂未开放下载", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        GameDetailActivity b = openDetail(GameDetailActivity.class, "1005").get();
        click(b.findViewById(R.id.fl_download));
        // Game 1005 passes the server but its link is rejected on the client with a toast.
        assertEquals("下载链接不合法", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSpeedBuildIsChosenInTheDownloadMoreDialog() {
        TestServer.get();
        TestServer.loginAs("test001", "123456");
        GameDetailActivity a = openDetail(GameDetailActivity.class, "1001").get();
        // Game 1001 defaults to the speed build, shown by the tag and label. Choosing the ordinary
        // build in the dialog switches the label and the file that gets downloaded.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_speed_tag).getVisibility());
        assertEquals("BT加速版下载", text(a, R.id.tv_download));
        click(a.findViewById(R.id.tv_download_more));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_bt_game_ordinary));
        assertEquals("BT版下载", text(a, R.id.tv_download));
        click(a.findViewById(R.id.fl_download));
        List<DownloadInfo> tasks = DownloadService.getDownloadManager().getAllTask();
        assertTrue(tasks.get(tasks.size() - 1).getUrl().endsWith("/files/game_1001.apk"));
    }

    @Test
    public void giftDetailShowsItsTextsAndReceiveNeedsABoundPhone() {
        // The returned server is kept so gift stock can be read directly from it rather than from
        // the screen.
        StubServer server = TestServer.get();
        // A fresh user has no bound phone, so the confirm dialog on a claim leads to
        // BindPhoneFragment.
        String name = newUser();
        GameDetailActivity a = openDetail(GameDetailActivity.class, "1001").get();
        click(a.findViewById(R.id.tv_game_gift));
        RecyclerView gifts = list(a, R.id.recyclerView_gift);
        View vip = row(gifts, 1);
        // Row 1 is gift 102, and its stock label must equal the server's current stock.
        assertEquals("库存礼包：" + server.giftStock("102"), text(vip, R.id.tv_game_card_left));
        click(vip.findViewById(R.id.tv_card_detail));
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("VIP经验x500", text(detail, R.id.tv_gift_content));
        assertEquals("长期有效", text(detail, R.id.tv_gift_time));

        click(vip.findViewById(R.id.tv_receive));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertTrue(startedFragment(a) instanceof BindPhoneFragment);

        bindPhone(name);
        // Stock is read before the claim, so the wait below expects a drop of exactly one for gift
        // 101.
        int before = server.giftStock("101");
        click(row(gifts, 0).findViewById(R.id.tv_receive));
        TestServer.waitFor(() -> server.giftStock("101") == before - 1);
        // The card dialog with the code is shown after the claim reply.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.card_code) != null);
        Dialog card = ShadowDialog.getLatestDialog();
        String code = text(card, R.id.card_code);
        assertEquals(12, code.length());
        // Copy must put exactly the shown code on the clipboard.
        click(card.findViewById(R.id.tv_copy));
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, cm.getPrimaryClip().getItemAt(0).getText().toString());
        click(card.findViewById(R.id.tv_gift));
        assertTrue(startedFragment(a) instanceof MyGiftFragment);

        // a second claim of the same gift is refused
        click(row(gifts, 0).findViewById(R.id.tv_receive));
        // The server refuses a second claim, and the stock stays one below the starting value.
        TestServer.waitFor(() -> "您已领取过该礼包".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before - 1, server.giftStock("101"));
    }

    @Test
    public void theGiftPageOfAGameClaimsAGiftAndShowsTheLowerStock() {
        StubServer server = TestServer.get();
        bindPhone(newUser());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The gift page is opened directly in the holder activity, without a detail screen.
        FragmentHolderActivity.startFragmentInActivity(host, GameGiftFragment.newInstance("1002", "1"));
        Fragment page = startedFragment(host);
        RecyclerView gifts = page.getView().findViewById(R.id.recyclerView_gift);
        // The page loads its single gift, 103, asynchronously.
        TestServer.waitFor(() -> gifts.getAdapter().getItemCount() == 1);
        int before = server.giftStock("103");
        assertEquals("库存礼包：" + before, text(row(gifts, 0), R.id.tv_game_card_left));
        click(row(gifts, 0).findViewById(R.id.tv_receive));
        // The row's stock label is refreshed in place to the server's new value.
        TestServer.waitFor(() -> ("库存礼包：" + (before - 1)).equals(text(row(gifts, 0), R.id.tv_game_card_left)));
        assertEquals(before - 1, server.giftStock("103"));
        // Any showing dialog is searched, not just the latest, for the one carrying a card code.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.card_code) != null));
    }

    @Test
    public void firstChargeIsNoneForAZeroAmountElseTheDialogsLeadToMyGifts() {
        TestServer.get();
        newUser();
        // Game 1003's first charge has a zero amount, so the tap only shows a toast.
        GameDetailActivity none = openDetail(GameDetailActivity.class, "1003").get();
        click(none.findViewById(R.id.tv_apply_first_charge));
        assertEquals("该游戏暂无首冲", ShadowToast.getTextOfLatestToast());

        GameDetailActivity a = openDetail(GameDetailActivity.class, "1004").get();
        click(a.findViewById(R.id.tv_apply_first_charge));
        // Game 1004 shows two dialogs in turn. The first one's second button claims the reward,
        // and the follow-up dialog names the game and opens MyGiftFragment.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_button_2) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_button_2));
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_button2_1) != null);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(text(second, R.id.tv_text_1).contains("拳皇觉醒"));
        click(second.findViewById(R.id.tv_button2_1));
        Fragment gifts = startedFragment(a);
        assertTrue(gifts instanceof MyGiftFragment);
        // The follow-up button opens the gift page on tab 2.
        assertEquals(2, gifts.getArguments().getInt("tab"));

        // once received, the button goes straight to the second dialog
        click(a.findViewById(R.id.tv_apply_first_charge));
        // After receiving, the same dialog object is shown again, so the screen keeps and reuses
        // that instance.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() == second && second.isShowing());
    }

    @Test
    public void shareOpensTheShareDialogWhenInvitesAreAvailableElseInviteFriends() {
        TestServer.get();
        TestServer.loginAs("test001", "123456");
        // hideInfoBean is a static global; with it null, share falls back to
        // InviteFriendsFragment. It is reset at the end so later tests start clean.
        ConstantValue.hideInfoBean = null;
        GameDetailActivity a = openDetail(GameDetailActivity.class, "1001").get();
        click(a.findViewById(R.id.iv_share));
        assertTrue(startedFragment(a) instanceof InviteFriendsFragment);

        // Parsed from JSON so the bean is built exactly as a server reply would build it; with
        // invites enabled, share opens the share dialog instead.
        ConstantValue.hideInfoBean = new Gson().fromJson("{\"show_download\":\"1\",\"show_invite\":\"1\",\"invite_type\":\"1\"}", HideInfoBean.class);
        click(a.findViewById(R.id.iv_share));
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_wechat) != null);
        Dialog share = ShadowDialog.getLatestDialog();
        click(share.findViewById(R.id.btn_share_wechat));
        // The WeChat button must request some activity start; only its presence is checked.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(send);
        click(share.findViewById(R.id.btn_share_copy));
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts an invite link carrying the user's id on the clipboard.
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().contains("/invite?uid="));
        click(a.findViewById(R.id.iv_share));
        // A second share tap re-shows the same dialog object. A long press on the QR code then
        // opens a save dialog whose button reports success with a toast.
        TestServer.waitFor(() -> share.isShowing());
        share.findViewById(R.id.iv_qr_code).performLongClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_pic));
        assertEquals("二维码保存成功", ShadowToast.getTextOfLatestToast());
        ConstantValue.hideInfoBean = null;
    }

    // ---- helpers ----

    private static <T extends Activity> ActivityController<T> openDetail(Class<T> type, String gameid) {
        // Any type other than GameDetailActivity is started through
        // DiscountGameDetailActivity.newInstance, so the CPS screen is opened by hand in its own
        // test.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (type == GameDetailActivity.class) {
            GameDetailActivity.newInstance(host, gameid);
        } else {
            DiscountGameDetailActivity.newInstance(host, gameid);
        }
        // setup runs create, start and resume on an activity built from the recorded intent.
        ActivityController<T> c = Robolectric.buildActivity(type, shadowOf(host).getNextStartedActivity()).setup();
        // The name is filled by the asynchronous detail load, so a non-empty name means the screen
        // has its data.
        TestServer.waitFor(() -> text(c.get(), R.id.tv_game_name).length() > 0);
        return c;
    }

    /** The fragment in the FragmentHolderActivity that the activity started last. */
    private static Fragment startedFragment(Activity a) {
        // Idling first lets any launch posted by the click reach the shadow before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(a).getNextStartedActivity();
        // The assertion fails the test when the launch went anywhere but the holder activity.
        assertEquals(FragmentHolderActivity.class.getName(), i.getComponent().getClassName());
        FragmentHolderActivity h = Robolectric.buildActivity(FragmentHolderActivity.class, i).setup().get();
        // A second idle commits the holder's fragment transaction before the first fragment is
        // taken.
        shadowOf(Looper.getMainLooper()).idle();
        return h.getSupportFragmentManager().getFragments().get(0);
    }

    /** A row of a shown list, after a frame has laid it out. */
    private static View row(RecyclerView rv, int position) {
        // Fifty milliseconds of looper time lets the list lay out rows after an adapter change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is not shown", h);
        return h.itemView;
    }

    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** A tap, then the main looper runs what it posted (ButterKnife lets the next tap through only then). */
    private static void click(View v) {
        v.performClick();
        // Idling runs the click's posted work, so its effects are visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Used for list rows and dialog-free views that are not an Activity.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Registers a fresh user through the server and logs it in. */
    private static String newUser() {
        // The suffix is nanoTime modulo 10^8, e.g. 123456789012 gives "gd56789012", so each call
        // yields a new name.
        String name = "gd" + (System.nanoTime() % 100000000L);
        // call runs the request with the callback it supplies and returns the reply string, as its
        // use in bindPhone shows.
        call(cb -> HttpApiHolder.getInstance().register(null, name, "123456", cb));
        TestServer.loginAs(name, "123456");
        return name;
    }

    /** Binds a fresh phone to the logged-in user through the server, then logs in again. */
    private static void bindPhone(String name) {
        // Eight zero-padded digits follow "139", e.g. a remainder of 4567 gives "13900004567",
        // always eleven digits.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        call(cb -> HttpApiHolder.getInstance().getCode(null, phone, "1", cb));
        String token = UserInfoModel.getInstance().getUserInfo().getToken();
        // The code comes from the stub server's record of the last code sent to that phone, so no
        // SMS is needed.
        String reply = call(cb -> HttpApiHolder.getInstance().addBountMobile(null, name, token, TestServer.get().lastCode(phone), phone, cb));
        // Binding counts as done only if the reply's state field is "ok".
        assertEquals("ok", new Gson().fromJson(reply, JsonObject.class).get("state").getAsString());
        TestServer.loginAs(name, "123456");
    }
}
