/*
 * Shows the customer-service contacts screen. On bind it looks up its views, requests the contact
 * info over HTTP, and shows or hides the BT-game and mobile-game sections from the cached game
 * menu. When the response arrives, setViewValue stores the bean and fills in the QQ numbers and
 * phone text. The contact buttons then read that same bean to open a QQ chat, join a QQ group by
 * key, or dial the phone number. Taps before the response, or after a failed one, do nothing.
 * Feedback requires a login check, while the FAQ screen opens for anyone.
 */
package com.quavizo.btgame.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.GameControlModel;
import com.quavizo.btgame.model.bean.GameMenuBean;
import com.quavizo.btgame.model.bean.KefuInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.utilcode.PhoneUtils;

import java.lang.reflect.Type;

public class KefuCenterFragment extends BaseFragment {


    private LinearLayout mLlFeedback;
    private LinearLayout mLlFaq;
    private TextView mTvFanliQq;
    private Button mBtnFanliQq;
    private TextView mTvGameQq;
    private Button mBtnGameQq;
    private TextView mTvQqGroup;
    private Button mBtnGameQqGroup;
    private TextView mTvTelephone;
    private Button mBtnGameQqPhone;
    private TextView mTvGameQqMobile;
    private Button mBtnFanliQqMobile;
    private TextView mTvGameGroupMobile;
    private Button mBtnFanliGroupMobile;
    private LinearLayout mLlBtGameKefu;
    private LinearLayout mLlMobileGameKefu;
    private View mLine;

    /**
     * Set only by setViewValue after a successful kefu-info response. The contact buttons read
     * from it and do nothing while it is null.
     */
    KefuInfoBean kefuInfoBean;

    @Override
    protected String getBaseFragmentTag() {
        return "客服中心";
    }

    @OnClick(R.id.ll_feedback)
    public void feedback() {
        // checkLogin decides whether the feedback screen may open; when it returns false nothing
        // is started here.
        if (checkLogin()){
            start(new FeedbackFragment());
        }
    }

    @OnClick(R.id.ll_faq)
    public void faq() {
        start(new FAQFragment());
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {

        //设置返回按钮
        initActionBackBarAndTitle("");

        // Views must be looked up before the request is sent, because the response callback writes
        // into these text views through setViewValue.
        initViews();

        getKefuData();

        // Visibility comes from the cached game menu, not from the kefu response, so it is applied
        // right away.
        setHideInfo();
    }

    private void setHideInfo() {
        GameMenuBean gameMenuBean = GameControlModel.getInstance().getGameMenuBean();
        // With no cached menu, both sections and the divider keep whatever visibility the layout
        // gives them.
        if (gameMenuBean!=null){
            mLlBtGameKefu.setVisibility(gameMenuBean.getShow_bt()==1?View.VISIBLE:View.GONE);
            mLlMobileGameKefu.setVisibility(gameMenuBean.getShow_normal()==1?View.VISIBLE:View.GONE);
            // The divider only shows when both flags are 1. For example, show_bt=1 and
            // show_normal=0 leaves the BT section visible and hides both the mobile section and
            // the line.
            mLine.setVisibility((gameMenuBean.getShow_bt()==1&&gameMenuBean.getShow_normal()==1)?View.VISIBLE:View.GONE);
        }
    }

    private void initViews() {
        mTvFanliQq = (TextView) findViewById(R.id.tv_fanli_qq);
        mBtnFanliQq = (Button) findViewById(R.id.btn_fanli_qq);
        mTvGameQq = (TextView) findViewById(R.id.tv_game_qq);
        mBtnGameQq = (Button) findViewById(R.id.btn_game_qq);
        mTvQqGroup = (TextView) findViewById(R.id.tv_qq_group);
        mBtnGameQqGroup = (Button) findViewById(R.id.btn_game_qq_group);
        mTvTelephone = (TextView) findViewById(R.id.tv_telephone);
        mBtnGameQqPhone = (Button) findViewById(R.id.btn_game_qq_phone);
        mLlFeedback = (LinearLayout) findViewById(R.id.ll_feedback);
        mLlFaq = (LinearLayout) findViewById(R.id.ll_faq);
        mTvGameQqMobile = (TextView) findViewById(R.id.tv_game_qq_mobile);
        mBtnFanliQqMobile = (Button) findViewById(R.id.btn_fanli_qq_mobile);
        mTvGameGroupMobile = (TextView) findViewById(R.id.tv_game_group_mobile);
        mBtnFanliGroupMobile = (Button) findViewById(R.id.btn_fanli_group_mobile);
        mLlBtGameKefu = (LinearLayout) findViewById(R.id.ll_bt_game_kefu);
        mLlMobileGameKefu = (LinearLayout) findViewById(R.id.ll_mobile_game_kefu);
        mLine = findViewById(R.id.line);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_kefu_center;
    }

    @OnClick(R.id.btn_fanli_qq)
    public void toQQ() {
        if (kefuInfoBean == null) {
            return;
        }
        session(kefuInfoBean.getQq_num());
    }

    @OnClick(R.id.btn_game_qq)
    public void toGameQQ() {
        if (kefuInfoBean == null) {
            return;
        }
        session(kefuInfoBean.getYx_qq_num());
    }

    @OnClick(R.id.btn_game_qq_group)
    public void toQQGroup() {
        if (kefuInfoBean == null) {
            return;
        }
        // The join link uses qqqun_key, while the label shows qqqun_num; the displayed number and
        // the key are separate fields of the bean.
        joinQQGroup(kefuInfoBean.getQqqun_key());
    }

    @OnClick(R.id.btn_game_qq_phone)
    public void phone() {
        if (kefuInfoBean == null) {
            return;
        }
        // Both checks must pass before dialing. A device without telephony, or one that is not a
        // phone, gets the unsupported-call toast instead.
        if (!PhoneUtils.isTelephonyEnabled(_mActivity) || !PhoneUtils.isPhone(_mActivity)) {
            UIHelper.showToast("当前设备不支持通话");
            return;
        }
        // Any exception from the dial call is caught and shown as the same unsupported-call toast,
        // so the fragment keeps running.
        try {
            PhoneUtils.dial(_mActivity, kefuInfoBean.getKefu_phone());
        } catch (Exception e) {
            e.printStackTrace();
            UIHelper.showToast("当前设备不支持通话");
        }
    }

    @OnClick(R.id.btn_fanli_qq_mobile)
    public void toMobileGameQQ() {
        if (kefuInfoBean == null) {
            return;
        }
        session(kefuInfoBean.getSy_num());
    }

    @OnClick(R.id.btn_fanli_group_mobile)
    public void toMobileGameQQGroup() {
        if (kefuInfoBean == null) {
            return;
        }
        joinQQGroup(kefuInfoBean.getSyqun_key());
    }

    /**
     * Called only with a non-null bean from getKefuData. Each QQ label gets the "QQ：" prefix with
     * a full-width colon, while the phone number is shown as-is.
     */
    private void setViewValue(KefuInfoBean data) {
        this.kefuInfoBean = data;
        mTvFanliQq.setText("QQ：" + data.getQq_num());
        mTvGameQq.setText("QQ：" + data.getYx_qq_num());
        mTvQqGroup.setText("QQ：" + data.getQqqun_num());
        mTvTelephone.setText(data.getKefu_phone());
        mTvGameQqMobile.setText("QQ：" + data.getSy_num());
        mTvGameGroupMobile.setText("QQ：" + data.getSyqun_num());
    }

    private void getKefuData() {
        HttpApiHolder.getInstance().getKefuInfo(this, new DataCallBack() {
            @Override
            public void onData(String data) {
                Type type = new TypeToken<BaseBean<KefuInfoBean>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<KefuInfoBean> entity = gson.fromJson(data, type);
                // A response that is not OK, or that has no data, leaves kefuInfoBean null, so the
                // contact buttons keep returning early.
                if (entity.isStateOK() && entity.getData() != null) {
                    setViewValue(entity.getData());
                }
            }
        });
    }


    private void session(String qq) {

        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(Intent.ACTION_VIEW);
            // If no installed app handles the mqqwpa scheme, startActivity throws, and the catch
            // shows the not-installed toast.
            _mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            UIHelper.showToast("未安装手Q或安装的版本不支持");
        }
    }


    private void joinQQGroup(String key) {
        Intent intent = new Intent();
        // The group key is appended raw after the already percent-encoded k= parameter, so the
        // whole QQ web link travels as a single url query value.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // An unhandled scheme throws here the same way as in session and shows the same toast.
            _mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            UIHelper.showToast("未安装手Q或安装的版本不支持");
        }
    }
}
