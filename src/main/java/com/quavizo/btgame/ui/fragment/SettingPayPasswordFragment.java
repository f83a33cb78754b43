/*
 * First-time pay password setup: the user types into a GridPasswordView and taps the save button,
 * which checks the length and sends the password to the server. The request goes out only when
 * UserInfoModel holds a current user, and it carries that user's name and token. On a successful
 * response the fragment reports a result to the fragment that opened it and closes itself.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.widget.Button;

import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jungly.gridpasswordview.GridPasswordView;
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

public class SettingPayPasswordFragment extends BaseFragment {
    private GridPasswordView pswView;//密码输入框
    private Button btnRecharge;

    @Override
    protected String getBaseFragmentTag() {
        return "首次_设置支付密码";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Input shorter than six characters is rejected with a toast; anything of six or more goes to
     * setBindPayPassword. For example, "12345" is refused and "123456" is sent.
     */
    @OnClick(R.id.btn_recharge)
    public void btnSave(){
        String password = pswView.getPassWord();
        if (password.length()<6){
            UIHelper.showToast("请输入6位支付密码");
        }else{
            setBindPayPassword(password);
        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("设置支付密码");
        // pswView is assigned only here, so initViews must run before btnSave can read the
        // password.
        initViews();
    }

    private void initViews(){
        pswView = (GridPasswordView)findViewById(R.id.pswView);
        btnRecharge = (Button)findViewById(R.id.btn_recharge);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_setting_pay_password;
    }

    /**
     * Sends the password as the only "paypassword" entry of a TreeMap through getUserInfoAdd.
     * Without a logged-in user nothing is sent and no message is shown.
     */
    public void setBindPayPassword(String payPassword){
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            Map<String, String> map = new TreeMap<>();
            map.put("paypassword",payPassword);
            HttpApiHolder.getInstance()
                    .getUserInfoAdd(this, userInfoBean.getUsername(),userInfoBean.getToken(), map, new DataCallBack() {
                        @Override
                        public void onData(String data) {
                            Type type = new TypeToken<BaseBean>() {}.getType();
                            Gson gson = new Gson();
                            BaseBean baseBean = gson.fromJson(data, type);
                            // Only an OK state shows the toast, sends result code 210 with no data
                            // to the fragment that opened this one, and pops. Any other state
                            // leaves the screen open with no message.
                            if(baseBean.isStateOK()){
                                UIHelper.showToast("设置成功");
                                setFragmentResult(210, null);
                                pop();
                            }
                        }
                    });
        }
    }

}
