/*
 * Shows how many friends the user has invited and the gold earned, fetched from the server for the
 * current user. bindView registers with UserInfoModel and fetches once, update refetches on every
 * model notification, and onDestroy unregisters. getInviteData sends the username and token only
 * when a user exists, then shows the result through setViewData or toasts the server message. Both
 * buttons act only after checkLogin passes.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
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
import com.quavizo.btgame.model.bean.InviteInfoBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.utils.UIHelper;

import java.lang.reflect.Type;
import java.util.Observable;
import java.util.Observer;

/**
 * @Description 邀请好友
 */

public class InviteFriendsFragment extends BaseFragment implements Observer {

    @Bind(R.id.tv_count_people)
    TextView tvCountPeople;
    @Bind(R.id.tv_sum_gold)
    TextView tvSumGold;

    @Override
    protected String getBaseFragmentTag() {
        return "邀请好友";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * The share dialog opens only for a logged-in user.
     */
    @OnClick(R.id.btn_invite_friends)
    public void inviteFriends(){
        if(checkLogin()){
            showShareDialog();
        }
    }

    /**
     * Opens the order records filtered to TYPE_GOLD, again only after checkLogin.
     */
    @OnClick(R.id.tv_reward_detail)
    public void rewardDetail() {
        if(checkLogin()){
            start(OrderRecordFragment.newInstance(OrderRecordFragment.TYPE_GOLD));
        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("");

        // Registering before the first fetch means a later user change, such as a login, triggers
        // a refetch.
        UserInfoModel.getInstance().addObserver(this);

        getInviteData();
    }

    /**
     * A null bean is ignored, so the views keep their previous values.
     */
    public void setViewData(InviteInfoBean inviteInfoBean) {
        if (inviteInfoBean != null) {
            this.inviteInfoBean = inviteInfoBean;

            tvCountPeople.setText(inviteInfoBean.getCount());
            tvSumGold.setText(inviteInfoBean.getSum());
        }
    }

    /**
     * Unregistering here stops the model from calling update on a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UserInfoModel.getInstance().deleteObserver(this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_invite_friends;
    }

    @Override
    public void update(Observable o, Object arg) {
        getInviteData();
    }

    /**
     * Without a stored user no request is made and the views stay as they are.
     */
    private void getInviteData() {
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            HttpApiHolder.getInstance().getInviteData(null, userInfoBean.getUsername(),
                    userInfoBean.getToken(), new DataCallBack() {
                        @Override
                        public void onData(String json) {
                            Type listType = new TypeToken<BaseBean<InviteInfoBean>>() {
                            }.getType();
                            Gson gson = new Gson();
                            BaseBean<InviteInfoBean> data = gson.fromJson(json, listType);

                            // A good response with data fills the views; any other response only
                            // toasts the server message.
                            if (data.isStateOK() && data.getData() != null) {
                                setViewData(data.getData());
                            } else {
                                UIHelper.showToast(data.getMsg());
                            }

                        }
                    });
        }
    }

}
