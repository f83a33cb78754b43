/*
 * Shows the rebate-claim screen: two tabs switch between a list of claimable recharge entries and
 * a guide built from a string-array resource, above a scrolling ticker of rebate notices.
 * refreshData loads the data. It runs on bind, on pull-to-refresh, whenever the shared
 * UserInfoModel notifies with a UserInfoBean, and after a successful login result. getGameReward
 * fetches per-game recharge data, setData flattens it into one RebateInfoBean per day, and the
 * RecyclerView adapter shows the result, while getRebateRollData fetches ticker entries and starts
 * the AdverView. Claiming an entry opens ApplyRewardFragment for a result, and a matching result
 * reloads only the reward list.
 */
package com.quavizo.btgame.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.andexert.expandablelayout.library.ExpandableLayoutListView;
import com.github.jdsjlzx.BaseRecyclerAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.MainActivity;
import com.quavizo.btgame.R;
import com.quavizo.btgame.adapter.RebateGuideAdapter;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.RebateGuideBean;
import com.quavizo.btgame.model.bean.RebateInfoBean;
import com.quavizo.btgame.model.bean.RewardGameInfoBean;
import com.quavizo.btgame.model.bean.RollDataBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.holder.RebateGameListHolder;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.widget.adview.AdViewAdapter;
import com.quavizo.btgame.widget.adview.AdverView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * <p>
 * 消费返利领取界面
 * </p>
 */
public class ApplyNewRewardFragment extends BaseFragment implements Observer {

    /**
     * Created once in initList and refilled by setData; setEmptyImage reads its item count.
     */
    BaseRecyclerAdapter mAdapter;

    /**
     * Empty-state overlay, shown by setEmptyImage only when the reward list has no items.
     */
    @Bind(R.id.layout_no_data)
    FrameLayout layoutNoData;
    @Bind(R.id.iv_no_data)
    ImageView ivNoData;

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.rootView)
    LinearLayout rootView;

    /**
     * These views are looked up by hand in initViews, not bound; bindView and every later callback
     * assume initViews has already run.
     */
    private TextView tvApplyRecord;
    private RadioButton tabRebateApplication;
    private RadioButton tabRebateGuide;
    private LinearLayout llRebateApplication;
    private LinearLayout llRebateGuide;
    private RecyclerView lRecyclerView;
    private ExpandableLayoutListView listItem;
    private LinearLayout llAdview;
    /**
     * Started in onResume and stopped in onPause, so the ticker does not scroll while the fragment
     * is paused.
     */
    private AdverView adView;

    /**********************************
     * 代码逻辑区域
     **********************************/
    @Override
    public int getContentLayout() {
        return R.layout.fragment_apply_new_reward;
    }

    @Override
    protected String getBaseFragmentTag() {
        return "返利申请页面";
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter; requests go straight through HttpApiHolder from this fragment.
        return null;
    }

    @OnClick(R.id.tv_apply_record)
    public void rewardRecord() {
        FragmentHolderActivity.startFragmentInActivity(_mActivity, new RewardRecordFragment());
    }

    /**
     * Only the two panels' visibility changes here; any other view id falls through the switch and
     * does nothing.
     */
    @OnClick({R.id.tab_rebate_application, R.id.tab_rebate_guide})
    public void switchTab(View v) {
        switch (v.getId()) {
            case R.id.tab_rebate_application:
                llRebateApplication.setVisibility(View.VISIBLE);
                llRebateGuide.setVisibility(View.GONE);
                break;
            case R.id.tab_rebate_guide:
                llRebateApplication.setVisibility(View.GONE);
                llRebateGuide.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Shows the ticker with one fixed entry, replacing any adapter set before and restarting the
     * scroll.
     */
    @OnClick(R.id.button_1)
    public void addButton1() {
        llAdview.setVisibility(View.VISIBLE);
        List<RollDataBean> rollDataBeanList = new ArrayList<>();
        rollDataBeanList.add(new RollDataBean("1", "asfhdasiofjoasfsaojfaiosfj asoif"));

        AdViewAdapter adapter = new AdViewAdapter<RollDataBean>(rollDataBeanList, 1);
        adView.setAdapter(adapter);
        adView.start();
    }

    /**
     * Same as addButton1 but with three fixed entries.
     */
    @OnClick(R.id.button_2)
    public void addButton2() {
        llAdview.setVisibility(View.VISIBLE);
        List<RollDataBean> rollDataBeanList = new ArrayList<>();
        rollDataBeanList.add(new RollDataBean("1", "asfhdasiofjoasfsaojfaiosfj asoif"));
        rollDataBeanList.add(new RollDataBean("2", "asasasa sfasfaf"));
        rollDataBeanList.add(new RollDataBean("3", "aoeiwqtwepodncvsn asoif"));

        AdViewAdapter adapter = new AdViewAdapter<RollDataBean>(rollDataBeanList, 1);
        adView.setAdapter(adapter);
        adView.start();
    }

    @Override
    public void bindView(Bundle savedInstanceState) {

        // Uses a different initActionBackBarAndTitle overload when hosted in MainActivity than in
        // any other activity.
        if (_mActivity instanceof MainActivity) {
            initActionBackBarAndTitle("返利申请", false);
        } else {
            initActionBackBarAndTitle("返利申请");
        }

        // initViews must run before initList and switchTab, since both use the fields it assigns.
        initViews();
        initList();

        // setChecked does not fire the click binding, so switchTab is called directly to set the
        // initial panel visibility.
        tabRebateApplication.setChecked(true);
        switchTab(tabRebateApplication);

        // The singleton keeps a reference to this fragment until onDestroy removes it.
        UserInfoModel.getInstance().addObserver(this);

        //刷新
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // A pull reruns both requests, but only the reward request path ever ends the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(() -> refreshData());

        refreshData();
    }

    /**
     * The two requests are independent; either may finish first, and a failure in one does not
     * stop the other.
     */
    private void refreshData() {
        getGameReward();
        getRebateRollData();
    }

    @Override
    public void update(Observable o, Object arg) {
        // The instanceof test already excludes null, so updates carrying null or any
        // non-UserInfoBean argument are ignored.
        if (arg != null && arg instanceof UserInfoBean) {
            refreshData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with addObserver in bindView; without it the model would keep calling update on a
        // destroyed fragment.
        UserInfoModel.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // adView is null until initViews has run, hence the check here and in onPause.
        if (adView != null) {
            adView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.stop();
        }
    }

    private void initList() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        lRecyclerView.setLayoutManager(layoutManager);

        List<RebateInfoBean> list = new ArrayList<>();

        // Attaches this fragment to the adapter under R.id.tag_first so code holding the adapter
        // can reach it.
        mAdapter = new BaseRecyclerAdapter<>(list, R.layout.item_rebate_game, RebateGameListHolder.class)
                .setTag(R.id.tag_first, this);
        lRecyclerView.setAdapter(mAdapter);

        List<RebateGuideBean> rebateGuideBeanList = new ArrayList<>();

        // Each guide entry is a "#"-separated string: title, text and an optional flag that is
        // true only when the third field is exactly "1". For example "A#B" gives false, "A#B#1"
        // gives true, "A#B#0" gives false. "A" and "A#" are dropped, since split drops trailing
        // empty strings and leaves one field.
        String[] tipsList = _mActivity.getResources().getStringArray(R.array.tips_list_rebate_guide);
        for (int i = 0; i < tipsList.length; i++) {
            String[] temp = tipsList[i].split("#");
            if (temp.length >= 2) {
                rebateGuideBeanList.add(new RebateGuideBean(temp[0], temp[1], temp.length > 2 && "1".equals(temp[2])));
            }
        }

        RebateGuideAdapter adapter = new RebateGuideAdapter(_mActivity, rebateGuideBeanList);

        listItem.setAdapter(adapter);
    }

    private void initViews() {
        tvApplyRecord = (TextView) findViewById(R.id.tv_apply_record);
        tabRebateApplication = (RadioButton) findViewById(R.id.tab_rebate_application);
        tabRebateGuide = (RadioButton) findViewById(R.id.tab_rebate_guide);
        llRebateApplication = (LinearLayout) findViewById(R.id.ll_rebate_application);
        lRecyclerView = (RecyclerView) findViewById(R.id.lRecyclerView);
        llRebateGuide = (LinearLayout) findViewById(R.id.ll_rebate_guide);
        listItem = (ExpandableLayoutListView) findViewById(R.id.list_item);
        llAdview = (LinearLayout) findViewById(R.id.ll_adview);
        adView = (AdverView) findViewById(R.id.adview);

        // The ticker stays hidden until roll data arrives or a test button fills it.
        llAdview.setVisibility(View.GONE);
    }

    public void goApplyReward(RebateInfoBean rebateInfoBean) {
        // Request code 2111 is matched in onActivityResult to reload the list after a claim.
        FragmentHolderActivity.startFragmentForResult(_mActivity, ApplyRewardFragment.newInstance(rebateInfoBean), 2111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful claim only the reward list is reloaded; the ticker is left as it is.
        if (requestCode == 2111 && resultCode == ApplyRewardFragment.resultCode) {
            getGameReward();
        }
        // 1000 is the request code onNoLogin uses for the login screen; a successful login reloads
        // both lists.
        if (requestCode == 1000 && resultCode == LoginFragment.LoginSuccessResultCode) {
            refreshData();
        }
    }

    /**
     * Called after setData so the item count it reads reflects the new contents.
     */
    private void setEmptyImage() {
        if (mAdapter != null) {
            layoutNoData.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            ivNoData.setImageResource(R.mipmap.ic_no_rebate);
        }
    }

    /**********************************
     * 获取数据区域
     **********************************/

    private void setData(List<RewardGameInfoBean> rewardGameInfoBeanList) {
        // Flattens games into one row per recharge day, copying the game's fields into every row.
        // Inserting at index 0 reverses the order: game G1 with days d1 and d2 followed by G2 with
        // day d3 yields d3, d2, d1. A null input or a null day list adds no rows, so a null
        // response clears the list.
        List<RebateInfoBean> rebateInfoBeanList = new ArrayList<>();
        if (rewardGameInfoBeanList != null) {
            for (RewardGameInfoBean rewardGameInfoBean : rewardGameInfoBeanList) {
                List<RewardGameInfoBean.DaysBean> daysBeen = rewardGameInfoBean.getDays();
                if (daysBeen != null) {
                    for (RewardGameInfoBean.DaysBean daysBean : daysBeen) {
                        RebateInfoBean rebateInfoBean = new RebateInfoBean();
                        rebateInfoBean.setGameicon(rewardGameInfoBean.getGameicon());
                        rebateInfoBean.setGameid(rewardGameInfoBean.getGameid());
                        rebateInfoBean.setGamename(rewardGameInfoBean.getGamename());
                        rebateInfoBean.setLeastAmount(rewardGameInfoBean.getFl_zuidijine());
                        rebateInfoBean.setFl_jiaoseid(rewardGameInfoBean.getFl_jiaoseid());
                        rebateInfoBean.setFl_jiaoseidnote(rewardGameInfoBean.getFl_jiaoseidnote());
                        rebateInfoBean.setXh_username(rewardGameInfoBean.getUsername());
                        rebateInfoBean.setUsershowname(rewardGameInfoBean.getUsershowname());
                        rebateInfoBean.setRechargeTime(String.valueOf(daysBean.getDay()));
                        rebateInfoBean.setRechargeAmount(String.valueOf(daysBean.getTotal()));
                        rebateInfoBean.setJiangli_jilu(rewardGameInfoBean.getJiangli_jilu());
                        rebateInfoBeanList.add(0, rebateInfoBean);
                    }
                }
            }
        }
        // The old rows are replaced, not merged, on every successful load.
        mAdapter.clear();
        mAdapter.addAll(rebateInfoBeanList);
        mAdapter.notifyDataSetChanged();
    }

    private void getGameReward() {
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        // With no stored user no request is sent, and the list keeps whatever it last showed. A
        // pull's spinner is ended here, as no callback will end it.
        if (userInfoBean == null) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        HttpApiHolder.getInstance().getGameRewardList(this, userInfoBean.getUsername(), userInfoBean.getToken(),
                new DataCallBack() {

                    @Override
                    public void onData(String data) {

                        // The spinner is also ended here, not only in onAfter, so it stops as soon
                        // as the data is handled.
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        // The anonymous TypeToken subclass keeps the nested generic type, so Gson
                        // builds RewardGameInfoBean elements rather than untyped maps.
                        Type type = new TypeToken<BaseBean<List<RewardGameInfoBean>>>() {
                        }.getType();
                        Gson gson = new Gson();
                        BaseBean<List<RewardGameInfoBean>> baseBean = gson.fromJson(data, type);

                        // On a failed state the server message is shown and the list keeps its
                        // previous rows.
                        if (baseBean.isStateOK()) {
                            setData(baseBean.getData());
                            setEmptyImage();
                        } else {
                            UIHelper.showToast(baseBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only ends the spinner; the list and empty-state overlay are
                        // left unchanged.
                        super.onError(e);
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        //刷新
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onNoLogin() {
                        // Request code 1000 routes the login result back to onActivityResult,
                        // which then reloads both lists.
                        super.onNoLogin();
                        //需要跳转的登录界面
                        FragmentHolderActivity.startFragmentForResult(_mActivity, new LoginFragment(), 1000);
                    }
                });
    }

    private void getRebateRollData() {
        // The ticker is hidden at the start of each load and stays hidden if there is no user, the
        // state is not OK, or the data is null. A non-null empty list still shows it.
        llAdview.setVisibility(View.GONE);

        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean == null) {
            return;
        }
        // This request has no error or onAfter handling and never touches the refresh spinner.
        HttpApiHolder.getInstance().getRebateRollData(this, userInfoBean.getUsername(), userInfoBean.getToken(), new DataCallBack() {
            @Override
            public void onData(String data) {
                Type listType = new TypeToken<BaseBean<List<RollDataBean>>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<List<RollDataBean>> baseBean = gson.fromJson(data, listType);
                if (baseBean.isStateOK()) {
                    if (baseBean.getData() != null) {
                        llAdview.setVisibility(View.VISIBLE);

                        // A fresh adapter replaces the previous one on each load, so old ticker
                        // entries are dropped.
                        AdViewAdapter adapter = new AdViewAdapter<RollDataBean>(baseBean.getData(), 1);

                        adView.setAdapter(adapter);

                        adView.start();

                    }
                } else {
                    UIHelper.showToast(baseBean.getMsg());
                }
            }
        });
    }
}
