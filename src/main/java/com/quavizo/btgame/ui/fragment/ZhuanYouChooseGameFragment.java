/*
 * Shows the games that a given outgoing game can be transferred into, along with that outgoing
 * game's name and paid total, all fetched from the server for the logged-in user. bindView reads
 * the outgoing game id from the arguments, finds the views, builds an empty list adapter and
 * starts the request. The refresh icon repeats that request. doTransfer opens the application
 * screen for result, and a 200 result from it is passed back to this screen's caller before the
 * screen closes.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.github.jdsjlzx.BaseRecyclerAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.model.bean.ZhuanYouApplyInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.holder.ZhuanYouChooseGameHolder;
import com.quavizo.btgame.utils.UIHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe 选择转游-界面
 */

public class ZhuanYouChooseGameFragment extends BaseFragment {

    @Override
    protected String getBaseFragmentTag() {
        return "转游--选择游戏";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Filled only by setViewValue, from the response's rollout info.
     */
    private TextView mTvGameName,mTvGameRecharge;
    private ImageView mIvRefresh;

    /**
     * Repeats the whole request, and the list is rebuilt only when the new response reports an OK
     * state.
     */
    @OnClick(R.id.iv_refresh)
    public void doRefresh(){
        initData();
    }

    private LRecyclerView mLRecyclerViewChooseGame;
    private BaseRecyclerAdapter mChooseGameAdapter;
    private LRecyclerViewAdapter mChooseGameLRecyclerViewAdapter;

    /**
     * Stays null when the fragment is created without newInstance arguments;
     * getZhuanYouEnableGames then sends no request.
     */
    private String rollout_gameid;

    public static ZhuanYouChooseGameFragment newInstance(String rollout_gameid){
        ZhuanYouChooseGameFragment fragment = new ZhuanYouChooseGameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rollout_gameid",rollout_gameid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        if(getArguments() != null){
            rollout_gameid = getArguments().getString("rollout_gameid");
        }
        initActionBackBarAndTitle("申请转游");
        // initViews must run before initList and initData, because both use the views it looks up.
        initViews();
        initList();
        initData();
    }

    private void initData() {
        getZhuanYouEnableGames();
    }

    private void initList(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        mLRecyclerViewChooseGame.setLayoutManager(linearLayoutManager);
        List<ZhuanYouApplyInfoBean.EnableRollinGameBean> list = new ArrayList<>();
        // The list starts empty and is filled later by setViewValue. The fragment is stored on the
        // adapter under R.id.tag_first, so code holding the adapter can reach this fragment, for
        // example to call doTransfer.
        mChooseGameAdapter = new BaseRecyclerAdapter<>(list, R.layout.item_zhuanyou_choose_game, ZhuanYouChooseGameHolder.class).setTag(R.id.tag_first,this);
        mChooseGameLRecyclerViewAdapter = new LRecyclerViewAdapter(mChooseGameAdapter);
        mLRecyclerViewChooseGame.setAdapter(mChooseGameLRecyclerViewAdapter);
        mLRecyclerViewChooseGame.setRefreshProgressStyle(3);
        mLRecyclerViewChooseGame.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        // With pull-to-refresh off, reloading only happens through the refresh icon.
        mLRecyclerViewChooseGame.setPullRefreshEnabled(false);
    }

    private void initViews(){
        mIvRefresh = (ImageView) findViewById(R.id.iv_refresh);
        mTvGameName = (TextView) findViewById(R.id.tv_game_name);
        mTvGameRecharge = (TextView) findViewById(R.id.tv_game_recharge);
        mLRecyclerViewChooseGame = (LRecyclerView) findViewById(R.id.lRecyclerView_choose_game);
    }

    private void setViewValue(ZhuanYouApplyInfoBean data){
        // A null response body leaves the whole screen unchanged. A null rollout info keeps the
        // old texts, but the list is still cleared, so three earlier rows become zero when the new
        // list is null.
        if (data != null){
            zhuanYouApplyInfoBean = data;
            ZhuanYouApplyInfoBean.RolloutInfoBean rolloutInfoBean = data.getRollout_info();
            if (rolloutInfoBean != null){
                mTvGameName.setText(rolloutInfoBean.getRollout_gamename());
                // A paid total of 50 is shown as "50元".
                mTvGameRecharge.setText(String.valueOf(rolloutInfoBean.getRollout_pay_total())+"元");
            }
            List<ZhuanYouApplyInfoBean.EnableRollinGameBean> enableRollinGameBeanList = data.getEnable_rollin_game();
            mChooseGameAdapter.clear();
            if (enableRollinGameBeanList != null){
                mChooseGameAdapter.addAll(enableRollinGameBeanList);
            }
            mChooseGameLRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    public void doTransfer(ZhuanYouApplyInfoBean.EnableRollinGameBean enableRollinGameBean){
        if (enableRollinGameBean != null){
            // Both ids go to the application screen, and its result comes back in onFragmentResult
            // under chooseGame_requestCode.
            startForResult(ZhuanYouApplyFragment.newInstance(rollout_gameid,enableRollinGameBean.getRollin_gameid()),chooseGame_requestCode);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a 200 result for this request code is forwarded, with no data, followed by pop; any
        // other result keeps this screen open.
        if (requestCode == chooseGame_requestCode && resultCode == 200){
            setFragmentResult(200,null);
            pop();
        }
    }

    /**
     * Holds the last non-null response body; nothing in this class reads it back.
     */
    ZhuanYouApplyInfoBean zhuanYouApplyInfoBean;


    @Override
    public int getContentLayout() {
        return R.layout.fragment_zhuan_you_choose_game;
    }

    /**
     * Identifies the result of the application screen started in doTransfer.
     */
    private static final int chooseGame_requestCode = 493697;

    //接口实现区域
    /**
     * 申请转游--获取可转游戏
     */
    private void getZhuanYouEnableGames(){
        // Without an outgoing game id or a stored user, nothing is sent and no message is shown.
        if (!TextUtils.isEmpty(rollout_gameid)){
            UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
            if (userInfoBean != null){
                HttpApiHolder.getInstance().getZhuanYouEnableGames(this, userInfoBean.getUsername(), userInfoBean.getToken(), rollout_gameid, new DataCallBack() {
                    @Override
                    public void onData(String data) {
                        // The TypeToken keeps the generic BaseBean<ZhuanYouApplyInfoBean> type, so
                        // Gson can build the nested data bean. A null parse result is ignored.
                        Type type = new TypeToken<BaseBean<ZhuanYouApplyInfoBean>>(){}.getType();
                        Gson gson = new Gson();
                        BaseBean<ZhuanYouApplyInfoBean> baseBean = gson.fromJson(data,type);
                        if (baseBean != null){
                            if (baseBean.isStateOK()){
                                setViewValue(baseBean.getData());
                            }else{
                                // On a non-OK state the server's message is shown as a toast, and
                                // the current list and texts stay as they were.
                                UIHelper.showToast(baseBean.getMsg());
                            }
                        }
                    }
                });
            }
        }
    }
}
