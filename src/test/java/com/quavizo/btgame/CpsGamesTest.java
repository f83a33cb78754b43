/*
 * Robolectric tests that drive the CPS game screens against the StubServer returned by
 * TestServer.get(), which every test calls first. Each test taps through the list, search,
 * open-server, my-games and detail screens, then checks rows, dialogs, toasts and the server's
 * stored user fields. Navigation goes through startApp, detail, open, next, build and top, which
 * turn each started Intent into a built activity and wait for the expected top fragment. View
 * reads go through click, row, count and text. Shared static state includes the UserInfoModel
 * user, ConstantValue.isContainsCps and URLConfig.HTTP_URL, so helpers that change it restore or
 * reset it before use.
 */
package com.quavizo.btgame;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.net.URLConfig;
import com.quavizo.btgame.server.StubServer;
import com.quavizo.btgame.ui.activity.CpsGameDetailActivity;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.activity.SplashActivity;
import com.quavizo.btgame.ui.fragment.CpsGameFragment;
import com.quavizo.btgame.ui.fragment.CpsServerFragment;
import com.quavizo.btgame.ui.fragment.KefuCenterFragment;
import com.quavizo.btgame.ui.fragment.MessageFragment;
import com.quavizo.btgame.ui.fragment.MyCpsGameFragment;
import com.quavizo.btgame.ui.fragment.PictureFragment;
import com.quavizo.btgame.ui.fragment.SearchCpsFragment;
import com.quavizo.btgame.utils.utilcode.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

import static com.quavizo.btgame.TestServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CPS games: list, search, servers, my CPS games, CPS game detail and CPS recharge. */
@RunWith(RobolectricTestRunner.class)
public class CpsGamesTest {

    /**
     * Goes from the signed-in home to the CPS list, checks the default and hot orders, the
     * discount explanation dialog, and that tapping a row opens the search already filled with
     * that game's name.
     */
    @Test
    public void cpsListFromTheBtHomeLoadsSortsShowsDiscountsAndOpensTheSearch() {
        TestServer.get();
        // startApp signs test001 in through the splash, so the home screen already knows CPS is
        // enabled and can show the CPS entry.
        MainActivity main = startApp("test001", "123456");
        // The entry is tapped only once it is laid out and shown, because click refuses views that
        // are not attached to the window.
        TestServer.waitFor(() -> main.findViewById(R.id.tv_cps_game) != null && main.findViewById(R.id.tv_cps_game).isShown());
        click(main.findViewById(R.id.tv_cps_game));
        // The tap starts a FragmentHolderActivity. next builds it from the recorded Intent, and
        // top waits until CpsGameFragment is on top.
        Activity a = next(main);
        Fragment f = top(a, CpsGameFragment.class);
        RecyclerView list = (RecyclerView) view(f, R.id.recyclerView);
        // the hint is the first recommended name; the list is one row per game, newest first
        TestServer.waitFor(() -> count(list) == 3 && "斗罗神界".equals(text(view(f, R.id.tv_search_name))));
        // In the default order a different game heads the list than in the hot order, so the row-0
        // wait after the tab switch proves the server re-sorted.
        assertEquals("萌宠大作战", text(row(list, 0), R.id.tv_game_name));

        click(view(f, R.id.tab_hot));
        TestServer.waitFor(() -> "斗罗神界".equals(text(row(list, 0), R.id.tv_game_name)));
        // The hot leader's row shows its discount label and its download size.
        assertEquals("4.0折", text(row(list, 0), R.id.tv_apply_reward));
        assertEquals("320M", text(row(list, 0), R.id.tv_game_size));

        click(view(f, R.id.fl_cps_discount_step));
        // The latest dialog is the one the discount-step tap just opened; its confirm button must
        // dismiss it.
        Dialog discount = ShadowDialog.getLatestDialog();
        assertTrue(discount.isShowing());
        assertTrue(text(discount.findViewById(R.id.tv_1)).contains("代金券"));
        click(discount.findViewById(R.id.btn_confirm));
        assertFalse(discount.isShowing());

        // A row tap hands the game name to SearchCpsFragment, which fills its box and searches the
        // clients at once; two platforms offer this game.
        click(row(list, 0));
        Fragment search = top(a, SearchCpsFragment.class);
        RecyclerView clients = (RecyclerView) view(search, R.id.recyclerViewSearch);
        TestServer.waitFor(() -> count(clients) == 2);
        assertEquals("斗罗神界", text(view(search, R.id.edit_search)));
    }

    /**
     * Each filter popup entry is sent to the server, and the list is checked only after the reply
     * has replaced its rows.
     */
    @Test
    public void cpsListSortGenreAndLetterPopupsAreAppliedByTheServer() throws Exception {
        TestServer.get();
        Activity a = open(new CpsGameFragment());
        Fragment f = top(a, CpsGameFragment.class);
        RecyclerView list = (RecyclerView) view(f, R.id.recyclerView);
        // Hot order first, so the newest-first pick below visibly changes row 0.
        click(view(f, R.id.tab_hot));
        TestServer.waitFor(() -> count(list) == 3 && "斗罗神界".equals(text(row(list, 0), R.id.tv_game_name)));

        click(view(f, R.id.tab_welfare));
        // pick reads the popup the tab just opened from a private field and taps the row at that
        // position.
        pick(f, "sortPop", 1); // 最新上架
        TestServer.waitFor(() -> "萌宠大作战".equals(text(row(list, 0), R.id.tv_game_name)));

        click(view(f, R.id.tab_type));
        pick(f, "typePop", 2); // 竞速 (after 全部游戏, 角色扮演)
        // The genre filter leaves a single game.
        TestServer.waitFor(() -> count(list) == 1 && "全民飞车".equals(text(row(list, 0), R.id.tv_game_name)));

        click(view(f, R.id.tab_litter));
        // The letter filter also narrows the list to a single row.
        pick(f, "litterPop", 4); // D
        TestServer.waitFor(() -> count(list) == 1 && "斗罗神界".equals(text(row(list, 0), R.id.tv_game_name)));
    }

    /**
     * Covers the hot-name list, the empty-search toast, name suggestions while typing, the client
     * search, and opening a client's detail.
     */
    @Test
    public void searchShowsHotNamesSuggestsNamesListsClientsAndOpensTheDetail() {
        TestServer.get();
        Activity a = open(new CpsGameFragment());
        click(view(top(a, CpsGameFragment.class), R.id.ll_cps_search));
        Fragment s = top(a, SearchCpsFragment.class);
        RecyclerView hot = (RecyclerView) view(s, R.id.recyclerViewHot);
        TestServer.waitFor(() -> count(hot) == 3);
        assertEquals("斗罗神界", text(row(hot, 0), R.id.tv_text));

        // With an empty box the search is refused by a toast.
        click(view(s, R.id.tv_search));
        assertEquals("搜索不能为空...", ShadowToast.getTextOfLatestToast());

        EditText box = (EditText) view(s, R.id.edit_search);
        box.setText("飞");
        // Suggestions are not asked for on each keystroke, so the looper clock is moved on 600 ms
        // before waiting for the suggestion list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        RecyclerView names = (RecyclerView) view(s, R.id.recyclerViewSearchName);
        TestServer.waitFor(() -> count(names) == 1 && names.isShown());
        assertEquals("全民飞车", text(row(names, 0), R.id.tv_game_name));
        // While suggestions show, the hot-search block is hidden.
        assertFalse(view(s, R.id.ll_hot_search).isShown());

        box.setText("斗罗");
        // A search tap replaces the suggestions with the clients of the typed name, two rows here.
        click(view(s, R.id.tv_search));
        RecyclerView clients = (RecyclerView) view(s, R.id.recyclerViewSearch);
        TestServer.waitFor(() -> count(clients) == 2 && clients.isShown());
        assertEquals("当乐", text(row(clients, 1), R.id.tv_game_platform));
        // Tapping the second client's content opens the detail with that client's cid, 2002.
        click(row(clients, 1).findViewById(R.id.rl_item_content));
        assertDetail(a, "2002");
    }

    /**
     * The open-server screen starts on today's tab, then switches to tomorrow's, and a row's
     * button opens the detail.
     */
    @Test
    public void serversShowTodayAndTomorrowAndOpenTheDetail() {
        TestServer.get();
        Activity a = open(new CpsGameFragment());
        click(view(top(a, CpsGameFragment.class), R.id.ll_cps_server));
        Fragment f = top(a, CpsServerFragment.class);
        RecyclerView list = (RecyclerView) view(f, R.id.lRecyclerView);
        TestServer.waitFor(() -> count(list) == 2);
        assertEquals("斗罗神界", text(row(list, 0), R.id.tv_game_name));
        // In these rows the size field holds the opening time, so only its time suffix is checked.
        assertTrue(text(row(list, 0), R.id.tv_game_size).endsWith("12:00"));
        assertEquals("全民飞车", text(row(list, 1), R.id.tv_game_name));

        click(view(f, R.id.tab_open_server_2));
        // After the tab switch, row 0's platform text changes; waiting on it shows the second
        // tab's reply has arrived.
        TestServer.waitFor(() -> "当乐".equals(text(row(list, 0), R.id.text_description)));
        assertEquals("萌宠大作战", text(row(list, 1), R.id.tv_game_name));
        // The button in a server row starts the detail for that row's cid.
        click(row(list, 0).findViewById(R.id.tv_apply_reward));
        assertDetail(a, "2002");
    }

    @Test
    public void myCpsGamesFromMineListsOpensAndDeletesAfterConfirming() {
        // The server is kept so the user's stored my_cps field can be read after the delete.
        StubServer server = TestServer.get();
        UserInfoBean u = newUser("cpsmine01");
        // Game 2003 is added on the server before the app starts, so the list loads with one row.
        call(cb -> HttpApiHolder.getInstance().addCpsClients(null, u.getUsername(), u.getToken(), "2003", cb));
        MainActivity main = startApp("cpsmine01", "secret1");
        // mineClick switches the home to the Mine tab, where the CPS games entry appears for this
        // user.
        main.mineClick();
        TestServer.waitFor(() -> main.findViewById(R.id.ll_layout_cps_games) != null && main.findViewById(R.id.ll_layout_cps_games).isShown());
        click(main.findViewById(R.id.ll_cps_games));
        Activity a = next(main);
        Fragment f = top(a, MyCpsGameFragment.class);
        RecyclerView list = (RecyclerView) view(f, R.id.lRecyclerView);
        TestServer.waitFor(() -> count(list) == 1);
        assertEquals("全民飞车", text(row(list, 0), R.id.tv_game_name));
        // Outside edit mode the row button offers recharge, and tapping the row content opens the
        // detail.
        assertEquals("充值", text(row(list, 0), R.id.btn_detail));
        click(row(list, 0).findViewById(R.id.rl_item_content));
        assertDetail(a, "2003");

        // The tv_download toggle puts the list into edit mode, where the row button becomes
        // delete.
        click(view(f, R.id.tv_download));
        assertEquals("删除", text(row(list, 0), R.id.btn_detail));
        click(row(list, 0).findViewById(R.id.btn_detail));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否删除全民飞车？", text(confirm.findViewById(R.id.tv_title)));
        // Confirming deletes on the server; the empty list shows the no-data view, and my_cps is
        // stored as an empty JSON array.
        click(confirm.findViewById(R.id.btn_confirm));
        TestServer.waitFor(() -> view(f, R.id.ll_no_data).isShown());
        assertEquals("删除游戏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", server.userField("cpsmine01", "my_cps"));
    }

    /**
     * Walks the detail pages, then claims a gift twice and downloads. A fresh detail then shows
     * the gift's reduced stock.
     */
    @Test
    public void detailShowsTheGameScreenshotsFaqGiftsServiceAndDownloadAddsToMyGames() {
        StubServer server = TestServer.get();
        newUser("cpsdetail1");
        // detail returns only after the game info reply has filled the name.
        CpsGameDetailActivity a = detail("2002");
        assertEquals("当乐", text(a.findViewById(R.id.tv_game_platform)));
        assertEquals("320M", text(a.findViewById(R.id.tv_game_size)));
        assertEquals("元宝", text(a.findViewById(R.id.tv_currency)));
        // The FAQ block holds one child view per question in faq_q_list.
        assertEquals(a.getResources().getStringArray(R.array.faq_q_list).length,
                ((android.view.ViewGroup) a.findViewById(R.id.layout_faq)).getChildCount());
        // The service and message buttons each start a holder screen; next consumes that Intent so
        // the next check sees only the following one.
        click(a.findViewById(R.id.fl_kefu));
        assertNotNull(top(next(a), KefuCenterFragment.class));
        click(a.findViewById(R.id.fl_message));
        assertNotNull(top(next(a), MessageFragment.class));

        ViewPager pager = (ViewPager) a.findViewById(R.id.mViewPager);
        // Page 1 holds the description and screenshots. Moving the clock 100 ms lets the pager
        // settle before its views are read.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("斗罗神界多平台折扣充值。", text(a.findViewById(R.id.tv_des)));
        click(a.findViewById(R.id.iv_des_2));
        assertNotNull(top(next(a), PictureFragment.class));

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView gifts = (RecyclerView) a.findViewById(R.id.recyclerView);
        assertEquals(2, count(gifts));
        // Before any claim the second gift shows full stock.
        assertEquals("库存礼包：100%", text(row(gifts, 1), R.id.tv_game_card_left));
        click(row(gifts, 1).findViewById(R.id.tv_receive));
        // Claiming opens a dialog with a 12-character card code.
        assertEquals(12, text(latestWith(R.id.card_code).findViewById(R.id.card_code)).length());
        // a second claim of the same gift is refused
        click(row(gifts, 1).findViewById(R.id.tv_receive));
        TestServer.waitFor(() -> "您已领取过该礼包".equals(ShadowToast.getTextOfLatestToast()));

        // the download also adds the game to my CPS games; the finished file offers to install
        click(a.findViewById(R.id.fl_download));
        // The download also stores 2002 in the user's my_cps. When the file is finished, the
        // progress label turns to install.
        TestServer.waitFor(() -> server.userField("cpsdetail1", "my_cps").contains("2002"));
        TestServer.waitFor(() -> "安装".equals(text(a.findViewById(R.id.tv_progress))));

        // the gift's stock went down: the page shows it when opened again
        CpsGameDetailActivity again = detail("2002");
        ((ViewPager) again.findViewById(R.id.mViewPager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The stock is read from the newly opened detail, which loaded the gift list after the
        // claim.
        assertEquals("库存礼包：50%", text(row((RecyclerView) again.findViewById(R.id.recyclerView), 1), R.id.tv_game_card_left));
    }

    /**
     * Each payWay call returns the toast for one input case. The checks apply in this order: empty
     * account, malformed account, empty amount, zero amount, below the 10-unit minimum.
     */
    @Test
    public void rechargeChecksTheAccountAndAmountAndShowsTheLivePrice() {
        TestServer.get();
        newUser("cpscheck1");
        CpsGameDetailActivity a = detail("2002");
        assertEquals("充值账号不能为空...", payWay(a, "", ""));
        // A five-character account and an account in non-Latin characters are both refused with
        // the same message.
        assertEquals("请输入正确的账号", payWay(a, "abc12", "100"));
        assertEquals("请输入正确的账号", payWay(a, "玩家账号一二", "100"));
        assertEquals("充值金额不能为空...", payWay(a, "player01", ""));
        assertEquals("充值金额不能为0...", payWay(a, "player01", "0"));
        // An amount of 5 is under the 10-unit minimum.
        assertEquals("元宝数量，10个起售。", payWay(a, "player01", "5"));

        // below the 10 yuan line the lower 9.0 discount applies, from there on 4.5
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("4.50", text(a.findViewById(R.id.tv_real_amount)));
        assertTrue(a.findViewById(R.id.tv_charge_description).isShown());
        ((EditText) a.findViewById(R.id.et_amount)).setText("100");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // At 100 the 4.5 discount gives 100 × 0.45 = 45.00, saving 100 − 45 = 55.00, and the
        // small-amount note hides.
        assertEquals("45.00", text(a.findViewById(R.id.tv_real_amount)));
        assertEquals("（已优惠¥55.00元）", text(a.findViewById(R.id.tv_real_amount_description)));
        assertFalse(a.findViewById(R.id.tv_charge_description).isShown());
    }

    /**
     * A first payment to an account shows a warning with a countdown. Paying then moves money from
     * the CPS balance, and a second payment to the same account skips the warning.
     */
    @Test
    public void rechargeWarnsForANewAccountThenPaysFromTheCpsBalance() {
        StubServer server = TestServer.get();
        TestServer.loginAs("test001", "123456");
        // The balance string is kept both for the dialog text check and as a number for the debit
        // check.
        String balance = server.balance("test001", "cps_ptb");
        double before = Double.parseDouble(balance);
        CpsGameDetailActivity a = detail("2001");
        payWay(a, "tester01", "10");
        // The warning shows the countdown and hides its buttons until the countdown ends.
        Dialog warn = latestWith(R.id.ll_count_down);
        assertTrue(warn.isShowing());
        assertTrue(warn.findViewById(R.id.ll_count_down).isShown());
        assertFalse(warn.findViewById(R.id.ll_buttons).isShown());
        assertEquals("800000002", text(warn.findViewById(R.id.tv_group)));
        click(warn.findViewById(R.id.tv_join_group));
        // Joining the group starts an activity whose data URI carries the same group number as the
        // dialog.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000002", shadowOf(a).getNextStartedActivity().getDataString());
        // Eleven seconds of looper time run the countdown out, after which the buttons show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(warn.findViewById(R.id.ll_buttons).isShown());
        click(warn.findViewById(R.id.btn_confirm));

        Dialog pay = latestWith(R.id.btn_pay_confirm);
        assertEquals("tester01", text(pay.findViewById(R.id.tv_game_account)));
        // An order of 10 costs 4.00 here, the amount checked as the balance debit below.
        assertEquals("10代金券", text(pay.findViewById(R.id.tv_amount)));
        assertEquals("4.00元", text(pay.findViewById(R.id.tv_order_pay_amount)));
        TestServer.waitFor(() -> ("¥：" + balance).equals(text(pay.findViewById(R.id.tv_balance))));
        // Selecting the balance row makes the pay button charge cps_ptb.
        click(pay.findViewById(R.id.fl_balance));
        click(pay.findViewById(R.id.btn_pay_confirm));
        TestServer.waitFor(() -> "支付成功。".equals(ShadowToast.getTextOfLatestToast()));
        // The stored balance drops by exactly 4.
        assertEquals(before - 4, Double.parseDouble(server.balance("test001", "cps_ptb")), 0.001);

        // the account is known now: no warning; Alipay's stand-in answers unpaid and no money moves
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The account is now known, so no warning appears; the same pay dialog instance is shown
        // again.
        payWay(a, "tester01", "10");
        assertTrue(latestWith(R.id.btn_pay_confirm) == pay && pay.isShowing());
        click(pay.findViewById(R.id.fl_alipay));
        click(pay.findViewById(R.id.btn_pay_confirm));
        TestServer.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed Alipay attempt leaves the balance where the first payment left it.
        assertEquals(before - 4, Double.parseDouble(server.balance("test001", "cps_ptb")), 0.001);
    }

    /**
     * A fresh user with no balance is refused. A WeChat order then records the account in history,
     * where it is picked and later deleted.
     */
    @Test
    public void historyAccountsArePickedAndDeletedAndAnEmptyBalanceIsRefused() {
        StubServer server = TestServer.get();
        newUser("cpshist01");
        CpsGameDetailActivity a = detail("2003");
        payWay(a, "hist0001", "10");
        Dialog warn = latestWith(R.id.ll_count_down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        click(warn.findViewById(R.id.btn_confirm));
        Dialog pay = latestWith(R.id.btn_pay_confirm);
        // A new user's balance is 0, so paying from it is refused.
        TestServer.waitFor(() -> "¥：0".equals(text(pay.findViewById(R.id.tv_balance))));
        click(pay.findViewById(R.id.fl_balance));
        click(pay.findViewById(R.id.btn_pay_confirm));
        TestServer.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The WeChat order stores hist0001 in plat_accounts and leaves the balance at 0.
        click(pay.findViewById(R.id.fl_wechat));
        click(pay.findViewById(R.id.btn_pay_confirm));
        TestServer.waitFor(() -> server.userField("cpshist01", "plat_accounts").contains("hist0001"));
        assertEquals("0", server.balance("cpshist01", "cps_ptb"));

        CpsGameDetailActivity b = detail("2003");
        TextView history = (TextView) b.findViewById(R.id.tv_history_account);
        // The history link turns the blue color once the saved accounts have loaded and the list
        // is non-empty; it turns grey when the list is empty.
        TestServer.waitFor(() -> history.getCurrentTextColor() == Color.parseColor("#4989ff"));
        click(history);
        Dialog accounts = latestWith(R.id.recyclerView);
        assertTrue(accounts.isShowing());
        RecyclerView rows = (RecyclerView) accounts.findViewById(R.id.recyclerView);
        assertEquals(1, count(rows));
        // Picking a row copies it into the account field and closes the dialog.
        click(row(rows, 0));
        assertEquals("hist0001", text(b.findViewById(R.id.et_account)));
        assertFalse(accounts.isShowing());

        click(history);
        assertTrue(accounts.isShowing());
        // A long press asks for confirmation, and the positive button deletes the account on the
        // server.
        row(rows, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        TestServer.waitFor(() -> "账号删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[]", server.userField("cpshist01", "plat_accounts"));
        // the reloaded history is empty: the deleted account is offered no more
        TestServer.waitFor(() -> history.getCurrentTextColor() == Color.parseColor("#b4b4b4"));
        // The dialog's list is the same RecyclerView as before, now reloaded empty.
        assertEquals(0, count(rows));
    }

    /**
     * A history tap made before the saved-accounts reply arrives opens no dialog. Once the reply
     * lands, the link works.
     */
    @Test
    public void historyTappedBeforeItsReplyOpensNothingThenListsTheAccount() {
        StubServer server = TestServer.get();
        UserInfoBean u = newUser("cpslate01");
        // The order is placed before the detail opens, so the server already holds late0001.
        call(cb -> HttpApiHolder.getInstance().cpsPayOrder(null, u.getUsername(), u.getToken(), "2003", "3", "10", "late0001", cb));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CpsGameDetailActivity.newInstance(host, "2003");
        CpsGameDetailActivity a;
        synchronized (server) {  // the server stand-in answers no request while the test holds it
            a = Robolectric.buildActivity(CpsGameDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            click(a.findViewById(R.id.tv_history_account));
            // While the server is held, the history tap opens no account dialog.
            assertNull(TestServer.dialogWith(R.id.recyclerView));
        }
        TextView history = (TextView) a.findViewById(R.id.tv_history_account);
        // After the lock is released the reply arrives, the link turns blue, and a tap lists the
        // account.
        TestServer.waitFor(() -> history.getCurrentTextColor() == Color.parseColor("#4989ff"));
        click(history);
        RecyclerView rows = (RecyclerView) TestServer.dialogWith(R.id.recyclerView).findViewById(R.id.recyclerView);
        assertEquals("late0001", text(row(rows, 0), R.id.tv_account));
    }

    // ---- helpers ----

    /** Starts the app as a returning user: the splash logs in by auth and asks getCpsStatus. */
    private static MainActivity startApp(String user, String password) {
        // The saved user name and auth let the splash sign in on its own. isGudieCps2 is set true
        // before the splash reads these settings.
        UserInfoBean u = TestServer.loginAs(user, password);
        SPUtils settings = new SPUtils(RuntimeEnvironment.getApplication(), "BTGame_GeneralSettings");
        settings.putString("lastUserName", u.getUsername());
        settings.putString("lastAuth", u.getAuth());
        settings.putBoolean("isGudieCps2", true);
        // The flag is cleared so that the wait below passes only after this splash's status reply
        // sets it again.
        ConstantValue.isContainsCps = false;
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestServer.waitFor(() -> ConstantValue.isContainsCps);
        // Six seconds of looper time let the splash start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Each screen build ends with a wait whose condition already holds, so it settles before
        // the test reads views.
        TestServer.waitFor(() -> true);
        // Each call pops one recorded Intent, so the loop empties the queue; later next(main)
        // calls then see only what the test's taps started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the home screen started by itself
        }
        return main;
    }

    /** Registers a user through the server and logs it in. */
    private static UserInfoBean newUser(String name) {
        // Registers with password secret1. Gson needs the anonymous TypeToken subclass to keep the
        // BaseBean<UserInfoBean> type for parsing.
        String reply = call(cb -> HttpApiHolder.getInstance().register(null, name, "secret1", cb));
        UserInfoBean user = new Gson().<BaseBean<UserInfoBean>>fromJson(reply, new TypeToken<BaseBean<UserInfoBean>>() {
        }.getType()).getData();
        // Setting the model's user makes later screens and requests run as this account.
        UserInfoModel.getInstance().setUserInfo(user);
        return user;
    }

    /** Opens the detail through its newInstance and waits for the game's info. */
    private static CpsGameDetailActivity detail(String cid) {
        // A plain host activity captures the Intent that newInstance builds, so the detail starts
        // with the extras the app itself sets.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CpsGameDetailActivity.newInstance(host, cid);
        CpsGameDetailActivity a = Robolectric.buildActivity(CpsGameDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The game name is filled only from the info reply, so a non-empty name means the page
        // loaded.
        TestServer.waitFor(() -> !text(a.findViewById(R.id.tv_game_name)).isEmpty());
        return a;
    }

    /** Fills account and amount, taps "pay" and returns the toast it shows (or null). */
    private static String payWay(Activity a, String account, String amount) {
        // Resetting first makes the return value null when the pay tap shows no toast, instead of
        // an older toast.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.et_account)).setText(account);
        ((EditText) a.findViewById(R.id.et_amount)).setText(amount);
        click(a.findViewById(R.id.btn_pay_way));
        TestServer.waitFor(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the latest dialog to be the one holding the view id (the loading dialog comes first). */
    private static Dialog latestWith(int id) {
        // Polls until the latest dialog contains the id, skipping a loading dialog that may show
        // first.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void assertDetail(Activity from, String cid) {
        // Reads the next recorded Intent and checks that it targets the detail screen with the
        // expected cid extra.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(CpsGameDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(cid, i.getStringExtra("cid"));
    }

    /** Taps an entry of one of the CPS list's filter popups. */
    private static void pick(Fragment f, String popup, int position) throws Exception {
        // The name must match a private PopupWindow field declared on CpsGameFragment; the tab tap
        // must already have shown that popup.
        Field field = CpsGameFragment.class.getDeclaredField(popup);
        field.setAccessible(true);
        PopupWindow p = (PopupWindow) field.get(f);
        assertTrue(p.isShowing());
        // The popup must close after the pick.
        click(row((RecyclerView) p.getContentView().findViewById(R.id.recyclerView), position));
        assertFalse(p.isShowing());
    }

    private static Activity open(SupportFragment fragment) {
        // The holder activity is started from the application, and its shadow records the Intent
        // used to build the screen.
        Application app = RuntimeEnvironment.getApplication();
        FragmentHolderActivity.startFragmentInActivity(app, fragment);
        return build(shadowOf(app).getNextStartedActivity());
    }

    private static Activity next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", i);
        return build(i);
    }

    private static Activity build(Intent intent) {
        // Every screen these tests reach through open and next is a FragmentHolderActivity.
        assertEquals(FragmentHolderActivity.class.getName(), intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
        TestServer.waitFor(() -> true);
        return a;
    }

    private static Fragment top(Activity a, Class<? extends Fragment> type) {
        // The top fragment may not be the requested type right after setup, so it polls until it
        // is.
        TestServer.waitFor(() -> type.isInstance(((SupportActivity) a).getTopFragment()));
        return ((SupportActivity) a).getTopFragment();
    }

    /** Taps a view and lets the main looper run what the tap posted (ButterKnife re-enables clicks so). */
    private static void click(View v) {
        // The attach check stops the test on taps on views that are not on screen, such as pages
        // or rows not yet laid out.
        assertTrue("not on the screen", v.isAttachedToWindow());
        v.performClick();
        // Running the looper lets work that the tap posted, including re-enabling clicks, finish
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View view(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    /** Data rows of a list (without the pull-to-refresh header and footers). */
    private static int count(RecyclerView rv) {
        // LRecyclerViewAdapter wraps the data adapter with header and footer views; its inner
        // adapter counts data rows only.
        RecyclerView.Adapter ad = rv.getAdapter();
        return ad instanceof LRecyclerViewAdapter ? ((LRecyclerViewAdapter) ad).getInnerAdapter().getItemCount() : ad.getItemCount();
    }

    /** The row view of a data position, laid out. */
    private static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter ad = rv.getAdapter();
        // The header offset maps a data position to the wrapped adapter's position. A 1080 px
        // width and up to 20000 px height are laid out, so rows get view holders.
        int offset = ad instanceof LRecyclerViewAdapter ? ((LRecyclerViewAdapter) ad).getInnerOffset() : 0;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(offset + position);
        assertNotNull("no row " + position, h);
        return h.itemView;
    }

    /**
     * On a 200dp-tall screen with one-row pages, the lists need several loads. A failed page must
     * be retried without adding duplicate rows.
     */
    @Test
    @Config(qualifiers = "w320dp-h200dp-xxxhdpi")
    public void cpsListsPageOnAfterAFailedPageShowBackToTopAndKeepClientResults() throws Exception {
        TestServer.get();
        // Pages of one row make the seed span several.
        Fragment f = top(open(pageSize(new CpsGameFragment(), 1)), CpsGameFragment.class);
        RecyclerView list = (RecyclerView) view(f, R.id.recyclerView);
        View scroll = view(f, R.id.sticky_header_scrollView);
        TestServer.waitFor(() -> count(list) == 1);
        // The first bottom reach fails because nothing answers, so the next bottom reach asks for
        // the same page again.
        failNextPage(() -> toBottom(scroll));
        toBottom(scroll);
        toBottom(scroll); // a second bottom while the page is still on its way
        answersArrived();
        // Only one row was added despite the two bottom reaches, the second one made while the
        // request was pending.
        assertEquals(2, count(list));
        assertEquals("全民飞车", text(row(list, 1), R.id.tv_game_name));
        toBottom(scroll);
        answersArrived();
        toBottom(scroll); // with the third row, more than 1000 px down: the back-to-top button shows
        assertEquals(View.VISIBLE, view(f, R.id.back_top).getVisibility());
        answersArrived();

        RecyclerView clients = (RecyclerView) view(top(open(pageSize(SearchCpsFragment.newInstance("", "斗罗"), 1)),
                SearchCpsFragment.class), R.id.recyclerViewSearch);
        TestServer.waitFor(() -> count(clients) == 1);
        // The client search pages on after a failed page the same way.
        failNextPage(() -> toEnd(clients));
        toEnd(clients);
        TestServer.waitFor(() -> count(clients) == 2);

        UserInfoBean u = newUser("cpspage01");
        // Two games are stored, so one-row pages need a second load.
        call(cb -> HttpApiHolder.getInstance().addCpsClients(null, u.getUsername(), u.getToken(), "2003", cb));
        call(cb -> HttpApiHolder.getInstance().addCpsClients(null, u.getUsername(), u.getToken(), "2004", cb));
        RecyclerView mine = (RecyclerView) view(top(open(pageSize(new MyCpsGameFragment(), 1)), MyCpsGameFragment.class), R.id.lRecyclerView);
        TestServer.waitFor(() -> count(mine) == 1);
        failNextPage(() -> toEnd(mine));
        toEnd(mine);
        TestServer.waitFor(() -> count(mine) == 2);

        // typing, then tapping a hot name before the name search starts
        Fragment s = top(open(new SearchCpsFragment()), SearchCpsFragment.class);
        RecyclerView hot = (RecyclerView) view(s, R.id.recyclerViewHot);
        TestServer.waitFor(() -> count(hot) == 3);
        ((EditText) view(s, R.id.edit_search)).setText("斗");
        // The hot-name tap comes after typing but before the suggestion delay has run.
        click(row(hot, 0));
        RecyclerView found = (RecyclerView) view(s, R.id.recyclerViewSearch);
        TestServer.waitFor(() -> count(found) == 2);
        // After the delay, the client results must stay shown and the suggestion list stay hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        answersArrived();
        assertTrue(found.isShown());
        assertFalse(view(s, R.id.recyclerViewSearchName).isShown());
    }

    private static <F extends Fragment> F pageSize(F fragment, int rows) throws Exception {
        // getDeclaredField looks only at the fragment's own class, so each passed class must
        // declare pageCount itself.
        Field pageCount = fragment.getClass().getDeclaredField("pageCount");
        pageCount.setAccessible(true);
        pageCount.setInt(fragment, rows);
        return fragment;
    }

    /** Reaches the end while nothing answers, then brings the server back. */
    private static void failNextPage(Runnable toEnd) throws InterruptedException {
        // HTTP_URL is redirected to a port where nothing listens. TestServer.get() is then called
        // again, and later requests reach the server again.
        URLConfig.HTTP_URL = "http://127.0.0.1:1" + URLConfig.HTTP_API; // nothing answers there
        toEnd.run();
        answersArrived();
        TestServer.get();
    }

    /** Waits until no request is on its way and lets the main looper take the answers. */
    private static void answersArrived() throws InterruptedException {
        // The first sleep lets the scroll's request enter the dispatcher before running calls are
        // counted. The second gives the replies time to be posted before the final wait.
        Thread.sleep(300);
        TestServer.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        Thread.sleep(100);
        TestServer.waitFor(() -> true);
    }

    /** Scrolls the CPS list's outer view to its top and back to its end. */
    private static void toBottom(View scroll) {
        // Starting from 0 makes the second scrollTo a real move to the end, which the list's
        // bottom check can observe.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, ((ViewGroup) scroll).getChildAt(0).getHeight());
    }

    /** Brings the last row on screen from the top and drags a little further. */
    private static void toEnd(RecyclerView rv) {
        // The first pass scrolls to the top and the second to the last item, with 500 ms of looper
        // time after each.
        for (int i = 0; i < 2; i++) {
            rv.scrollToPosition(i == 0 ? 0 : rv.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // A 200 px drag past the last row, with a second of looper time, reaches the end that asks
        // for the next page.
        rv.smoothScrollBy(0, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}
