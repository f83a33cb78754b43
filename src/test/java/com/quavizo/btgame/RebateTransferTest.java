/*
 * Robolectric tests, run in name order, walk test001 through the rebate application and
 * game-transfer screens, with TestServer keeping the data between tests. b applies for the 100
 * yuan rebate; c and the history checks in d and h rely on that application; d files a transfer
 * from 仙剑奇缘 to 龙城霸业; and e reads that transfer and then undoes it. f checks the empty states for a
 * newly registered user, and g rebinds rows by hand. Helpers open screens in
 * FragmentHolderActivity from the intent that was last started, find list rows by the visible text
 * they hold, and click while idling the main looper. Later replies are awaited with
 * TestServer.waitFor.
 */
package com.quavizo.btgame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.RebateInfoBean;
import com.quavizo.btgame.model.bean.ZhuanYouInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.server.StubServer;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.fragment.ApplyNewRewardFragment;
import com.quavizo.btgame.ui.fragment.ApplyRewardFragment;
import com.quavizo.btgame.ui.fragment.GameRewardDetailFragment;
import com.quavizo.btgame.ui.fragment.RewardRecordFragment;
import com.quavizo.btgame.ui.fragment.ZhuanYouApplyFragment;
import com.quavizo.btgame.ui.fragment.ZhuanYouChooseGameFragment;
import com.quavizo.btgame.ui.fragment.ZhuanYouFragment;
import com.quavizo.btgame.ui.fragment.ZhuanYouRecordFragment;
import com.quavizo.btgame.ui.holder.RebateGameListHolder;
import com.quavizo.btgame.ui.holder.ZhuanYouListHolder;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rebates and game transfers of test001, whose seed recharges are 龙城霸业 100 and 200 yuan
 * and 仙剑奇缘 50 yuan. The tests run in name order: later ones see the applications of earlier ones.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RebateTransferTest {

    @Before
    public void setUp() {
        // The shared TestServer is obtained before each test, and its stored applications carry
        // over from one test to the next.
        TestServer.get();
    }

    @Test
    public void a_rebateListBannerGuideAndRow() {
        MainActivity main = loggedInMain();
        // The center button opens a dialog, and the rebate entry is found in the latest dialog
        // shown.
        click(main.getCenterButtonView());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_apply_rebate));
        Activity list = holder(main);
        assertTrue(top(list) instanceof ApplyNewRewardFragment);
        RecyclerView rows = list.findViewById(R.id.lRecyclerView);
        // The three rows are the three seed recharges of test001: 50, 100 and 200 yuan.
        TestServer.waitFor(() -> rows.getChildCount() == 3);
        // The 50 yuan 仙剑奇缘 recharge comes first, and its user name is shown in parentheses.
        assertEquals("仙剑奇缘", text(rows.getChildAt(0), R.id.tv_game_name));
        assertEquals("50元", text(rows.getChildAt(0), R.id.tv_recharge_amount));
        assertEquals("(test001)", text(rows.getChildAt(0), R.id.tv_user_show_name));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_adview).getVisibility());

        // The guide tab shows the guide panel and hides the application panel; the test switches
        // back afterwards so that the rows can be clicked again.
        click(list.findViewById(R.id.tab_rebate_guide));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_rebate_guide).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.ll_rebate_application).getVisibility());
        ListView guide = list.findViewById(R.id.list_item);
        assertTrue(guide.getAdapter().getCount() > 0);
        click(list.findViewById(R.id.tab_rebate_application));

        click(row(rows, "50元").findViewById(R.id.ll_apply_reward));
        ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
        // From this list the apply screen is started for a result, with request code 2111.
        assertEquals(2111, next.requestCode);
        Activity apply = Robolectric.buildActivity(FragmentHolderActivity.class, next.intent).setup().get();
        assertTrue(top(apply) instanceof ApplyRewardFragment);
        assertEquals("仙剑奇缘", text(apply.getWindow().getDecorView(), R.id.tv_game_name));
        // This game needs no role ID.
        assertEquals(View.GONE, apply.findViewById(R.id.ll_role_id).getVisibility());
    }

    @Test
    public void b_applyRebateChecksStoresAndReloads() {
        MainActivity main = loggedInMain();
        main.mineClick();
        TestServer.waitFor(() -> main.mineFragment.getView() != null);
        click(main.mineFragment.getView().findViewById(R.id.ll_reward_for));
        Activity list = holder(main);
        RecyclerView rows = list.findViewById(R.id.lRecyclerView);
        TestServer.waitFor(() -> rows.getChildCount() == 3);
        click(row(rows, "100元").findViewById(R.id.ll_apply_reward));
        Intent next = shadowOf(list).getNextStartedActivity();
        Activity apply = Robolectric.buildActivity(FragmentHolderActivity.class, next).setup().get();
        View form = apply.getWindow().getDecorView();
        // The form is prefilled from the row: the account, an amount and a maximum both equal to
        // the 100 yuan recharge, and a role ID field that this game requires.
        assertEquals("test001", text(form, R.id.tv_bt_account));
        assertEquals("100", text(form, R.id.et_amount));
        assertEquals("100", text(form, R.id.tv_max_amount));
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_role_id).getVisibility());
        assertEquals("角色ID", text(form, R.id.tv_role_id));

        // The close icon empties the amount, so the first commit fails on a missing amount.
        click(form.findViewById(R.id.iv_closed));
        click(form.findViewById(R.id.btn_commit));
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_amount, "150");
        click(form.findViewById(R.id.btn_commit));
        // The checks run one at a time, in order. 150 is over the 100 yuan maximum; 20 passes that
        // check and then fails on the missing server, and after that on the missing role name.
        assertEquals("金额不可超过100元", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_amount, "20");
        click(form.findViewById(R.id.btn_commit));
        assertEquals("请输入游戏区服", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_game_server, "双线1服");
        click(form.findViewById(R.id.btn_commit));
        assertEquals("请输入角色名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_role_name, "龙骑");
        type(form, R.id.et_rold_id, "9527");
        click(form.findViewById(R.id.btn_commit));
        // With every field filled in, 20 yuan is refused with the 30 yuan minimum. That message is
        // awaited, unlike the checks before it, which toast at once.
        TestServer.waitFor(() -> "申请金额不能低于30元".equals(ShadowToast.getTextOfLatestToast()));

        type(form, R.id.et_amount, "100");
        click(form.findViewById(R.id.btn_commit));
        // Changing the amount to 100 passes every check, and the detail screen replaces the form.
        TestServer.waitFor(() -> top(apply) instanceof GameRewardDetailFragment);
        View detail = top(apply).getView();
        TestServer.waitFor(() -> text(detail, R.id.tv_game_name).equals("龙城霸业"));
        assertEquals("100元", text(detail, R.id.tv_recharge_amount));

        click(detail.findViewById(R.id.btn_finish));
        assertTrue(apply.isFinishing());
        // Finishing the detail screen ends the apply activity with result code 2001.
        assertEquals(2001, shadowOf(apply).getResultCode());
        // The activities were built separately, so the result is handed to the list by hand. The
        // list then reloads, going from 3 rows to 2, and the 100元 row is gone.
        shadowOf(list).receiveResult(next, shadowOf(apply).getResultCode(), shadowOf(apply).getResultIntent());
        TestServer.waitFor(() -> rows.getChildCount() == 2);
        assertNull(rowOrNull(rows, "100元"));

        // The other day of the same game offers the server and role just used.
        click(row(rows, "200元").findViewById(R.id.ll_apply_reward));
        Activity apply2 = Robolectric.buildActivity(FragmentHolderActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        View form2 = apply2.getWindow().getDecorView();
        click(form2.findViewById(R.id.btn_choose_server));
        RecyclerView servers = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // The server list holds one entry, the 双线1服 saved by the application above; picking it
        // fills in the role fields as well.
        TestServer.waitFor(() -> servers.getChildCount() == 1);
        click(servers.getChildAt(0));
        assertEquals("双线1服", text(form2, R.id.et_game_server));
        assertEquals("龙骑", text(form2, R.id.et_role_name));
        assertEquals("9527", text(form2, R.id.et_rold_id));
    }

    @Test
    public void c_rebateRecordsOpenDetail() {
        MainActivity main = loggedInMain();
        main.mineClick();
        TestServer.waitFor(() -> main.mineFragment.getView() != null);
        click(main.mineFragment.getView().findViewById(R.id.ll_apply_record));
        Activity records = holder(main);
        assertTrue(top(records) instanceof RewardRecordFragment);
        RecyclerView rows = records.findViewById(R.id.recyclerView);
        // Only b's application exists by now, so the record list has a single row, showing +100.
        TestServer.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("龙城霸业", text(rows.getChildAt(0), R.id.tv_name));
        assertEquals("+100", text(rows.getChildAt(0), R.id.tv_total));
        assertEquals(View.GONE, records.findViewById(R.id.layout_no_data).getVisibility());

        click(rows.getChildAt(0).findViewById(R.id.tv_game_reward_detail));
        TestServer.waitFor(() -> top(records) instanceof GameRewardDetailFragment);
        View detail = top(records).getView();
        TestServer.waitFor(() -> text(detail, R.id.tv_recharge_amount).equals("100元"));
        // The success section stays hidden because the application has only been filed.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_success).getVisibility());
    }

    @Test
    public void d_applyTransferChecksAndStores() {
        MainActivity main = loggedInMain();
        // The transfer entry is awaited because MainActivity shows it later.
        TestServer.waitFor(() -> main.findViewById(R.id.ll_apply_zhuan_you) != null);
        click(main.findViewById(R.id.ll_apply_zhuan_you));
        Activity zy = holder(main);
        assertTrue(top(zy) instanceof ZhuanYouFragment);
        RecyclerView list = zy.findViewById(R.id.lRecyclerView_zhuanyou_list);
        TestServer.waitFor(() -> rowOrNull(list, "仙剑奇缘") != null && rowOrNull(list, "龙城霸业") != null);
        assertEquals("50元", text(row(list, "仙剑奇缘"), R.id.tv_recharge_amount));

        // The transfer starts from the 50 yuan 仙剑奇缘 recharge, and the choose screen repeats that
        // amount.
        click(row(list, "仙剑奇缘").findViewById(R.id.fl_apply_transfer));
        TestServer.waitFor(() -> top(zy) instanceof ZhuanYouChooseGameFragment);
        View choose = top(zy).getView();
        TestServer.waitFor(() -> text(choose, R.id.tv_game_recharge).equals("50元"));
        RecyclerView games = choose.findViewById(R.id.lRecyclerView_choose_game);
        TestServer.waitFor(() -> rowOrNull(games, "龙城霸业") != null);
        // The target game's row shows its reward as 2500元宝; the form below shows the number alone.
        assertEquals("2500元宝", text(row(games, "龙城霸业"), R.id.tv_transfer_welfare));
        click(row(games, "龙城霸业").findViewById(R.id.ll_transfer));

        TestServer.waitFor(() -> top(zy) instanceof ZhuanYouApplyFragment);
        View form = top(zy).getView();
        TestServer.waitFor(() -> text(form, R.id.tv_zhuanyou_welfare).equals("2500")
                && text(form, R.id.tv_game_name).equals("龙城霸业"));
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_role_id).getVisibility());
        click(form.findViewById(R.id.fl_zhuanyou_apply));
        // The form checks the server first, then the role name, then the role ID, one toast at a
        // time.
        assertEquals("请输入游戏区服", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_game_server, "双线1服");
        click(form.findViewById(R.id.fl_zhuanyou_apply));
        assertEquals("请输入角色名称", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_role_name, "龙骑");
        click(form.findViewById(R.id.fl_zhuanyou_apply));
        assertEquals("请输入角色ID", ShadowToast.getTextOfLatestToast());

        // The history offers the server and role used for the rebate in this game.
        type(form, R.id.et_game_server, "");
        type(form, R.id.et_role_name, "");
        // The history link turns #4989ff once its reply has arrived (h tests the time before
        // that); clicking it earlier opens nothing.
        TestServer.waitFor(() -> ((TextView) form.findViewById(R.id.tv_history)).getCurrentTextColor() == Color.parseColor("#4989ff"));
        click(form.findViewById(R.id.tv_history));
        RecyclerView history = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> history.getChildCount() == 1);
        click(history.getChildAt(0));
        // Choosing the history entry fills in the server, the role name and the role ID, 9527, so
        // the next commit passes.
        assertEquals("9527", text(form, R.id.et_rold_id));
        click(form.findViewById(R.id.fl_zhuanyou_apply));
        TestServer.waitFor(() -> top(zy) instanceof ZhuanYouFragment);
        assertEquals("福利申请成功", ShadowToast.getTextOfLatestToast());
        TestServer.waitFor(() -> rowOrNull(list, "2500元宝") != null);
        // After the toast, the screen goes back to the list, where the new transfer shows its
        // 2500元宝 row with an undo link.
        assertEquals(View.VISIBLE, row(list, "2500元宝").findViewById(R.id.tv_undo).getVisibility());
    }

    @Test
    public void e_transferRecordDetailAndUndo() {
        TestServer.loginAs("test001", "123456");
        // The transfer screen is opened directly from the application, instead of through
        // MainActivity.
        Activity zy = open(new ZhuanYouFragment());
        RecyclerView list = zy.findViewById(R.id.lRecyclerView_zhuanyou_list);
        TestServer.waitFor(() -> rowOrNull(list, "2500元宝") != null);

        click(zy.findViewById(R.id.tv_zhuanyou_record));
        RecyclerView records = zy.findViewById(R.id.lRecyclerView_zhuanyou_record);
        TestServer.waitFor(() -> rowOrNull(records, "龙城霸业") != null);
        click(row(records, "龙城霸业").findViewById(R.id.ll_zhuanyou_detail));
        TestServer.waitFor(() -> top(zy) instanceof ZhuanYouRecordFragment);
        View detail = top(zy).getView();
        // The detail shows the game the transfer comes from and the game it goes to, plus a log
        // whose entry is still 审核中...
        TestServer.waitFor(() -> text(detail, R.id.tv_transfer_game_name_1).equals("仙剑奇缘"));
        assertEquals("龙城霸业", text(detail, R.id.tv_transfer_game_name_2));
        RecyclerView log = detail.findViewById(R.id.lRecyclerView_zhuanyou_record_detail);
        TestServer.waitFor(() -> rowOrNull(log, "审核中...") != null);
        // The detail is popped, and the list tab is chosen again so that the undo link can be
        // reached.
        top(zy).pop();

        click(zy.findViewById(R.id.fl_zhuanyou_list));
        click(row(list, "2500元宝").findViewById(R.id.tv_undo));
        TestServer.waitFor(() -> rowOrNull(list, "2500元宝") == null);
        assertEquals("撤销成功", ShadowToast.getTextOfLatestToast());
        // Undoing removes the transfer row, and the 仙剑奇缘 recharge is offered again.
        assertTrue(rowOrNull(list, "仙剑奇缘") != null);
    }

    @Test
    public void f_newUserSeesEmptyRebatesAndTransfers() throws Exception {
        // The register callback fires later, so its reply is captured in an array that the lambda
        // can read and the test can wait on.
        final String[] reply = new String[1];
        HttpApiHolder.getInstance().register(null, "rebate_new", "123456", new DataCallBack() {
            @Override
            public void onData(String data) {
                reply[0] = data;
            }
        });
        TestServer.waitFor(() -> reply[0] != null);
        TestServer.loginAs("rebate_new", "123456");

        Activity rebates = open(new ApplyNewRewardFragment());
        // A user without recharges gets the empty layout on the rebate list, on the records and on
        // the transfer list.
        TestServer.waitFor(() -> rebates.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
        Activity records = open(new RewardRecordFragment());
        TestServer.waitFor(() -> records.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
        Activity zy = open(new ZhuanYouFragment());
        TestServer.waitFor(() -> zy.findViewById(R.id.ll_no_zhuangyou).getVisibility() == View.VISIBLE);
        click(zy.findViewById(R.id.tv_zhuanyou_record));
        // On the record tab the same empty panel stays visible, but its image changes to the
        // empty-record drawable, which is how the tab switch is detected.
        TestServer.waitFor(() -> shadowOf(((ImageView) zy.findViewById(R.id.iv_no_data)).getDrawable()).getCreatedFromResId()
                == R.mipmap.ic_no_zhuanyou_record);
        assertEquals(View.VISIBLE, zy.findViewById(R.id.ll_no_zhuangyou).getVisibility());

        // Logged out meanwhile, a pull on the rebate list ends its spinner.
        UserInfoModel.getInstance().logout();
        SwipeRefreshLayout swipe = rebates.findViewById(R.id.swipe_refresh_layout);
        swipe.setRefreshing(true);  // as a pull does, before it calls the listener
        // The listener is a private field of SwipeRefreshLayout, read by reflection so that the
        // refresh can be triggered without a real pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(swipe.isRefreshing());
    }

    /** 历史 tapped before the history has answered opens nothing; once it has, the dialog lists it. */
    @Test
    public void h_historyTappedBeforeItsReplyOpensNothingThenListsIt() {
        StubServer server = TestServer.get();
        TestServer.loginAs("test001", "123456");
        TextView history;
        // While the test holds the server's monitor, the history request cannot be answered, so
        // the first tap happens before any reply has arrived.
        synchronized (server) {  // the server stand-in answers no request while the test holds it
            Activity form = open(ZhuanYouApplyFragment.newInstance("1002", "1001"));
            history = form.findViewById(R.id.tv_history);
            click(history);
            assertNull(TestServer.dialogWith(R.id.recyclerView));
        }
        // Leaving the block lets the reply through; the link colour signals that it has arrived.
        TestServer.waitFor(() -> history.getCurrentTextColor() == Color.parseColor("#4989ff"));
        click(history);
        RecyclerView rows = TestServer.dialogWith(R.id.recyclerView).findViewById(R.id.recyclerView);
        // The dialog lists the server that b stored for this game.
        TestServer.waitFor(() -> rowOrNull(rows, "双线1服") != null);
    }

    /** Opens a screen in a holder activity, as the app's menus do. */
    private static Activity open(SupportFragment fragment) {
        // The fragment is started from the application, so the intent is read back from the
        // application's shadow.
        FragmentHolderActivity.startFragmentInActivity(RuntimeEnvironment.getApplication(), fragment);
        return Robolectric.buildActivity(FragmentHolderActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    private static MainActivity loggedInMain() {
        TestServer.loginAs("test001", "123456");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Builds the FragmentHolderActivity that the last click started. */
    private static Activity holder(Activity from) {
        // Unlike the other file's holder, this one needs a non-null activity, the one that made
        // the start call.
        return Robolectric.buildActivity(FragmentHolderActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static SupportFragment top(Activity a) {
        return ((SupportActivity) a).getTopFragment();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    /**
     * A missing row throws AssertionError that names the text, so a failed lookup says what was
     * expected.
     */
    private static View row(RecyclerView rv, String text) {
        View row = rowOrNull(rv, text);
        if (row == null) {
            throw new AssertionError("no row showing " + text);
        }
        return row;
    }

    /** The shown row of the list that holds a text view with this text. */
    private static View rowOrNull(RecyclerView rv, String text) {
        // Only the children that the RecyclerView has laid out are searched, and the first match
        // wins.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (holds(rv.getChildAt(i), text)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean holds(View v, String text) {
        // Only text views currently shown count, so hidden fields that hold the same text never
        // match a row.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        // Groups are searched depth first through every descendant.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holds(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks and lets the main looper run (ButterKnife ignores a second click until it has). */
    private static void click(View v) {
        assertTrue(v.performClick());
        // Idling runs the work the click posted, such as fragment transactions, dialogs and
        // toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row that the list binds again to another item shows none of the item it showed before. */
    @Test
    public void g_reboundRowsShowOnlyTheirOwnUserAndDeadline() {
        TestServer.loginAs("test001", "123456");
        Activity rebates = open(new ApplyNewRewardFragment());
        RecyclerView rows = rebates.findViewById(R.id.lRecyclerView);
        TestServer.waitFor(() -> rowOrNull(rows, "(test001)") != null);
        RebateInfoBean nameless = new RebateInfoBean();
        nameless.setGamename("仙剑奇缘");
        nameless.setRechargeAmount("50");
        nameless.setUsershowname("");
        View row = row(rows, "(test001)");
        ((RebateGameListHolder) rows.getChildViewHolder(row)).setDatas(Collections.singletonList(nameless), 0);
        assertEquals("", text(row, R.id.tv_user_show_name));

        Activity zy = open(new ZhuanYouFragment());
        RecyclerView list = zy.findViewById(R.id.lRecyclerView_zhuanyou_list);
        TestServer.waitFor(() -> rowOrNull(list, "仙剑奇缘") != null);
        View entry = row(list, "仙剑奇缘");
        ZhuanYouListHolder holder = (ZhuanYouListHolder) list.getChildViewHolder(entry);
        List<ZhuanYouInfoBean> transfers = new ArrayList<>();
        // Expiry times are in seconds: one is 3600 seconds after now and the other 3600 seconds
        // before.
        for (long expire : new long[]{System.currentTimeMillis() / 1000 + 3600, System.currentTimeMillis() / 1000 - 3600}) {
            ZhuanYouInfoBean t = new ZhuanYouInfoBean();
            t.setRollout_gamename("仙剑奇缘");
            t.setRollin_gamename("龙城霸业");
            t.setRoll_status("0");
            t.setRoll_expire_time(String.valueOf(expire));
            transfers.add(t);
        }
        holder.setDatas(transfers, 0);
        // Position 0 has not yet expired, so its deadline text is a remaining time ending in 分.
        assertTrue(text(entry, R.id.tv_dead_line).endsWith("分"));
        holder.setDatas(transfers, 1);
        // Rebinding the same row at position 1, whose expiry has passed, clears the deadline
        // instead of keeping the text from position 0.
        assertEquals("", text(entry, R.id.tv_dead_line));
    }
}
