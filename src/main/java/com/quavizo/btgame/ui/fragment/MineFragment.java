/*
 * 个人中心 screen: shows the current user's name, balances and portrait, plus a grid of entries that
 * open other pages. It observes the UserInfoModel and CpsControlModel singletons from bindView
 * until onDestroy, and update redraws the header or the CPS row when either notifies. Most entries
 * call checkLogin first and open their page in FragmentHolderActivity only when it returns true.
 * Some rows, such as invite friends and download manager, are hidden according to flags in
 * ConstantValue.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavizo.btgame.ConstantValue;
import com.quavizo.btgame.MainActivity;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.event.CpsControlEvent;
import com.quavizo.btgame.model.CpsControlModel;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.widget.imageview.BaseImageView;

import java.util.Observable;
import java.util.Observer;

/*
* 个人中心
* */
public class MineFragment extends BaseFragment implements Observer {
    /**
     * These six fields are filled by the ViewBinder and set to null again on unbind.
     */
    @Bind(R.id.iv_head_portrait)
    BaseImageView ivHeadPortrait;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.tv_un_login)
    TextView tvUnLogin;
    @Bind(R.id.tv_num_ptb)
    TextView tvNumPtb;
    @Bind(R.id.tv_num_earnings)
    TextView tvNumEarnings;
    @Bind(R.id.ll_layout_cps_games)
    LinearLayout mLlLayoutCpsGames;

    @Override
    protected String getBaseFragmentTag() {
        return "个人中心";
    }

    /**
     * Both the portrait and the un-login text call this. checkLogin runs only for its side effect,
     * and its boolean result is dropped.
     */
    @OnClick({R.id.iv_head_portrait, R.id.tv_un_login})
    public void login() {
        checkLogin();
    }

    /**
     * Login-gated entries open nothing when checkLogin returns false.
     */
    @OnClick(R.id.ll_reward_for)
    public void applyReward() {
        if (checkLogin()) {
            FragmentHolderActivity.startFragmentInActivity(_mActivity, new ApplyNewRewardFragment());
        }
    }

    @OnClick(R.id.ll_apply_record)
    public void applyRecord() {
        if (checkLogin()) {
            FragmentHolderActivity.startFragmentInActivity(_mActivity, new RewardRecordFragment());
        }
    }

    /**
     * The support center, settings and invite entries open without a login check.
     */
    @OnClick(R.id.ll_kefu_center)
    public void kefuCenter() {
        FragmentHolderActivity.startFragmentInActivity(_mActivity, new KefuCenterFragment());
    }

    @OnClick(R.id.ll_account_security)
    public void accountSecurity() {
        if (checkLogin()) {
            FragmentHolderActivity.startFragmentInActivity(_mActivity, new AccountSecurityFragment());
        }
    }

    @OnClick(R.id.btn_recharge)
    public void recharge() {
        if (checkLogin()) {
            FragmentHolderActivity.startFragmentInActivity(_mActivity, new RechargeFragment());
        }
    }

    @OnClick(R.id.ll_settings)
    public void settings() {
        FragmentHolderActivity.startFragmentInActivity(_mActivity, new SettingManagerFragment());
    }
    @OnClick(R.id.ll_invite_friends)
    public void inviteFriends(){
        FragmentHolderActivity.startFragmentInActivity(_mActivity, new InviteFriendsFragment());
    }

    @OnClick(R.id.ll_gift)
    public void myGift() {
        if (checkLogin()) {
            FragmentHolderActivity.startFragmentInActivity(_mActivity, new MyGiftFragment());
        }
    }

    @OnClick(R.id.ll_currency_detail)
    public void currencyDetail() {
        if (checkLogin()) {
            FragmentHolderActivity.startFragmentInActivity(_mActivity, new OrderRecordFragment());
        }
    }

    @OnClick(R.id.ll_message)
    public void toMessage() {
        // This requires the hosting activity to be MainActivity, because the cast throws for any
        // other host.
        if (checkLogin()) {
            ((MainActivity)_mActivity).messageClick();
        }
    }

    @OnClick(R.id.ll_my_activity)
    public void myActivity() {
        if (checkLogin()) {
            FragmentHolderActivity.startFragmentInActivity(_mActivity, new ActivitiesCenterFragment());
        }
    }

    @OnClick(R.id.ll_cps_games)
    public void toCpsGame() {
        if (checkLogin()) {
            FragmentHolderActivity.startFragmentInActivity(_mActivity, new MyCpsGameFragment());
        }
    }
    @OnClick(R.id.ll_coupons)
    public void toCoupons() {
        if (checkLogin()) {
            FragmentHolderActivity.startFragmentInActivity(_mActivity, new CouponsFragment());
        }
    }
    @OnClick(R.id.ll_download_manager)
    public void toDownloadManager() {
        if (checkLogin()) {
            FragmentHolderActivity.startFragmentInActivity(_mActivity, new DownloadManagerFragment());
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getContentLayout() {
        return  R.layout.fragment_mine;
    }

    /**
     * Observers are registered before the first fill, then the header is drawn from the current
     * user info, which may be null. After that the CPS row and hidden rows are set.
     */
    @Override
    public void bindView(Bundle savedInstanceState) {
        UserInfoModel.getInstance().addObserver(this);

        CpsControlModel.getInstance().addObserver(this);

        setUserInfo(UserInfoModel.getInstance().getUserInfo());

        setCpsTab();

        setHideInfo();
    }

    /**
     * These rows are not bound fields, so they are found by id; the null checks cover a layout
     * without them. The invite row is hidden when either invite flag is true, and the download row
     * when the download flag is true.
     */
    private void setHideInfo(){
        LinearLayout ll_invite_friends = (LinearLayout) findViewById(R.id.ll_invite_friends);
        if ((ConstantValue.isInviteHide() || ConstantValue.isInviteAvailable()) && ll_invite_friends!=null){
            ll_invite_friends.setVisibility(View.GONE);
        }
        LinearLayout ll_download_manager = (LinearLayout) findViewById(R.id.ll_download_manager);
        if (ConstantValue.isDownloadHide() && ll_download_manager!=null){
            ll_download_manager.setVisibility(View.GONE);
        }
    }

    /**
     * Visibility follows the static ConstantValue.isContainsCps flag each time, so a notify only
     * has to call this again.
     */
    private void setCpsTab() {
        mLlLayoutCpsGames.setVisibility(ConstantValue.isContainsCps ? View.VISIBLE : View.GONE);
    }

    /**
     * A null info means logged out: it shows the un-login text, zeroes both counts, uses the
     * logged-out portrait and reapplies the CPS row. Otherwise it shows the username, pingtaibi
     * and gold values as text.
     */
    public void setUserInfo(UserInfoBean info) {
        if (info == null) {
            tvPhone.setVisibility(View.GONE);
            tvUnLogin.setVisibility(View.VISIBLE);
            tvNumPtb.setText("0");
            tvNumEarnings.setText("0");
            ivHeadPortrait.setImageResource(R.mipmap.ic_head_image_unlogin);
            setCpsTab();
        } else {
            tvPhone.setVisibility(View.VISIBLE);
            tvUnLogin.setVisibility(View.GONE);
            tvPhone.setText(info.getUsername());
            tvNumPtb.setText(info.getPingtaibi());
            tvNumEarnings.setText(info.getGold());
            ivHeadPortrait.setImageResource(R.mipmap.ic_head_image);
        }
    }

    /**
     * Observers are removed before super.onDestroy so the singletons stop calling update on this
     * fragment once it is destroyed.
     */
    @Override
    public void onDestroy() {
        UserInfoModel.getInstance().deleteObserver(this);
        CpsControlModel.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * A null arg is checked first, so a null notification from either model is treated as a logout
     * and resets the header. A CpsControlEvent only refreshes the CPS row, and arguments of any
     * other type are ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg == null || arg instanceof UserInfoBean) {
            setUserInfo((UserInfoBean) arg);
            setHideInfo();
        }
        if (arg instanceof CpsControlEvent) {
            setCpsTab();
        }
    }
}
