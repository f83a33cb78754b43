/*
 * Robolectric tests drive the Messages tab of MainActivity and the customer service screens in
 * FragmentHolderActivity against TestServer, checking both the views and the stored data. Push
 * messages enter through push(), which runs PushIntentService on a JSON extra; they land in
 * MessageDb, which setUp resets so that each test starts from its own application. Most steps go
 * through click(), which idles the main looper so that posted work has run before the next
 * assertion. Results that arrive later, from the server or from a database-driven refresh, are
 * awaited with TestServer.waitFor rather than asserted at once.
 */
package com.quavizo.btgame;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.quavizo.btgame.db.MessageDb;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.net.URLConfig;
import com.quavizo.btgame.push.PushIntentService;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.fragment.FAQFragment;
import com.quavizo.btgame.ui.fragment.FeedbackFragment;
import com.quavizo.btgame.ui.fragment.KefuCenterFragment;
import com.quavizo.btgame.ui.fragment.LoginFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages in the Messages tab, and the customer service screens. */
@RunWith(RobolectricTestRunner.class)
public class MessageKefuTest {

    @Before
    public void setUp() throws Exception {
        // Each test first obtains the shared TestServer, before any login or activity is built.
        TestServer.get();
        // MessageDb keeps one open helper per process; each Robolectric test has a new application.
        Field f = MessageDb.class.getDeclaredField("instance");
        f.setAccessible(true);
        // A static field is set with a null target; without this reset a later test would keep a
        // helper opened against an application Robolectric has already torn down.
        f.set(null, null);
    }

    @Test
    public void pushMessageShowsRedDotAndUnreadRow() {
        TestServer.loginAs("test001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The red dot on the Messages tab starts hidden because no message is stored yet.
        assertEquals(View.GONE, main.viewDownloadTips.getVisibility());

        push("m-1", "开服通知", "新服今天十点开启");
        // The dot is shown only once the pushed message has been stored, so it is awaited before
        // the count of one is checked.
        TestServer.waitFor(() -> main.viewDownloadTips.getVisibility() == View.VISIBLE);
        assertEquals(1, MessageDb.getUnreadMessageCount());

        click(main.llTabMessage);
        TestServer.waitFor(() -> rows(main) == 1);
        // Opening the tab hides the dot, but the row still carries its own unread marker until it
        // is expanded.
        assertEquals(View.GONE, main.viewDownloadTips.getVisibility());
        View row = list(main).getChildAt(0);
        assertEquals("开服通知", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.view_unread).getVisibility());
        // The same message delivered again is stored once.
        push("m-1", "开服通知", "新服今天十点开启");
        TestServer.waitFor(() -> MessageDb.getAllMessages().size() == 1);
    }

    @Test
    public void messagesExpandReadAllCopyAndDelete() {
        TestServer.loginAs("test001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.llTabMessage);
        // The message fragment's view exists only after its tab has been opened, so nothing below
        // may look it up earlier.
        TestServer.waitFor(() -> main.messageFragment.getView() != null);
        View noData = main.messageFragment.getView().findViewById(R.id.layout_no_data);
        assertEquals(View.VISIBLE, noData.getVisibility());

        push("a", "一", "第一条内容");
        TestServer.waitFor(() -> rows(main) == 1);
        push("b", "二", "第二条内容");
        TestServer.waitFor(() -> rows(main) == 2);
        // Each push is awaited before the next, so the rows arrive in a known order: the newest is
        // on top. After pushing a and then b, row 0 is b and row 1 is a, which is why copying row
        // 1 gives a's content.
        assertEquals(View.GONE, noData.getVisibility());

        // Tapping a row expands it and marks it read.
        click(((ExpandableLayout) list(main).getChildAt(0).findViewById(R.id.row)).getHeaderLayout());
        // Expanding row 0 marks b read, so the unread count drops from 2 to 1.
        TestServer.waitFor(() -> MessageDb.getUnreadMessageCount() == 1);
        assertEquals(View.VISIBLE, list(main).getChildAt(0).findViewById(R.id.tv_content).getVisibility());

        click(main.messageFragment.getView().findViewById(R.id.tv_read_all));
        // Read-all updates the database before the click returns, so the count is asserted at
        // once; only the row views are refreshed later and are awaited.
        assertEquals(0, MessageDb.getUnreadMessageCount());
        TestServer.waitFor(() -> list(main).getChildAt(1).findViewById(R.id.view_unread).getVisibility() != View.VISIBLE);

        click(menuItem(list(main).getChildAt(1), "复制"));
        assertEquals("内容已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第一条内容", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // Deleting the top row twice takes the list from 2 rows to 1 and then to 0, at which point
        // the empty layout comes back.
        click(menuItem(list(main).getChildAt(0), "删除"));
        TestServer.waitFor(() -> rows(main) == 1);
        assertEquals(1, MessageDb.getAllMessages().size());
        click(menuItem(list(main).getChildAt(0), "删除"));
        TestServer.waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, MessageDb.getAllMessages().size());
    }

    @Test
    public void kefuShowsContactsAndSendsIntents() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mineClick();
        TestServer.waitFor(() -> main.mineFragment.getView() != null);
        click(main.mineFragment.getView().findViewById(R.id.ll_kefu_center));
        // The center screen is started from MainActivity, so the holder is built from that
        // activity's next started intent.
        Activity kefu = holder(main);
        assertTrue(top(kefu) instanceof KefuCenterFragment);
        TextView qq = kefu.findViewById(R.id.tv_fanli_qq);
        // The labels are filled in from the server's contact reply, so the first one is awaited;
        // the others are filled in by the same reply.
        TestServer.waitFor(() -> qq.getText().toString().equals("QQ：800000001"));
        assertEquals("QQ：300000001", ((TextView) kefu.findViewById(R.id.tv_qq_group)).getText().toString());
        assertEquals("4000000000", ((TextView) kefu.findViewById(R.id.tv_telephone)).getText().toString());

        click(kefu.findViewById(R.id.btn_fanli_qq));
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000001",
                shadowOf(kefu).getNextStartedActivity().getData().toString());
        click(kefu.findViewById(R.id.btn_game_qq_group));
        // The group link carries its key URL-encoded, so only the encoded ending is compared.
        assertTrue(shadowOf(kefu).getNextStartedActivity().getData().toString().endsWith("k%3Dqunkey0001"));
        click(kefu.findViewById(R.id.btn_game_qq_phone));
        Intent dial = shadowOf(kefu).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getData().toString());

        // Without the contacts (the server does not answer) the QQ buttons open nothing.
        URLConfig.HTTP_URL = "http://127.0.0.1:1" + URLConfig.HTTP_API;
        FragmentHolderActivity.startFragmentInActivity(RuntimeEnvironment.getApplication(), new KefuCenterFragment());
        // This screen was started from the application context, so holder(null) reads the intent
        // from the application's shadow.
        Activity none = holder(null);
        for (int id : new int[]{R.id.btn_fanli_qq, R.id.btn_game_qq, R.id.btn_game_qq_group, R.id.btn_fanli_qq_mobile, R.id.btn_fanli_group_mobile}) {
            // click() also asserts that performClick returned true, so each of these five buttons
            // has a listener even though none of them starts anything.
            click(none.findViewById(id));
        }
        assertNull(shadowOf(none).getNextStartedActivity());
        TestServer.get();

        // No QQ app, no telephony: messages instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(kefu.findViewById(R.id.btn_game_qq));
        assertEquals("未安装手Q或安装的版本不支持", ShadowToast.getTextOfLatestToast());
        // With no phone type, the dial button shows a toast and starts no dial intent.
        shadowOf((TelephonyManager) kefu.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        click(kefu.findViewById(R.id.btn_game_qq_phone));
        assertEquals("当前设备不支持通话", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void faqAndFeedback() {
        // The user is logged out first, so that the feedback entry below has to ask for a login.
        UserInfoModel.getInstance().logout();
        FragmentHolderActivity.startFragmentInActivity(RuntimeEnvironment.getApplication(), new KefuCenterFragment());
        Activity kefu = holder(null);

        click(kefu.findViewById(R.id.ll_faq));
        TestServer.waitFor(() -> top(kefu) instanceof FAQFragment);
        ViewGroup faq = top(kefu).getView().findViewById(R.id.ll_faq);
        // The FAQ shows one row for each question in the faq_q_list string array.
        assertEquals(kefu.getResources().getStringArray(R.array.faq_q_list).length, faq.getChildCount());
        View answer = faq.getChildAt(0).findViewById(R.id.tv_answer);
        assertFalse(answer.isShown());
        click(((ExpandableLayout) faq.getChildAt(0).findViewById(R.id.row)).getHeaderLayout());
        TestServer.waitFor(() -> answer.isShown());
        click(top(kefu).getView().findViewById(R.id.ic_actionbar_back));
        TestServer.waitFor(() -> top(kefu) instanceof KefuCenterFragment);

        // Feedback needs a login first.
        click(kefu.findViewById(R.id.ll_feedback));
        TestServer.waitFor(() -> top(kefu) instanceof LoginFragment);
        TestServer.loginAs("test001", "123456");
        // Login happens through TestServer rather than through the form, so the login screen is
        // popped by hand to get back to the center.
        top(kefu).pop();
        click(kefu.findViewById(R.id.ll_feedback));
        TestServer.waitFor(() -> top(kefu) instanceof FeedbackFragment);
        View feedback = top(kefu).getView();
        click(feedback.findViewById(R.id.btn_commit));
        // An empty feedback is rejected locally, so its toast is checked without waiting.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("礼包领取后找不到");
        click(feedback.findViewById(R.id.btn_commit));
        TestServer.waitFor(() -> top(kefu) instanceof KefuCenterFragment);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The server keeps the last feedback under the account that sent it.
        assertEquals("礼包领取后找不到", TestServer.get().lastFeedback("test001"));
    }

    /**
     * The JSON is built by plain concatenation, so mid, title and msg must not contain quotes or
     * backslashes. The service is created and given one start command, with flags 0 and start id
     * 1.
     */
    private static void push(String mid, String title, String msg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushIntentService.class);
        intent.putExtra(PushIntentService.EXTRA_MESSAGE,
                "{\"mid\":\"" + mid + "\",\"title\":\"" + title + "\",\"msg\":\"" + msg + "\"}");
        Robolectric.buildService(PushIntentService.class, intent).create().startCommand(0, 1);
    }

    /** The rows the Messages tab shows, -1 before it is shown. */
    private static int rows(MainActivity main) {
        // A return of -1 tells "tab not shown yet" apart from an empty list; the child count
        // covers only the rows the ListView has laid out.
        return main.messageFragment == null || main.messageFragment.getView() == null ? -1 : list(main).getChildCount();
    }

    private static ListView list(MainActivity main) {
        return main.messageFragment.getView().findViewById(R.id.list_item);
    }

    /** A swipe-menu button of a message row, by its title. */
    private static View menuItem(View row, String title) {
        // The row's first child is expected to be the swipe menu, whose children are TextViews. A
        // missing title throws AssertionError, so the test fails with the title in its message.
        ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(0);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (title.equals(((TextView) menu.getChildAt(i)).getText().toString())) {
                return menu.getChildAt(i);
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Builds the FragmentHolderActivity that the last click started. */
    private static Activity holder(Activity from) {
        // A null argument reads the next intent from the application, for screens that were
        // started with the application context.
        Intent next = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(FragmentHolderActivity.class, next).setup().get();
    }

    private static SupportFragment top(Activity a) {
        return ((SupportActivity) a).getTopFragment();
    }

    /** Clicks and lets the main looper run (ButterKnife ignores a second click until it has). */
    private static void click(View v) {
        assertTrue(v.performClick());
        // Idling runs the runnables the click posted, such as fragment transactions and toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
