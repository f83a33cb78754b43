/*
 * Robolectric tests that drive the account screens against the stub server from TestServer: login,
 * token expiry, registration, password reset, phone binding, login and pay passwords, real name
 * and ID card, security questions, settings and the personal centre. Screens are opened in
 * FragmentHolderActivity and acted on through the helpers below, which find views in the top
 * fragment and follow each action with TestServer.waitFor. Every controller started is recorded so
 * tearDown can end it, and setUp logs the shared UserInfoModel out, so each test starts with no
 * user. Most tests register an account of their own through newUser and check results both on
 * screen and in the server's records.
 */
package com.quavizo.btgame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.cache.CacheManager;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.server.StubServer;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.activity.SplashActivity;
import com.quavizo.btgame.ui.fragment.AccountSecurityFragment;
import com.quavizo.btgame.ui.fragment.ActivitiesCenterFragment;
import com.quavizo.btgame.ui.fragment.ApplyNewRewardFragment;
import com.quavizo.btgame.ui.fragment.CouponsFragment;
import com.quavizo.btgame.ui.fragment.DownloadManagerFragment;
import com.quavizo.btgame.ui.fragment.MyCpsGameFragment;
import com.quavizo.btgame.ui.fragment.MyGiftFragment;
import com.quavizo.btgame.ui.fragment.OrderRecordFragment;
import com.quavizo.btgame.ui.fragment.RechargeFragment;
import com.quavizo.btgame.ui.fragment.RewardRecordFragment;
import com.quavizo.btgame.ui.fragment.BindPhoneFragment;
import com.quavizo.btgame.ui.fragment.LoginFragment;
import com.quavizo.btgame.ui.fragment.ModifyPasswordFragment;
import com.quavizo.btgame.ui.fragment.RegisterFragment;
import com.quavizo.btgame.ui.fragment.ResetPasswordFragment;
import com.quavizo.btgame.ui.fragment.SecurityQuestionFragment;
import com.quavizo.btgame.ui.fragment.SettingManagerFragment;
import com.quavizo.btgame.ui.fragment.SettingPayPasswordFragment;
import com.quavizo.btgame.ui.fragment.SimpleFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

import static com.quavizo.btgame.TestServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts: log in, register, reset, phone, passwords, account security, settings, personal centre. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Read for sent codes and stored user fields, and used to expire tokens.
     */
    private StubServer server;
    /**
     * Filled by start(); every activity a test creates passes through it.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestServer.get();
        // The user model is a singleton kept between tests, so a user left by an earlier test is
        // dropped here.
        UserInfoModel.getInstance().logout();
    }

    @After
    public void tearDown() {
        // the app's screens leave the shared models when their activity ends
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void loginChecksFieldsShowsServerMessageAndLogsIn() {
        Activity a = open(new LoginFragment());
        // No account saved yet, so the arrow offering saved accounts is hidden.
        assertEquals(View.GONE, view(a, R.id.iv_arrow_down).getVisibility());
        click(a, R.id.btn_login);
        // The empty account is refused before the password is looked at, and the toast is checked
        // right after the click.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_account, "test001");
        click(a, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        click(a, R.id.cb_password_visible);
        // The checkbox switches the password field to visible-password text.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, edit(a, R.id.et_password).getInputType());

        type(a, R.id.et_password, "wrong1");
        click(a, R.id.btn_login);
        // The server's error text becomes the toast and no user is stored.
        TestServer.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserInfoModel.getInstance().getUserInfo());

        type(a, R.id.et_password, "123456");
        click(a, R.id.btn_login);
        // A successful login finishes the holder activity.
        TestServer.waitFor(a::isFinishing);
        assertEquals("test001", UserInfoModel.getInstance().getUserInfo().getUsername());

        // next time the account is filled in and the arrow offers it
        Activity again = open(new LoginFragment());
        assertEquals("test001", edit(again, R.id.et_account).getText().toString());
        assertEquals(View.VISIBLE, view(again, R.id.iv_arrow_down).getVisibility());
        type(again, R.id.et_account, "");
        click(again, R.id.iv_arrow_down);
        // Picking the first entry of the saved-account dialog fills the emptied field again.
        latestDialog().getListView().performItemClick(null, 0, 0);
        assertEquals("test001", edit(again, R.id.et_account).getText().toString());
    }

    @Test
    public void expiredTokenLogsOutAndOpensLogin() {
        newUser("acc_expire", null);
        String token = UserInfoModel.getInstance().getUserInfo().getToken();
        // The token is kept before expiry so it can be sent again below.
        server.expireToken("acc_expire");
        Activity a = open(new AccountSecurityFragment());
        // The login screen is pushed on top within the same activity and the user is dropped.
        TestServer.waitFor(() -> top(a) instanceof LoginFragment);
        assertNull(UserInfoModel.getInstance().getUserInfo());
        // both of the screen's requests answer no_login: one login screen, then back to the screen
        type(a, R.id.et_account, "acc_expire");
        type(a, R.id.et_password, "secret1");
        click(a, R.id.btn_login);
        // After the new login the security screen is back on top.
        TestServer.waitFor(() -> top(a) instanceof AccountSecurityFragment);

        // a request made without a screen opens the login screen in a new holder
        boolean[] noLogin = new boolean[1];
        // A null first argument makes the request with no screen; the flag array lets the
        // anonymous callback report to the test.
        HttpApiHolder.getInstance().getUserinfo(null, "acc_expire", token, new DataCallBack() {
            @Override
            public void onData(String data) {
            }

            @Override
            public void onNoLogin() {
                noLogin[0] = true;
            }
        });
        TestServer.waitFor(() -> noLogin[0]);
        // The application's next started activity is built so its top fragment can be checked.
        assertTrue(top(build(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())) instanceof LoginFragment);
    }

    @Test
    public void registerLogsTheNewAccountIn() {
        Activity a = open(new LoginFragment());
        click(a, R.id.tv_register);
        assertTrue(top(a) instanceof RegisterFragment);
        click(a, R.id.btn_register);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_account, "accountnew0123456");
        type(a, R.id.et_password, "abcdefghij12345678");
        // The confirmation lacks the last character of the password, so registration is refused
        // with the mismatch toast.
        type(a, R.id.et_password_confirm, "abcdefghij1234567");
        click(a, R.id.btn_register);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        type(a, R.id.et_password_confirm, "abcdefghij12345678");
        click(a, R.id.btn_register);
        TestServer.waitFor(a::isFinishing);
        assertEquals("accountnew0123456", UserInfoModel.getInstance().getUserInfo().getUsername());
        // The register screen closes with LoginSuccessResultCode as its result.
        assertEquals(LoginFragment.LoginSuccessResultCode, shadowOf(a).getResultCode());
    }

    @Test
    public void resetPasswordReplacesTheOldOne() {
        newUser("acc_reset", "13720000002");
        // Logged out again so the login screen is reached with no user.
        UserInfoModel.getInstance().logout();
        Activity a = open(new LoginFragment());
        click(a, R.id.tv_forget_pswd);
        assertTrue(top(a) instanceof ResetPasswordFragment);
        type(a, R.id.et_account, "acc_reset");
        click(a, R.id.tv_send_code);
        // ll_re_send turning visible marks the code as sent.
        TestServer.waitFor(() -> view(a, R.id.ll_re_send).getVisibility() == View.VISIBLE);

        // Types a code certain to differ from the one issued: 111111 when the real code is 000000,
        // otherwise 000000.
        type(a, R.id.et_verification_code, "000000".equals(code("acc_reset")) ? "111111" : "000000");
        type(a, R.id.et_new_password, "newpassword1234567");
        click(a, R.id.btn_confirm);
        TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(a, R.id.et_verification_code, code("acc_reset"));
        click(a, R.id.btn_confirm);
        TestServer.waitFor(() -> top(a) instanceof LoginFragment);
        // Checked against the server directly: the old password now fails and the new one works.
        assertFalse(login("acc_reset", "secret1").isStateOK());
        assertTrue(login("acc_reset", "newpassword1234567").isStateOK());
    }

    @Test
    public void bindAndUnbindPhoneFromAccountSecurity() {
        newUser("acc_phone", null);
        Activity a = open(new AccountSecurityFragment());
        // 未设置 in tv_bind_phone means no phone is bound, and ll_modify then refuses with a toast.
        TestServer.waitFor(() -> "未设置".equals(text(a, R.id.tv_bind_phone)));
        click(a, R.id.ll_modify);
        assertEquals("您还未绑定手机号", ShadowToast.getTextOfLatestToast());

        click(a, R.id.ll_bind_phone);
        assertTrue(top(a) instanceof BindPhoneFragment);
        click(a, R.id.btn_bind_phone);
        // An empty phone number is refused with the phone tips string.
        assertEquals(a.getString(R.string.string_phone_number_tips), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_bind_phone_unbind, "13720000003");
        click(a, R.id.tv_send_code_unbind);
        // Once the code is sent the countdown shows 59 and the send control is hidden.
        TestServer.waitFor(() -> "59".equals(text(a, R.id.tv_second_unbind)));
        assertEquals(View.GONE, view(a, R.id.tv_send_code_unbind).getVisibility());
        // The main looper's clock is moved on: 58 seconds later the countdown is still running; 3
        // more and the send control is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertEquals(View.GONE, view(a, R.id.tv_send_code_unbind).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, view(a, R.id.tv_send_code_unbind).getVisibility());

        // Same wrong-code choice as in the reset test, keyed by the phone number.
        type(a, R.id.et_verification_code_unbind, "000000".equals(code("13720000003")) ? "111111" : "000000");
        click(a, R.id.btn_bind_phone);
        TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.et_verification_code_unbind, code("13720000003"));
        click(a, R.id.btn_bind_phone);
        TestServer.waitFor(() -> "13720000003".equals(text(a, R.id.tv_bind_phone)));
        // The binding is read back from the server's mob field as well.
        assertEquals("13720000003", server.userField("acc_phone", "mob"));

        click(a, R.id.ll_bind_phone);
        // Reopening with a phone bound shows it masked, with the first three and last four digits
        // kept, and the unbind code is looked up by account name.
        assertEquals("137****0003", text(a, R.id.et_bind_phone_unbind));
        click(a, R.id.tv_send_code_unbind);
        TestServer.waitFor(() -> view(a, R.id.ll_re_send_unbind).getVisibility() == View.VISIBLE);
        type(a, R.id.et_verification_code_unbind, code("acc_phone"));
        click(a, R.id.btn_bind_phone);
        TestServer.waitFor(() -> "未设置".equals(text(a, R.id.tv_bind_phone)));
        // Unbinding leaves mob as an empty string.
        assertEquals("", server.userField("acc_phone", "mob"));
    }

    @Test
    public void changeLoginPasswordBySmsThenLogInAgain() {
        newUser("acc_modify", "13720000004");
        Activity a = open(new AccountSecurityFragment());
        // Waits for the bound phone to load, since ll_modify is refused without one.
        TestServer.waitFor(() -> "13720000004".equals(text(a, R.id.tv_bind_phone)));
        click(a, R.id.ll_modify);
        assertTrue(top(a) instanceof ModifyPasswordFragment);
        assertEquals("137****0004", text(a, R.id.tv_old_bind_phone));
        click(a, R.id.btn_confirm);
        // An empty new password is refused before any code is checked.
        assertEquals("请填写6~20位新密码", ShadowToast.getTextOfLatestToast());

        click(a, R.id.tv_send_code);
        TestServer.waitFor(() -> view(a, R.id.ll_re_send).getVisibility() == View.VISIBLE);
        type(a, R.id.et_new_pay_password, "changed1");
        type(a, R.id.et_verification_code, code("acc_modify"));
        // every value the app writes to its settings, as it writes it
        List<Object> written = new ArrayList<>();
        // Records each value as it is written, so a value overwritten or removed later still
        // counts.
        SharedPreferences.OnSharedPreferenceChangeListener watch = (prefs, key) -> written.add(prefs.getAll().get(key));
        SharedPreferences settings = a.getSharedPreferences("BTGame_GeneralSettings", Context.MODE_PRIVATE);
        settings.registerOnSharedPreferenceChangeListener(watch);
        click(a, R.id.btn_confirm);
        TestServer.waitFor(a::isFinishing);
        assertEquals("修改密码成功，请重新登录", ShadowToast.getTextOfLatestToast());
        settings.unregisterOnSharedPreferenceChangeListener(watch);
        assertFalse("the new password is kept in the settings", written.contains("changed1"));
        // The password change logs the user out and starts a login holder, built with next(a).
        assertNull(UserInfoModel.getInstance().getUserInfo());
        Activity login = next(a);
        assertTrue(top(login) instanceof LoginFragment);
        type(login, R.id.et_account, "acc_modify");
        type(login, R.id.et_password, "changed1");
        click(login, R.id.btn_login);
        TestServer.waitFor(login::isFinishing);
        assertEquals("acc_modify", UserInfoModel.getInstance().getUserInfo().getUsername());
    }

    @Test
    public void payPasswordFirstSetThenChangedBySms() {
        newUser("acc_pay", "13720000005");
        Activity a = open(new AccountSecurityFragment());
        TestServer.waitFor(() -> "未设置".equals(text(a, R.id.tv_pay)));
        click(a, R.id.ll_pay);
        assertTrue(top(a) instanceof SettingPayPasswordFragment);
        EditText grid = (EditText) top(a).getView().findViewById(R.id.inputView);
        // The pay password goes into inputView as text; five digits are refused.
        grid.setText("12345");
        click(a, R.id.btn_recharge);
        assertEquals("请输入6位支付密码", ShadowToast.getTextOfLatestToast());
        grid.setText("123456");
        click(a, R.id.btn_recharge);
        // 修改 in tv_pay shows a pay password now exists, and the next tap opens the change screen
        // instead.
        TestServer.waitFor(() -> "修改".equals(text(a, R.id.tv_pay)));

        click(a, R.id.ll_pay);
        assertTrue(top(a) instanceof ModifyPasswordFragment);
        // For the pay password the change screen shows the account name, where the login-password
        // flow shows the masked phone.
        assertEquals("acc_pay", text(a, R.id.tv_old_bind_phone));
        // Only inequality of the stored value is asserted, so the test holds however the server
        // stores it.
        String before = server.userField("acc_pay", "paypassword");
        click(a, R.id.tv_send_code);
        TestServer.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.et_new_pay_password, "654321");
        type(a, R.id.et_verification_code, code("acc_pay"));
        click(a, R.id.btn_confirm);
        TestServer.waitFor(() -> top(a) instanceof AccountSecurityFragment);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(before.equals(server.userField("acc_pay", "paypassword")));
    }

    @Test
    public void realNameAndIdCardAreSetOnceAndReload() {
        newUser("acc_name", null);
        Activity a = open(new AccountSecurityFragment());
        // Real name is set once: after saving, its arrow is hidden and tapping the row leaves the
        // security screen on top.
        TestServer.waitFor(() -> "未设置".equals(text(a, R.id.tv_real_name)));
        click(a, R.id.ll_real_name);
        assertTrue(top(a) instanceof SimpleFragment);
        click(a, R.id.btn_confirm);
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_content, "张三");
        click(a, R.id.btn_confirm);
        TestServer.waitFor(() -> "张三".equals(text(a, R.id.tv_real_name)));
        assertEquals(View.GONE, view(a, R.id.iv_arrow_1).getVisibility());
        click(a, R.id.ll_real_name);
        assertTrue(top(a) instanceof AccountSecurityFragment);

        click(a, R.id.ll_id_card);
        type(a, R.id.et_content, "12345");
        click(a, R.id.btn_confirm);
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        // A lower-case final x is accepted and shown upper-case.
        type(a, R.id.et_content, "11010119900101123x");
        click(a, R.id.btn_confirm);
        TestServer.waitFor(() -> "11010119900101123X".equals(text(a, R.id.tv_id_card)));
        // The server stores the name under sfzname.
        assertEquals("张三", server.userField("acc_name", "sfzname"));
    }

    @Test
    public void securityQuestionPickedInOneSlotCannotBePickedInAnother() {
        newUser("acc_question", null);
        Activity a = open(new AccountSecurityFragment());
        click(a, R.id.ll_encrypted);
        assertTrue(top(a) instanceof SecurityQuestionFragment);
        click(a, R.id.fl_question_1);
        // pick(0) takes the first question for slot 1.
        pick(0);
        assertEquals("您母亲的名字是？", text(a, R.id.tv_question_1));
        click(a, R.id.fl_question_2);
        // The same question is refused for slot 2: the picker stays open and slot 2 keeps its
        // prompt until position 1 is taken.
        PopupWindow pop = pick(0);
        assertTrue(pop.isShowing());
        assertEquals("请选择密保问题", text(a, R.id.tv_question_2));
        pick(1);
        assertEquals("您父亲的名字是？", text(a, R.id.tv_question_2));
    }

    @Test
    public void settingsShowVersionClearCacheAndLogOut() throws Exception {
        newUser("acc_settings", null);
        // A 3 KB file in the image cache gives the size label a known value, 3.00KB.
        File cached = new File(CacheManager.getInstance().getImageCacheDir(RuntimeEnvironment.getApplication()), "img.0");
        Files.write(cached.toPath(), new byte[3 * 1024]);
        Activity a = open(new SettingManagerFragment());
        assertEquals("v1.0", text(a, R.id.tv_version));
        assertEquals("3.00KB", text(a, R.id.tv_cache));
        // Tapping iv_coupon and confirming clears the cache: toast, 0K label and the file deleted.
        click(a, R.id.iv_coupon);
        confirm();
        assertEquals("清理缓存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0K", text(a, R.id.tv_cache));
        assertFalse(cached.exists());

        click(a, R.id.btn_logout);
        android.support.v7.app.AlertDialog dialog = latestDialog();
        // The negative button dismisses without logging out.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNotNull(UserInfoModel.getInstance().getUserInfo());
        click(a, R.id.btn_logout);
        confirm();
        assertNull(UserInfoModel.getInstance().getUserInfo());
        // Confirmed logout drops the user and finishes the settings activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void personalCentreShowsTheUserAndGatesRowsOnLogin() {
        // MainActivity is started directly with no user, then switched to the personal tab.
        MainActivity main = start(Robolectric.buildActivity(MainActivity.class));
        main.findViewById(R.id.tab_mine_page).performClick();
        TestServer.waitFor(() -> main.findViewById(R.id.tv_un_login) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_un_login).getVisibility());
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_num_ptb)).getText().toString());
        // Each gated row, tapped while logged out, starts an activity for result with request code
        // 30583 rather than its screen.
        int[] gated = {R.id.ll_reward_for, R.id.ll_apply_record, R.id.ll_account_security, R.id.btn_recharge, R.id.ll_gift,
                R.id.ll_currency_detail, R.id.ll_my_activity, R.id.ll_cps_games, R.id.ll_coupons, R.id.ll_download_manager,
                R.id.ll_message};
        for (int id : gated) {
            tap(main, id);
            assertEquals(30583, shadowOf(main).getNextStartedActivityForResult().requestCode);
        }
        tap(main, R.id.ll_account_security);
        // The holder started for the security row shows the login screen on top.
        assertTrue(top(build(shadowOf(main).getNextStartedActivity())) instanceof LoginFragment);
        tap(main, R.id.ll_settings);
        // Settings is not gated and opens without a user.
        assertTrue(top(next(main)) instanceof SettingManagerFragment);

        // Logging in outside the screens still updates the personal tab, which shows the username
        // in tv_phone and both balances from the server.
        UserInfoBean user = TestServer.loginAs("test001", "123456");
        TestServer.waitFor(() -> "test001".equals(((TextView) main.findViewById(R.id.tv_phone)).getText().toString()));
        assertEquals(user.getPingtaibi(), ((TextView) main.findViewById(R.id.tv_num_ptb)).getText().toString());
        assertEquals(user.getGold(), ((TextView) main.findViewById(R.id.tv_num_earnings)).getText().toString());
        // Parallel to the first ten entries of gated; the eleventh, ll_message, switches to the
        // message tab instead.
        Class<?>[] screens = {ApplyNewRewardFragment.class, RewardRecordFragment.class, AccountSecurityFragment.class,
                RechargeFragment.class, MyGiftFragment.class, OrderRecordFragment.class, ActivitiesCenterFragment.class,
                MyCpsGameFragment.class, CouponsFragment.class, DownloadManagerFragment.class};
        for (int i = 0; i < screens.length; i++) {
            tap(main, gated[i]);
            // Each tap now opens the matching screen in a new holder, built from the next started
            // activity.
            assertEquals(screens[i], top(next(main)).getClass());
        }
        tap(main, R.id.ll_message);
        assertTrue(((RadioButton) main.findViewById(R.id.tab_message_page)).isChecked());
    }

    @Test
    public void savedLoginLogsInAgainAtTheNextStart() throws Exception {
        Activity a = open(new LoginFragment());
        type(a, R.id.et_account, "test001");
        type(a, R.id.et_password, "123456");
        click(a, R.id.btn_login);
        TestServer.waitFor(a::isFinishing);
        String token = UserInfoModel.getInstance().getUserInfo().getToken();
        // a new start of the app: nothing in memory, the saved login in the settings
        Field user = UserInfoModel.class.getDeclaredField("userInfoBean");
        user.setAccessible(true);
        user.set(UserInfoModel.getInstance(), null);

        start(Robolectric.buildActivity(SplashActivity.class));
        // SplashActivity logs in again from the saved login; waiting on the model shows when that
        // is done.
        TestServer.waitFor(() -> UserInfoModel.getInstance().getUserInfo() != null);
        assertEquals("test001", UserInfoModel.getInstance().getUserInfo().getUsername());
        // The splash login gets a new token, the one the server now holds.
        assertFalse(token.equals(UserInfoModel.getInstance().getUserInfo().getToken()));
        assertEquals(server.userField("test001", "token"), UserInfoModel.getInstance().getUserInfo().getToken());
    }

    // ---- helpers ----

    /** Registers a user through the server, binds the phone when given, and logs the user in. */
    private void newUser(String name, String phone) {
        // call hands the request a callback and returns the raw reply; a null first argument means
        // no screen.
        String reply = call(cb -> HttpApiHolder.getInstance().register(null, name, "secret1", cb));
        // Parsed with a TypeToken because BaseBean is generic and its data must come back as
        // UserInfoBean.
        UserInfoBean user = new Gson().<BaseBean<UserInfoBean>>fromJson(reply, new TypeToken<BaseBean<UserInfoBean>>() {
        }.getType()).getData();
        if (phone != null) {
            // A code is requested for the phone first so the binding can pass the one the server
            // issued.
            call(cb -> HttpApiHolder.getInstance().getCode(null, phone, "1", cb));
            assertTrue(new Gson().fromJson(call(cb -> HttpApiHolder.getInstance().addBountMobile(null, name, user.getToken(), code(phone), phone, cb)),
                    BaseBean.class).isStateOK());
            // The register reply's bean is updated to match the binding.
            user.setMob(phone);
        }
        // Set as current user directly, without a login request.
        UserInfoModel.getInstance().setUserInfo(user);
    }

    private BaseBean login(String name, String password) {
        // The raw login reply is parsed only for its state flag.
        return new Gson().fromJson(call(cb -> HttpApiHolder.getInstance().login(null, name, password, cb)), BaseBean.class);
    }

    private String code(String phoneOrName) {
        // The last code the server sent for that phone number or account name.
        return server.lastCode(phoneOrName);
    }

    private <A extends Activity> A start(ActivityController<A> controller) {
        started.add(controller);
        // setup drives the activity through create, start and resume.
        return controller.setup().get();
    }

    private Activity open(SupportFragment fragment) {
        Application app = RuntimeEnvironment.getApplication();
        FragmentHolderActivity.startFragmentInActivity(app, fragment);
        // Under Robolectric the start is only recorded; the recorded intent is built into a real
        // activity here.
        return build(shadowOf(app).getNextStartedActivity());
    }

    private Activity next(Activity from) {
        return build(shadowOf(from).getNextStartedActivity());
    }

    private Activity build(Intent intent) {
        Activity a = start(Robolectric.buildActivity(FragmentHolderActivity.class, intent));
        // Followed by the same waitFor call as every action helper.
        TestServer.waitFor(() -> true);
        return a;
    }

    private static SupportFragment top(Activity a) {
        // Holder activities are SupportActivity, whose top fragment is the screen on display.
        return ((SupportActivity) a).getTopFragment();
    }

    private static View view(Activity a, int id) {
        // Looks only in the top fragment's views, so ids refer to the current screen.
        return top(a).getView().findViewById(id);
    }

    private static EditText edit(Activity a, int id) {
        return (EditText) view(a, id);
    }

    /** The text of the view on the top screen, or null while that screen has no such view. */
    private static String text(Activity a, int id) {
        View v = view(a, id);
        // Returns null while the screen lacks the view, so waitFor conditions can poll for it.
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private static void click(Activity a, int id) {
        view(a, id).performClick();
        TestServer.waitFor(() -> true);
    }

    private static void tap(Activity a, int id) {
        // Searches the whole activity, for views outside any fragment such as MainActivity's tabs
        // and rows.
        a.findViewById(id).performClick();
        TestServer.waitFor(() -> true);
    }

    private static void type(Activity a, int id, String s) {
        // Only sets the text; unlike click and tap, no wait follows.
        edit(a, id).setText(s);
    }

    private static android.support.v7.app.AlertDialog latestDialog() {
        return (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    private static void confirm() {
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> true);
    }

    /** Taps the question at position in the shown picker; returns the picker. */
    private static PopupWindow pick(int position) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = (RecyclerView) pop.getContentView().findViewById(R.id.recyclerView);
        // The popup's list is measured and laid out by hand at 800 by up to 1600 px so it has view
        // holders to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestServer.waitFor(() -> true);
        return pop;
    }

    @Test
    public void logOutLeavesNoSavedLogin() {
        Activity a = open(new LoginFragment());
        type(a, R.id.et_account, "test001");
        type(a, R.id.et_password, "123456");
        click(a, R.id.btn_login);
        TestServer.waitFor(a::isFinishing);
        Activity settings = open(new SettingManagerFragment());
        click(settings, R.id.btn_logout);
        confirm();
        assertNull(UserInfoModel.getInstance().getUserInfo());
        com.quavizo.btgame.utils.utilcode.SPUtils saved = new com.quavizo.btgame.utils.utilcode.SPUtils(RuntimeEnvironment.getApplication(), "BTGame_GeneralSettings");
        // Every key a saved login might be kept under must be empty after logout.
        for (String key : new String[]{"lastUserName", "lastToken", "lastAuth", "last_login_username", "auth"}) {
            assertTrue(key, android.text.TextUtils.isEmpty(saved.getString(key)));
        }
    }
}
