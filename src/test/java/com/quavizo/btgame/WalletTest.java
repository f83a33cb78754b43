/*
 * Robolectric tests of the wallet screens, run against a stub server that TestServer returns. Each
 * test logs in, either as a seeded user or as a new one from register. It then opens a screen,
 * either through a row of MainActivity's Mine tab or through the discount home. It taps views with
 * click, which runs the main looper after each tap, and polls with TestServer.waitFor for toasts,
 * dialogs or list rows. Where money moves, it also checks the balances and user fields that the
 * stub server holds. Several helpers force a layout pass or rebuild the started activity, because
 * Robolectric does neither by itself.
 */
package com.quavizo.btgame;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.server.StubServer;
import com.quavizo.btgame.ui.activity.DiscountGameDetailActivity;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.activity.GameDetailActivity;
import com.quavizo.btgame.ui.fragment.CoinMarketFragment;
import com.quavizo.btgame.ui.fragment.CouponsFragment;
import com.quavizo.btgame.ui.fragment.GameCenterFragment;
import com.quavizo.btgame.ui.fragment.GameDiscountHomeFragment;
import com.quavizo.btgame.ui.fragment.InviteFriendsFragment;
import com.quavizo.btgame.ui.fragment.MineFragment;
import com.quavizo.btgame.ui.fragment.MyGiftFragment;
import com.quavizo.btgame.ui.fragment.OrderRecordFragment;
import com.quavizo.btgame.ui.fragment.PtbRechargeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.quavizo.btgame.TestServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge, gold exchange, money records, coupons, free first recharge, my gifts, invites. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    // ---- jobs ----

    @Test
    public void buyCoinsOrdersOnTheServerAndTheUnpaidAnswerLeavesTheBalance() {
        StubServer server = TestServer.get();
        // A newly registered user starts with no coins, so the zero checks below hold whatever the
        // earlier tests did.
        String user = register();
        Activity a = fromMine(R.id.btn_recharge);
        View ptb = find(a, PtbRechargeFragment.class).getView();
        // The recharge screen shows the name of the logged-in account.
        assertEquals(user, text(ptb, R.id.tv_account));

        click(ptb.findViewById(R.id.btn_recharge));              // preset 100, WeChat
        // waitToast polls, because the payment answer comes back asynchronously.
        waitToast("支付已取消");

        // Second try: the Alipay tab with 20 coins typed in, which is above the 10-coin minimum
        // checked in coinAmountChecks.
        click(ptb.findViewById(R.id.tab_alipay_recharge));
        ((EditText) ptb.findViewById(R.id.et_ptb_count)).setText("20");
        click(ptb.findViewById(R.id.btn_recharge));
        waitToast("支付失败");
        // Neither the cancelled nor the failed payment may credit coins, on the server or on
        // screen.
        assertEquals("0", server.balance(user, "pingtaibi"));
        assertEquals("0", text(ptb, R.id.tv_ptb_count));
    }

    @Test
    public void goldExchangeAsksThePayPasswordAndMovesGoldToCoins() {
        StubServer server = TestServer.get();
        // The returned bean gives the username and token for the direct API call below.
        UserInfoBean u = TestServer.loginAs("gold001", "123456");
        Activity a = fromMine(R.id.btn_recharge);
        click(a.findViewById(R.id.tab_coin_market));            // the tab the screen hides
        View coin = find(a, CoinMarketFragment.class).getView();
        // The seed gives gold001 300 gold.
        assertEquals("300", text(coin, R.id.tv_gold_count));
        ((EditText) coin.findViewById(R.id.et_gold_count)).setText("50");

        click(coin.findViewById(R.id.btn_recharge));
        waitToast("您还未设置支付密码");

        // Sets the pay password straight through the API rather than through a screen.
        call(cb -> HttpApiHolder.getInstance().getUserInfoAdd(null, u.getUsername(), u.getToken(),
                Collections.singletonMap("paypassword", "123456"), cb));
        payWith(coin, "111111");
        waitToast("支付密码错误");
        // A wrong password leaves the gold untouched.
        assertEquals("300", server.balance("gold001", "gold"));

        payWith(coin, "123456");
        waitDialog(android.R.id.message, "您已成功兑换50金币");
        assertEquals("250", server.balance("gold001", "gold"));
        // Worked numbers: 50 gold exchanged takes the gold from 300 to 250 and gives 5 coins,
        // which is 10 gold per coin.
        assertEquals("5", server.balance("gold001", "pingtaibi"));
        // The gold count on screen refreshes after the reply, so the test waits for it instead of
        // asserting at once.
        TestServer.waitFor(() -> "250".equals(text(coin, R.id.tv_gold_count)));

        Activity detail = fromMine(R.id.ll_currency_detail);              // the coins' money records
        ViewGroup list = (ViewGroup) find(detail, OrderRecordFragment.class).getView().findViewById(R.id.lRecyclerView);
        TestServer.waitFor(() -> rows(detail, list, R.id.tv_tab_2).size() == 1);
        // The only record shows the 5 coins just gained in its second column.
        assertEquals("5", text(rows(detail, list, R.id.tv_tab_2).get(0), R.id.tv_tab_2));
    }

    @Test
    public void goldRecordsFromTheInviteRewardDetailAreStripedAndShowTheirRemark() {
        TestServer.get();
        TestServer.loginAs("gold001", "123456");
        Activity a = fromMine(R.id.ll_invite_friends);
        // Waits until the invite page is attached before tapping its reward-detail link.
        find(a, InviteFriendsFragment.class);
        click(a.findViewById(R.id.tv_reward_detail));
        OrderRecordFragment records = find(a, OrderRecordFragment.class);
        ViewGroup list = (ViewGroup) records.getView().findViewById(R.id.lRecyclerView);
        TestServer.waitFor(() -> rows(a, list, R.id.tv_tab_1).size() >= 3);
        List<View> rows = rows(a, list, R.id.tv_tab_1);
        // Rows alternate between a light grey and white background, starting with grey.
        assertEquals(0xFFF9F9F9, ((ColorDrawable) rows.get(0).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) rows.get(1).getBackground()).getColor());
        View first = rows.get(rows.size() - 1);                          // oldest first, from the seed
        assertEquals("邀请奖励", text(first, R.id.tv_tab_3));

        // Tapping the row's cell opens its remark in a PopupWindow, which the application shadow
        // hands back as the latest one.
        click(first.findViewById(R.id.fl_tab));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertTrue(text(pop.getContentView(), R.id.tv_content).endsWith("奖励100金币"));
    }

    @Test
    public void couponsShowTheirTabsAndTheUsageDialogByType() {
        TestServer.get();
        TestServer.loginAs("test001", "123456");
        Activity a = fromMine(R.id.ll_coupons);
        View v = find(a, CouponsFragment.class).getView();
        ViewGroup list = (ViewGroup) v.findViewById(R.id.recyclerView);
        // The unused tab label carries the count, so the wait covers both the counts reply and the
        // list reply.
        TestServer.waitFor(() -> "未使用（1）".equals(text(v, R.id.tab_coupons_unused)) && rows(a, list, R.id.tv_price).size() == 1);

        click(rows(a, list, R.id.tv_price).get(0));             // a game's coupon
        // ShadowDialog returns the most recently created dialog, here the usage dialog for the
        // game coupon.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("《仙剑奇缘》首充优惠券", text(d, R.id.tv_dialog_title));
        click(d.findViewById(R.id.tv_go_download));
        Intent game = shadowOf(a).getNextStartedActivity();
        assertEquals(DiscountGameDetailActivity.class.getName(), game.getComponent().getClassName());
        // A game coupon leads to that game's discount detail, with game id 1002.
        assertEquals("1002", game.getStringExtra("gameid"));

        click(v.findViewById(R.id.tab_coupons_used));
        assertEquals(1, rows(a, list, R.id.tv_price).size());
        // Rows on the used tab show the status stamp.
        assertEquals(View.VISIBLE, rows(a, list, R.id.tv_price).get(0).findViewById(R.id.iv_funny_coupon_status).getVisibility());
        click(v.findViewById(R.id.tab_coupons_past_due));
        click(rows(a, list, R.id.tv_price).get(0));             // the online-game area coupon
        // d is read again, so the test expects the screen to reuse one dialog for the second
        // coupon.
        assertEquals("网游区首充优惠券", text(d, R.id.tv_dialog_title));
        assertEquals("龙城霸业,狂暴传奇", text(d, R.id.tv_un_enable_games));
        click(d.findViewById(R.id.tv_go_download));
        // An area coupon opens the game center fragment instead of starting an activity.
        TestServer.waitFor(() -> find(a, GameCenterFragment.class) != null);
    }

    @Test
    public void freeFirstRechargeBindsThePhoneThenClaimsAndShowsTheCoupon() {
        StubServer server = TestServer.get();
        String user = register();
        // The number is 138 plus the low eight digits of nanoTime, zero-padded: 12345678 gives
        // 13812345678. Each run gets a fresh 11-digit number, so the bind does not clash with
        // earlier runs.
        String phone = String.format("138%08d", System.nanoTime() % 100000000L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameDiscountHomeFragment home = discountHome(main);
        GridView grid = (GridView) home.getView().findViewById(R.id.grid);
        TestServer.waitFor(() -> grid.getAdapter().getCount() == 3);    // two games + "查看更多"

        // Taps the free-recharge button of the first game in the grid.
        click(rows(main, grid, R.id.ll_game_info).get(0).findViewById(R.id.tv_free_recharge));
        Dialog bind = waitDialog(R.id.btn_bind_phone, "绑定领取");
        ((EditText) bind.findViewById(R.id.et_bind_phone)).setText(phone);
        click(bind.findViewById(R.id.tv_send_code));
        // The stub server keeps the last code sent to each phone, so the test reads it there.
        TestServer.waitFor(() -> server.lastCode(phone) != null);
        ((EditText) bind.findViewById(R.id.et_verification_code)).setText(server.lastCode(phone));
        click(bind.findViewById(R.id.btn_bind_phone));
        waitToast("领取首充成功！");
        // The bind is stored in the user's mob field on the server.
        assertEquals(phone, server.userField(user, "mob"));

        View claim = home.getView().findViewById(R.id.ll_free_recharge_outside).findViewById(R.id.tv_free_recharge);
        click(claim);                                             // the general first recharge
        TestServer.waitFor(() -> "已领取".equals(((TextView) claim).getText().toString())
                && "已领".equals(text(rows(main, grid, R.id.ll_game_info).get(0), R.id.tv_free_recharge)));
        click(rows(main, grid, R.id.ll_game_info).get(0).findViewById(R.id.tv_free_recharge));
        // The toast is read right after the tap, without waiting.
        assertEquals("您已经领取了该首充", ShadowToast.getTextOfLatestToast());

        click(claim);                                             // claimed: opens my coupons
        Activity coupons = next(main);
        // Two coupons are unused now: the first game's and the general one.
        TestServer.waitFor(() -> "未使用（2）".equals(text(coupons.getWindow().getDecorView(), R.id.tab_coupons_unused)));
    }

    @Test
    public void myGiftsListTheCodesCopyOneAndOpenTheGame() throws InterruptedException {
        StubServer server = TestServer.get();
        // register already logs in; logging in again returns the bean with the token that
        // getCardInfo needs.
        UserInfoBean u = TestServer.loginAs(register(), "123456");
        // Claims two gifts first, so that both the game-gift tab and the discount tab have a row.
        call(cb -> HttpApiHolder.getInstance().getCardInfo(null, u.getUsername(), u.getToken(), "101", "1001", cb));
        call(cb -> HttpApiHolder.getInstance().getCardInfo(null, u.getUsername(), u.getToken(), "111", "1101", cb));
        Activity a = fromMine(R.id.ll_gift);
        View v = find(a, MyGiftFragment.class).getView();
        ViewGroup list = (ViewGroup) v.findViewById(R.id.recyclerView);
        assertEquals(View.GONE, v.findViewById(R.id.tab_my_first_recharge).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.tab_cps_gift).getVisibility());
        // Only one of the two claimed gifts shows on the default tab; the other is on the discount
        // tab.
        TestServer.waitFor(() -> rows(a, list, R.id.tv_gift_code).size() == 1);
        View row = rows(a, list, R.id.tv_gift_code).get(0);
        assertEquals("龙城霸业新手礼包", text(row, R.id.tv_game_name));

        click(row.findViewById(R.id.btn_copy));
        assertEquals("礼包码已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied clip holds the same code the row shows.
        assertEquals(text(row, R.id.tv_gift_code), clip.getPrimaryClip().getItemAt(0).getText().toString());
        click(row.findViewById(R.id.iv_game_image));
        Intent game = shadowOf(a).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
        // The game id matches the one given in the first getCardInfo call.
        assertEquals("1001", game.getStringExtra("gameid"));

        click(v.findViewById(R.id.tab_discount_gift));
        TestServer.waitFor(() -> rows(a, list, R.id.tv_gift_code).size() == 1
                && "梦幻西游记西游礼包".equals(text(rows(a, list, R.id.tv_gift_code).get(0), R.id.tv_game_name)));

        // The gift reply comes only after the user is back on the discount tab, whose own reply is held.
        synchronized (server) {
            // Holding the stub server's monitor keeps the reply to this tab switch from arriving
            // until the lock is released.
            click(v.findViewById(R.id.tab_game_gift));
        }
        // Lets the held reply arrive and waits until it is queued on the main looper, without
        // running it.
        awaitReply();
        synchronized (server) {
            click(v.findViewById(R.id.tab_discount_gift));
            // The click above runs the late game-gift reply, and the list must still show the
            // discount gift row it came back to.
            assertEquals("梦幻西游记西游礼包", text(rows(a, list, R.id.tv_gift_code).get(0), R.id.tv_game_name));
        }
    }

    @Test
    public void inviteShowsCountAndSumAndOpensTheShareDialog() {
        TestServer.get();
        TestServer.loginAs("test001", "123456");
        Activity a = fromMine(R.id.ll_invite_friends);
        find(a, InviteFriendsFragment.class);
        // Waits for the invite count, 3 for test001; the sum comes in the same reply.
        TestServer.waitFor(() -> "3".equals(text(a.getWindow().getDecorView(), R.id.tv_count_people)));
        assertEquals("150", text(a.getWindow().getDecorView(), R.id.tv_sum_gold));

        click(a.findViewById(R.id.btn_invite_friends));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // The share dialog offers a WeChat button.
        assertNotNull(share.findViewById(R.id.btn_share_wechat));
    }

    // ---- rules and error paths ----

    @Test
    public void coinAmountChecks() {
        TestServer.get();
        TestServer.loginAs("test001", "123456");
        Activity a = fromMine(R.id.btn_recharge);
        View ptb = find(a, PtbRechargeFragment.class).getView();
        EditText amount = (EditText) ptb.findViewById(R.id.et_ptb_count);
        // Each pair holds an amount typed in and the toast it must give: below the 10-coin
        // minimum, zero, and empty.
        String[][] cases = {{"5", "金币数量10个起充！"}, {"0", "请输入正确的金币数量！"}, {"", "请输入充值金币数量"}};
        for (String[] c : cases) {
            amount.setText(c[0]);
            click(ptb.findViewById(R.id.btn_recharge));
            // No wait is used, so each check must toast within the tap itself.
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void goldAmountChecks() {
        TestServer.get();
        TestServer.loginAs("gold001", "123456");
        Activity a = fromMine(R.id.btn_recharge);
        click(a.findViewById(R.id.tab_coin_market));
        View coin = find(a, CoinMarketFragment.class).getView();
        EditText amount = (EditText) coin.findViewById(R.id.et_gold_count);
        // Empty and non-numeric input give the same toast; 100000 is more than the 300 gold held;
        // 20 is affordable but below the 30-gold minimum.
        String[][] cases = {{"", "请输入兑换数量"}, {"abc", "请输入兑换数量"}, {"100000", "金币余额不足，请先赚取金币"},
                {"20", "30个金币起兑换"}};
        for (String[] c : cases) {
            amount.setText(c[0]);
            click(coin.findViewById(R.id.btn_recharge));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void freeFirstRechargeWithAnUncheckedPhoneVerifiesItFirst() {
        StubServer server = TestServer.get();
        TestServer.loginAs("gold001", "123456");                          // phone bound, not verified
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameDiscountHomeFragment home = discountHome(main);
        View claim = home.getView().findViewById(R.id.ll_free_recharge_outside).findViewById(R.id.tv_free_recharge);
        // Waits for the claim label to load before tapping.
        TestServer.waitFor(() -> "领取".equals(((TextView) claim).getText().toString()));
        click(claim);
        // A phone that is bound but not verified gets the verify dialog instead of the bind
        // dialog.
        Dialog check = waitDialog(R.id.btn_bind_phone, "验证领取");
        click(check.findViewById(R.id.btn_bind_phone));
        // Submitting with no code only toasts.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        click(check.findViewById(R.id.tv_send_code));
        // 13900000002 is the number the seed binds to gold001.
        TestServer.waitFor(() -> server.lastCode("13900000002") != null);
        ((EditText) check.findViewById(R.id.et_verification_code)).setText(server.lastCode("13900000002"));
        click(check.findViewById(R.id.btn_bind_phone));
        TestServer.waitFor(() -> "已领取".equals(((TextView) claim).getText().toString()));
        // Claiming through this dialog marks the phone as checked on the server.
        assertEquals("true", server.userField("gold001", "mob_checked"));
    }

    // ---- helpers ----

    /** Registers a new user through the server and logs in as it; returns its name. */
    private static String register() {
        // Worked example: nanoTime mod 10^11 gives at most eight base-36 digits, because 36^8 is
        // greater than 10^11. The name is therefore "wal" plus up to eight characters, and it
        // differs on every run.
        String name = "wal" + Long.toString(System.nanoTime() % 100000000000L, 36);
        call(cb -> HttpApiHolder.getInstance().register(null, name, "123456", cb));
        // Logs in, so that the screens opened next act for the new user.
        TestServer.loginAs(name, "123456");
        return name;
    }

    /** Taps exchange and types the six digits on the pay password keyboard. */
    private static void payWith(View coin, String password) {
        click(coin.findViewById(R.id.btn_recharge));
        // The pay-password dialog is recognised by the text of its keyboard's collapse control.
        Dialog pass = waitDialog(R.id.pay_keyboard_space, "收起");
        for (char digit : password.toCharArray()) {
            // Each key is found by a tag equal to its digit, so "123456" taps the views tagged "1"
            // through "6".
            click(pass.getWindow().getDecorView().findViewWithTag(String.valueOf(digit)));
        }
    }

    /** Taps a view and lets the main looper run what the tap posted (ButterKnife takes one tap per frame). */
    private static void click(View v) {
        v.performClick();
        // Without idling, the runnables posted by the tap would not run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, without running it, until a reply is due on the main looper. */
    private static void awaitReply() throws InterruptedException {
        // Polls every 20 ms for up to 10 s. It stops as soon as the main looper has work due, and
        // on timeout it returns without failing.
        long end = System.currentTimeMillis() + 10_000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    private static void waitToast(String text) {
        try {
            TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError timedOut) {
            // If the wait times out, this assertion fails with the expected and the actual toast
            // text.
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    /** Waits for a shown dialog whose view with the given id shows the given text. */
    private static Dialog waitDialog(int id, String text) {
        // A one-slot array lets the lambda hand back the dialog it found.
        Dialog[] found = new Dialog[1];
        TestServer.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Dismissed dialogs stay in the shown list, so isShowing filters them out; the
                // instanceof check keeps text() from a bad cast. When more than one dialog
                // matches, the last one wins.
                if (d.isShowing() && d.findViewById(id) instanceof TextView && text.equals(text(d, id))) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens MainActivity's Mine tab and taps a row; returns the holder activity it starts. */
    private static Activity fromMine(int rowId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mineClick();
        click(find(main, MineFragment.class).getView().findViewById(rowId));
        // Returns the holder activity built from the intent that the Mine row started.
        return next(main);
    }

    /** The discount home page, as the home tab's "mobile game" switch shows it. */
    private static GameDiscountHomeFragment discountHome(MainActivity main) {
        TestServer.waitFor(() -> main.findViewById(R.id.main_tab_mobile_game) != null);
        click(main.findViewById(R.id.main_tab_mobile_game));
        // Moves the main looper's clock forward 500 ms, so that delayed posts from the tab switch
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return find(main, GameDiscountHomeFragment.class);
    }

    /** Builds the activity that the given one started last. */
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // Always builds a FragmentHolderActivity, whatever component the intent names.
        return Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
    }

    private static <T extends Fragment> T find(Activity a, Class<T> type) {
        TestServer.waitFor(() -> find(((FragmentActivity) a).getSupportFragmentManager().getFragments(), type) != null);
        // Searches again after the wait to return the instance now present.
        return find(((FragmentActivity) a).getSupportFragmentManager().getFragments(), type);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            // A depth-first search: each fragment is checked itself, then its child fragments, but
            // only when the fragment is added.
            T found = type.isInstance(f) ? (T) f : f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The laid-out children of a list that hold a view with the given id. */
    private static List<View> rows(Activity a, ViewGroup list, int idInRow) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Robolectric does not lay out on its own, so this forces a 1080x1920 pass to make the
        // list create its child rows.
        root.layout(0, 0, 1080, 1920);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without the id, such as a footer, are left out.
            if (list.getChildAt(i).findViewById(idInRow) != null) {
                out.add(list.getChildAt(i));
            }
        }
        return out;
    }

    private static String text(View in, int id) {
        // Throws if the view is missing or is not a TextView.
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    private static String text(Dialog in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }
}
