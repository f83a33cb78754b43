/*
 * A screen for recharging platform coins: the user picks a preset amount from a three-column grid
 * or types a custom one, and picks WeChat (paytype 3) or Alipay (paytype 1). recharge() checks the
 * amount, and doRecharge() asks the server for an order. doPay() then starts the chosen payment
 * SDK. The Alipay result returns through mHandler, and the WeChat result goes to the
 * WechatPayCallbackHelper singleton that this fragment registers with between onCreate and
 * onDestroy. The amount field holds the current choice and is shared by the grid click, the
 * edit-text focus listener, the text watcher and recharge().
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.adapter.CoinChooseAdapter;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.WechatPayCallbackHelper;
import com.quavizo.btgame.model.bean.PayBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.pay.alipay.AliPayInstance;
import com.quavizo.btgame.pay.alipay.Result;
import com.quavizo.btgame.pay.wechat.WeChatMethod;
import com.quavizo.btgame.utils.UIHelper;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Observable;

public class PtbRechargeFragment extends PayBaseFragment {
    private RadioButton tabWechatRecharge;
    private RadioButton tabAlipayRecharge;

    private Button btnRecharge;
    /**
     * Text of the chosen amount; empty means nothing is chosen. It is set by a grid click or by
     * recharge(), and cleared when the edit text gains focus or is emptied.
     */
    private String amount;
    /**
     * 3 selects WeChat and 1 selects Alipay. Set by the radio group listener and sent to the
     * server as a string.
     */
    private int paytype;
    private CoinChooseAdapter coinsAdapter;
    private String out_trade_no;
    private RecyclerView recyclerViewCoin;
    private TextView tvAccount;
    private TextView tvPtbCount;
    private RadioGroup rgRecharge;
    @Bind(R.id.ll_et_amount)
    LinearLayout llEtAmount;
    @Bind(R.id.tv_custom)
    TextView tvCustom;
    private EditText etPtbCount;

    @Override
    protected String getBaseFragmentTag() {
        return "直充平台币";
    }

    @OnClick(R.id.btn_recharge)
    public void recharge() {
        // A non-empty typed value wins over the grid choice. A grid click empties this field, so
        // both never hold a value at once.
        String etAmout = etPtbCount.getText().toString().trim();
        if (TextUtils.isEmpty(amount) && TextUtils.isEmpty(etAmout)) {
            UIHelper.showToast("请输入充值金币数量");
        } else {
            if (!TextUtils.isEmpty(etAmout)) {
                amount = etAmout;
            }

            // For example, "100" parses to 100.0 and is sent as "100.0". "5" is refused by the
            // 10-coin minimum, and "0" or a negative value gets the invalid-amount toast. A
            // non-numeric entry ends in the catch with no toast.
            try {
                float coin = Float.parseFloat(amount);
                if (coin <= 0){
                    UIHelper.showToast("请输入正确的金币数量！");
                } else if (coin < 10) {
                    UIHelper.showToast("金币数量10个起充！");
                }  else {
                    doRecharge(String.valueOf(paytype), String.valueOf(coin), null);

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置微信支付回调
        WechatPayCallbackHelper.getInstance().setFragment(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //清除微信支付回调
        WechatPayCallbackHelper.getInstance().setFragment(null);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // initViews runs before initList, which creates coinsAdapter. This is why the focus
        // listener checks the adapter for null.
        initViews();
        initList();
        setViewValue();
        // The listener is registered before the initial check below, so that check can set
        // paytype.
        rgRecharge.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.tab_wechat_recharge:
                    paytype = 3;
                    break;
                case R.id.tab_alipay_recharge:
                    paytype = 1;
                    break;
                default:
                    break;
            }
        });
        rgRecharge.check(R.id.tab_wechat_recharge);
    }

    private void setViewValue(){
        // If no user info is loaded, the labels keep their layout text.
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            tvAccount.setText(userInfoBean.getUsername());
            tvPtbCount.setText(userInfoBean.getPingtaibi());
        }
    }

    private void initList() {
        GridLayoutManager layoutManager = new GridLayoutManager(_mActivity, 3);
        recyclerViewCoin.setLayoutManager(layoutManager);
        String[] coins = getActivity().getResources().getStringArray(R.array.coin_list);
        coinsAdapter = new CoinChooseAdapter(getActivity(), Arrays.asList(coins));
        recyclerViewCoin.setAdapter(coinsAdapter);
        // A grid tap drops any typed amount and its focus. It then takes the entry text before the
        // first '@', or the whole entry if it has no '@'.
        coinsAdapter.setOnItemClickListenter((v, position) -> {
            etPtbCount.getText().clear();
            etPtbCount.clearFocus();
            amount = coins[position].split("@")[0];
        });
        // Index 3 is highlighted, but amount is set directly to "100" rather than read from that
        // entry.
        coinsAdapter.selectPosition(3);
        amount = "100";
    }

    private void initViews() {
        tvAccount = (TextView) findViewById(R.id.tv_account);
        tvPtbCount = (TextView) findViewById(R.id.tv_ptb_count);
        recyclerViewCoin = (RecyclerView) findViewById(R.id.recyclerView_coin);
        etPtbCount = (EditText) findViewById(R.id.et_ptb_count);

        rgRecharge = (RadioGroup) findViewById(R.id.rg_recharge);
        tabWechatRecharge = (RadioButton) findViewById(R.id.tab_wechat_recharge);
        tabAlipayRecharge = (RadioButton) findViewById(R.id.tab_alipay_recharge);
        btnRecharge = (Button) findViewById(R.id.btn_recharge);

        // Focusing the custom field cancels the grid choice, so recharge() uses only the typed
        // text. The field's frame and label colour follow the focus state.
        etPtbCount.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus && coinsAdapter != null) {
                amount = "";
                coinsAdapter.releaseSelected();
            }
            llEtAmount.setBackgroundResource(hasFocus ? R.drawable.drawable_tab_stroke_center : R.drawable.bg_shape_stroke_gray_1);
            tvCustom.setTextColor(_mActivity.getResources().getColor(hasFocus ? R.color.colorPrimary : R.color.color_999999));
        });
        etPtbCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the field clears amount, so recharge() asks for input instead of
                // reusing an earlier value.
                if (TextUtils.isEmpty(etPtbCount.getText().toString().trim())) {
                    amount = "";
                }
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_ptb_recharge;
    }

    private void doRecharge(String paytype, String amount, String paypwd) {
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        // Without user info no order is requested and the tap does nothing.
        if (userInfoBean != null) {
            HttpApiHolder.getInstance().payOrder(null, userInfoBean.getUsername(), userInfoBean.getToken(), paytype, amount, paypwd, new DataCallBack() {
                @Override
                public void onData(String json) {
                    Type type1 = new TypeToken<BaseBean<PayBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // The response is parsed into BaseBean<PayBean>, and the amount is stored in
                    // the inherited strAmount before payment starts.
                    BaseBean<PayBean> data = gson.fromJson(json, type1);

                    strAmount = amount;

                    doPay(paytype, data);
                }
            });
        }
    }

    private void doPay(String paytype, BaseBean<PayBean> baseBean) {
        // If the server rejects the order, its message is shown and no loading indicator starts.
        if (baseBean.isStateOK()) {
            loading("正在支付中...");
            if (paytype.equals("1")) {
                PayBean payInfoBean = baseBean.getData();
                out_trade_no = payInfoBean.getOut_trade_no();
                AliPayInstance aliPayInstance = AliPayInstance.getInstance();
                // The Alipay SDK posts its result to mHandler. The trade number is kept in
                // out_trade_no.
                aliPayInstance.pay(_mActivity, payInfoBean.getPay_str(), mHandler);
            } else if (paytype.equals("3")) {
                PayBean payInfoBean = baseBean.getData();
                WeChatMethod weChatMethod = WeChatMethod.getMethod();
                // The WeChat result does not come through mHandler. It arrives by way of the
                // WechatPayCallbackHelper registration made in onCreate.
                weChatMethod.startPay(_mActivity, payInfoBean.getOut_trade_no(), payInfoBean.getWx_url());
            }
        } else {
            UIHelper.showToast(baseBean.getMsg());
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Every message ends the loading indicator that doPay started.
            loadingComplete();
            switch (msg.what) {
                case 1: {
                    // A message with what == 1 carries the Alipay result string. Status "9000"
                    // shows the success toast and dialog, "8000" shows the result-pending toast,
                    // and any other status counts as failure.
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;

                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();

                        showPaySuccessDialog("1");

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 2: {
                    Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void update(Observable observable, Object o) {
        setViewValue();
    }
}
