/*
 * Shows the detail of one reward application whose id comes in through the arguments. bindView
 * shows that id at once, and only when the isNew flag is set it shows the success banner and
 * labels the button "完成". getGameRewardDetail then fetches the logged-in user's detail list, and
 * setViewValue fills the fields from the entry with the same id. When a new application closes, it
 * sets result code 2001 before popping.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.GameRewardDetailInfoBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.utils.UIHelper;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 一条返利申请的详情。isNew为true表示刚提交的申请：点“完成”以结果码2001返回（ApplyRewardFragment随之关闭）。
 */
public class GameRewardDetailFragment extends BaseFragment {

    /**
     * Set as the fragment result only when a new application is closed with the button, so the
     * caller can tell a fresh submission from a plain view.
     */
    public static final int resultCode = 2001;

    private boolean isNew;
    private String rewardId;

    private LinearLayout llSuccess;
    private TextView tvRewardId;
    private TextView tvGameName;
    private TextView tvRechargeAmount;
    private TextView tvRechargeTime;
    private Button btnFinish;

    /**
     * The "isNew" and "id" keys written here are the ones bindView reads back.
     */
    public static GameRewardDetailFragment newInstance(boolean isNew, String id) {
        GameRewardDetailFragment fragment = new GameRewardDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNew", isNew);
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getBaseFragmentTag() {
        return "返利申请详情";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_game_reward_detail;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // With no arguments, isNew stays false and rewardId stays null, so the page shows "返回" and
        // getGameRewardDetail returns without a request.
        if (getArguments() != null) {
            isNew = getArguments().getBoolean("isNew");
            rewardId = getArguments().getString("id");
        }
        initActionBackBarAndTitle("返利申请详情");
        llSuccess = (LinearLayout) findViewById(R.id.ll_success);
        tvRewardId = (TextView) findViewById(R.id.tv_reward_id);
        tvGameName = (TextView) findViewById(R.id.tv_game_name);
        tvRechargeAmount = (TextView) findViewById(R.id.tv_recharge_amount);
        tvRechargeTime = (TextView) findViewById(R.id.tv_recharge_time);
        btnFinish = (Button) findViewById(R.id.btn_finish);

        llSuccess.setVisibility(isNew ? View.VISIBLE : View.GONE);
        // Shows the passed id before the response arrives; setViewValue later overwrites it with
        // the id from the matching entry.
        tvRewardId.setText(rewardId);
        btnFinish.setText(isNew ? "完成" : "返回");
        btnFinish.setOnClickListener(v -> {
            // Only a new application reports a result; an existing one just pops.
            if (isNew) {
                setFragmentResult(resultCode, null);
            }
            pop();
        });

        getGameRewardDetail();
    }

    private void getGameRewardDetail() {
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        // No request is made without a logged-in user or an id, and every field except the id
        // stays empty.
        if (userInfoBean == null || TextUtils.isEmpty(rewardId)) {
            return;
        }
        HttpApiHolder.getInstance().getGameRewardDetail(this, userInfoBean.getUsername(), userInfoBean.getToken(), rewardId, new DataCallBack() {
            @Override
            public void onData(String data) {
                Type type = new TypeToken<BaseBean<List<GameRewardDetailInfoBean>>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<List<GameRewardDetailInfoBean>> baseBean = gson.fromJson(data, type);
                if (baseBean.isStateOK()) {
                    if (baseBean.getData() != null) {
                        // Takes the first entry whose id equals rewardId, e.g. ids ["7","12"] with
                        // rewardId "12" fills from the second; if none matches, nothing changes
                        // and no message is shown.
                        for (GameRewardDetailInfoBean bean : baseBean.getData()) {
                            if (rewardId.equals(bean.getId())) {
                                setViewValue(bean);
                                break;
                            }
                        }
                    }
                } else {
                    UIHelper.showToast(baseBean.getMsg());
                }
            }
        });
    }

    private void setViewValue(GameRewardDetailInfoBean bean) {
        tvRewardId.setText(bean.getId());
        tvGameName.setText(bean.getGamename());
        // The amount is shown as received with the yuan suffix, e.g. 30 becomes "30元".
        tvRechargeAmount.setText(bean.getChongzhijine() + "元");
        tvRechargeTime.setText(bean.getChongzhiriqi());
    }
}
