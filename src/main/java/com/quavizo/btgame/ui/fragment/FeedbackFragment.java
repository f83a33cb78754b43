/*
 * Sends the user's typed feedback to the server once the text is non-empty and the user is logged
 * in. The button click calls commit, which validates the input and reads the stored username and
 * token. On a success response it clears the text box and pops this page; otherwise it shows the
 * server's message.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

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

/**
 * 意见反馈：把输入的内容提交到服务器（需登录）。
 */
public class FeedbackFragment extends BaseFragment {

    private EditText etFeedback;
    private Button btnCommit;

    @Override
    protected String getBaseFragmentTag() {
        return "意见反馈";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_feedback;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("意见反馈");
        etFeedback = (EditText) findViewById(R.id.et_feedback);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(v -> commit());
    }

    public void commit() {
        // The text is trimmed first, so input made only of spaces counts as empty and is rejected
        // with a toast.
        String content = etFeedback.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            UIHelper.showToast("请输入反馈内容");
            return;
        }
        // Login is checked only after the empty-text check, so an empty submission never reaches
        // the login step.
        if (!checkLogin()) {
            return;
        }
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        HttpApiHolder.getInstance().feedback(this, userInfoBean.getUsername(), userInfoBean.getToken(), content, new DataCallBack() {
            @Override
            public void onData(String data) {
                // The reply is parsed as a bare BaseBean; only its state and message are used,
                // with no data payload.
                Type type = new TypeToken<BaseBean>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean baseBean = gson.fromJson(data, type);
                if (baseBean.isStateOK()) {
                    UIHelper.showToast("提交成功，感谢您的反馈");
                    // On success the field is cleared and the page is left. On failure the text
                    // stays, so the user can send it again.
                    etFeedback.getText().clear();
                    pop();
                } else {
                    UIHelper.showToast(baseBean.getMsg());
                }
            }
        });
    }
}
