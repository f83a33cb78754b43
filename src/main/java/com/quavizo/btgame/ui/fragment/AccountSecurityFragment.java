/*
 * Shows the signed-in account's security settings and sends each row tap to a setup or change
 * screen. bindView looks up the rows, then getAccountInfo requests the account's settings, and
 * setViewValue writes the labels and the four isSet flags from the response. The click handlers
 * read those flags to choose between starting a setup fragment, starting a modify fragment, or
 * showing a toast. Child screens started with request code 200 that come back with result code 210
 * make onFragmentResult fetch again, so the labels and flags refresh after a change.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.utils.UIHelper;

import java.lang.reflect.Type;

public class AccountSecurityFragment extends BaseFragment {

    @OnClick(R.id.ll_bind_phone)
    public void bindPhone() {
        // Passes whether a phone is bound and the label now shown, which is the number when one is
        // bound and the not-set text otherwise.
        startForResult(BindPhoneFragment.newInstance(isSetBindPhone, tvBindPhone.getText().toString()), 200);
    }

    @OnClick(R.id.ll_real_name)
    public void realName() {
        // Once a real name is set this row does nothing; setViewValue also hides its arrow in that
        // case, and the ID card row below follows the same rule.
        if (!isSetRealName) {
            startForResult(SimpleFragment.newInstance(SimpleFragment.REAL_NAME), 200);
        }
    }

    @OnClick(R.id.ll_id_card)
    public void idCard() {
        if (!isSetCardID) {
            startForResult(SimpleFragment.newInstance(SimpleFragment.ID_CARD), 200);
        }
    }

    @OnClick(R.id.ll_encrypted)
    public void encrypted() {
        start(new SecurityQuestionFragment());
    }

    @OnClick(R.id.ll_pay)
    public void payPassword() {
        // With no pay password yet this opens setup; changing an existing one needs a bound phone.
        // Its request code 17476 is not matched in onFragmentResult, so coming back from that
        // screen does not reload.
        if (!isSetPayPassword) {
            startForResult(new SettingPayPasswordFragment(), 200);
        } else {
            if (isSetBindPhone) {
                startForResult(ModifyPasswordFragment.newInstance(ModifyPasswordFragment.PAY), 17476);
            } else {
                UIHelper.showToast("您还未绑定手机号");
            }
        }
    }

    @OnClick(R.id.ll_modify)
    public void modifyPassword() {
        // The login-password screen is started without a result, so returning from it never
        // triggers a reload.
        if (isSetBindPhone) {
            start(ModifyPasswordFragment.newInstance(ModifyPasswordFragment.LOGIN));
        } else {
            UIHelper.showToast("您还未绑定手机号");
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("账号安全设置");
        // Views must be found before getAccountInfo, because its callback writes to them.
        initViews();
        getAccountInfo();

    }

    private void initViews() {
        llBindPhone = (LinearLayout) findViewById(R.id.ll_bind_phone);
        tvBindPhone = (TextView) findViewById(R.id.tv_bind_phone);
        llRealName = (LinearLayout) findViewById(R.id.ll_real_name);
        tvRealName = (TextView) findViewById(R.id.tv_real_name);
        llIdCard = (LinearLayout) findViewById(R.id.ll_id_card);
        tvIdCard = (TextView) findViewById(R.id.tv_id_card);
        llEncrypted = (LinearLayout) findViewById(R.id.ll_encrypted);
        tvEncrypted = (TextView) findViewById(R.id.tv_encrypted);
        llPay = (LinearLayout) findViewById(R.id.ll_pay);
        tvPay = (TextView) findViewById(R.id.tv_pay);

        // Only these views are found by hand; ivArrow1 and ivArrow2 come from the @Bind
        // annotations below.
        llModify = (LinearLayout) findViewById(R.id.ll_modify);
    }

    private LinearLayout llBindPhone;
    private TextView tvBindPhone;
    private LinearLayout llRealName;
    private TextView tvRealName;
    private LinearLayout llIdCard;
    private TextView tvIdCard;
    private LinearLayout llEncrypted;
    private TextView tvEncrypted;
    private LinearLayout llPay;
    private TextView tvPay;
    private LinearLayout llModify;

    @Bind(R.id.iv_arrow_1)
    ImageView ivArrow1;
    @Bind(R.id.iv_arrow_2)
    ImageView ivArrow2;


    @Override
    public int getContentLayout() {
        return R.layout.fragment_account_security;
    }

    /**
     * All flags start false and only setViewValue changes them, so taps made before the response
     * arrives act as if nothing is set.
     */
    boolean isSetBindPhone = false;
    boolean isSetRealName = false;
    boolean isSetCardID = false;
    boolean isSetPayPassword = false;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only request 200 with result 210 reloads; any other pair is ignored here.
        if (requestCode == 200 && resultCode == 210) {
            getAccountInfo();
        }
    }

    private void setViewValue(UserInfoBean data) {
        // A null bean leaves the labels and flags as they were.
        if (data != null) {

            // Each field follows one rule: a non-empty value is shown and sets its flag, while
            // null or empty shows the not-set text and clears it. For example, mob "" makes
            // isSetBindPhone false, so modifyPassword then shows a toast.
            String mob = data.getMob();
            if (!TextUtils.isEmpty(mob)) {
                tvBindPhone.setText(mob);
                isSetBindPhone = true;
            } else {
                tvBindPhone.setText("未设置");
                isSetBindPhone = false;
            }

            String realName = data.getSfzname();
            if (!TextUtils.isEmpty(realName)) {
                tvRealName.setText(realName);
                isSetRealName = true;
                ivArrow1.setVisibility(View.GONE);
            } else {
                tvRealName.setText("未设置");
                isSetRealName = false;
                ivArrow1.setVisibility(View.VISIBLE);
            }

            String cardId = data.getSfzid();
            if (!TextUtils.isEmpty(cardId)) {
                tvIdCard.setText(cardId);
                isSetCardID = true;
                ivArrow2.setVisibility(View.GONE);
            } else {
                tvIdCard.setText("未设置");
                isSetCardID = false;
                ivArrow2.setVisibility(View.VISIBLE);
            }

            // The pay password itself is never shown; the label only tells whether one exists.
            String payPassword = data.getPaypassword();
            if (TextUtils.isEmpty(payPassword)) {
                tvPay.setText("未设置");
                isSetPayPassword = false;
            } else {
                tvPay.setText("修改");
                isSetPayPassword = true;
            }
        }
    }

    public void getAccountInfo() {
        UserInfoBean userInfoCache = UserInfoModel.getInstance().getUserInfo();
        // Without a cached user no request is made and the screen keeps its defaults.
        if (userInfoCache != null) {
            //再次获取用户详情数据
            getUserInfo();
            // The cached username and token are sent with the request.
            HttpApiHolder.getInstance().saveSet(this, userInfoCache.getUsername(), userInfoCache.getToken(), new DataCallBack() {
                @Override
                public void onData(String json) {
                    // The anonymous TypeToken subclass keeps the generic type
                    // BaseBean<UserInfoBean> so Gson can fill the nested data field.
                    Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    BaseBean<UserInfoBean> data = gson.fromJson(json, type);
                    // A failed state or missing data leaves the screen unchanged and shows no
                    // message.
                    if (data.isStateOK()) {
                        if (data.getData() != null) {
                            setViewValue(data.getData());
                        }
                    }
                }
            });
        }
    }

    @Override
    protected String getBaseFragmentTag() {
        return "账号安全设置";
    }
}
