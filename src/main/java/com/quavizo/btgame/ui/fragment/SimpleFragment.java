/*
 * Reads the chosen field from its arguments in bindView to set the title, label and hint. On
 * confirm it checks the input and posts it through HttpApiHolder.getUserInfoAdd with the stored
 * user's name and token. The reply is parsed as a BaseBean: a good state closes the screen, and
 * any other state toasts the server's message.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import java.util.Map;
import java.util.TreeMap;

/**
 * 设置单项账号信息：type 1 真实姓名（sfzname），type 2 身份证号（sfzid）。
 * 设置成功以结果码210返回。
 */
public class SimpleFragment extends BaseFragment {

    public final static int REAL_NAME = 1;
    public final static int ID_CARD = 2;

    /**
     * Defaults to the real name case, so a missing argument or any value other than ID_CARD is
     * treated as real name throughout this class.
     */
    private int type = REAL_NAME;

    private TextView tvLabel;
    private EditText etContent;
    private Button btnConfirm;

    public static SimpleFragment newInstance(int type) {
        SimpleFragment fragment = new SimpleFragment();
        Bundle bundle = new Bundle();
        // The key "type" must match the one read back in bindView.
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getBaseFragmentTag() {
        return type == ID_CARD ? "设置身份证号" : "设置真实姓名";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_simple;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read before the views are set up, because the title, label and hint below depend on
            // it.
            type = getArguments().getInt("type", REAL_NAME);
        }
        tvLabel = (TextView) findViewById(R.id.tv_label);
        etContent = (EditText) findViewById(R.id.et_content);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        if (type == ID_CARD) {
            initActionBackBarAndTitle("身份证号");
            tvLabel.setText("身份证号");
            etContent.setHint("请输入18位身份证号");
        } else {
            initActionBackBarAndTitle("真实姓名");
            tvLabel.setText("真实姓名");
            etContent.setHint("请输入真实姓名");
        }
        btnConfirm.setOnClickListener(v -> confirm());
    }

    public void confirm() {
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            // The hint doubles as the message, so the empty-input toast names the field being
            // edited.
            UIHelper.showToast(etContent.getHint());
            return;
        }
        // Exactly 18 characters: 17 digits, then a final digit or X in either case. For example,
        // 12345678901234567X passes, while a 15-digit number or one with a letter elsewhere is
        // rejected. Real names get no format check.
        if (type == ID_CARD && !content.matches("\\d{17}[0-9Xx]")) {
            UIHelper.showToast("请输入正确的身份证号");
            return;
        }
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        // Without a stored user, nothing is sent and no message is shown.
        if (userInfoBean != null) {
            Map<String, String> map = new TreeMap<>();
            // The map holds just the one field being set, keyed by the current type.
            map.put(type == ID_CARD ? "sfzid" : "sfzname", content);
            HttpApiHolder.getInstance()
                    .getUserInfoAdd(this, userInfoBean.getUsername(), userInfoBean.getToken(), map, new DataCallBack() {
                        @Override
                        public void onData(String data) {
                            // This local type is the Gson target type and hides the type field
                            // inside this callback.
                            Type type = new TypeToken<BaseBean>() {
                            }.getType();
                            Gson gson = new Gson();
                            BaseBean baseBean = gson.fromJson(data, type);
                            if (baseBean.isStateOK()) {
                                UIHelper.showToast("设置成功");
                                // Set before pop, so the result is in place when this screen
                                // closes.
                                setFragmentResult(210, null);
                                pop();
                            } else {
                                UIHelper.showToast(baseBean.getMsg());
                            }
                        }
                    });
        }
    }
}
