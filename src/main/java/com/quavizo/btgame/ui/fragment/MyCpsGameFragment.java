/*
 * 我的CPS游戏 page: loads the user's CPS games page by page from getMyCpsClients into an
 * LRecyclerView. Pull-to-refresh resets page to 1, which replaces the list, and reaching the
 * bottom increments page and appends. The page, isRefresh and isManager fields are shared between
 * the scroll listener, the network callbacks and the click handlers. The adapter carries this
 * fragment as a tag, and toCpsRechargeOrDelete opens a game's detail or, in manage mode, asks to
 * delete it. A successful delete reloads from page 1.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.jdsjlzx.BaseRecyclerAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.CpsGameInfoBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.activity.CpsGameDetailActivity;
import com.quavizo.btgame.ui.holder.MyCpsGameHolder;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.logger.Logger;
import com.quavizo.btgame.utils.utilcode.ScreenUtils;
import com.quavizo.btgame.utils.utilcode.SizeUtils;
import com.quavizo.btgame.widget.CommonDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/*
* 我的CPS游戏页
* */
public class MyCpsGameFragment extends BaseFragment {

    @Bind(R.id.tv_download)
    TextView tvDownload;

    @Bind(R.id.lRecyclerView)
    LRecyclerView mLRecyclerView;
    @Bind(R.id.ll_no_data)
    View llNoData;

    /**
     * mLRecyclerViewAdapter wraps mAdapter, so data goes into mAdapter but change notices go to
     * the wrapper that the view holds.
     */
    LRecyclerViewAdapter mLRecyclerViewAdapter;
    BaseRecyclerAdapter mAdapter;

    /**
     * Only onRefresh sets this, so a callback calls refreshComplete only for a pull-to-refresh
     * load and then clears the flag.
     */
    private boolean isRefresh = false;
    /**
     * Manage mode: when true, tapping a game opens the delete dialog instead of the detail.
     */
    private boolean isManager = false;

    /**
     * Pages start at 1. -1 means the last page was reached and stops onBottom from loading more.
     * A later page that fails is stepped back, so the next bottom event asks for it again.
     */
    private int page = 1;
    /**
     * This page size is sent with each request and also passed to the footer state calls.
     */
    private int pageCount = 12;

    @Override
    protected String getBaseFragmentTag() {
        return "我的CPS游戏";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * The button toggles manage mode and its label between 管理 and 取消, then rebinds every row after
     * the mode change.
     */
    @OnClick(R.id.tv_download)
    public void tvDownload() {
        isManager = !isManager;
        tvDownload.setText(isManager ? "取消" : "管理");
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.btn_cps_game)
    public void btnCpsGame() {
        startWithPop(new CpsGameFragment());
    }

    public boolean isManager() {
        return isManager;
    }

    /**
     * initL must run first because it installs the listener that forceToRefresh relies on to start
     * the first load through onRefresh.
     */
    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("我的游戏");
        initL();

        mLRecyclerView.forceToRefresh();
    }

    private void initL() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        mLRecyclerView.setLayoutManager(linearLayoutManager);

        List<CpsGameInfoBean> dataLists = new ArrayList<>();
        // The list starts empty, and the adapter stores this fragment under R.id.tag_first for the
        // item holders.
        mAdapter = new BaseRecyclerAdapter<>(dataLists, R.layout.item_new_my_game, MyCpsGameHolder.class).setTag(R.id.tag_first, this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mLRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mLRecyclerView.setRefreshProgressStyle(3);
        mLRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mLRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                getMyClientGame();
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onBottom() {
                // A negative page means a later page came back with no data, so only the end
                // footer is shown and nothing is requested.
                if (page < 0) {
                    RecyclerViewStateUtils.setFooterViewState(_mActivity, mLRecyclerView, pageCount, LoadingFooter.State.TheEnd, null);
                } else {
                    LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mLRecyclerView);
                    // A bottom event during a load is ignored, so page is not incremented twice
                    // for a single request.
                    if (state == LoadingFooter.State.Loading) {
                        Logger.e("the state is Loading, just wait..");
                        return;
                    }
                    RecyclerViewStateUtils.setFooterViewState(_mActivity, mLRecyclerView, pageCount, LoadingFooter.State.Loading, null);
                    // For example, after page 1 loads, the next bottom event requests page 2; if
                    // that fails, the callback steps page back to 1, so the next bottom event asks
                    // for page 2 again.
                    page += 1;
                    getMyClientGame();
                }

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
            }

            @Override
            public void onScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_my_cps_game;
    }

    public void toCpsDetail(String cid) {
        CpsGameDetailActivity.newInstance(_mActivity, cid);
    }

    /**
     * A null game is ignored. isManager decides between delete and detail.
     */
    public void toCpsRechargeOrDelete(CpsGameInfoBean cpsGameInfoBean) {
        if (cpsGameInfoBean != null) {
            if (isManager()) {
                showDeleteDialog(cpsGameInfoBean);
            } else {
                toCpsDetail(cpsGameInfoBean.getCid());
            }
        }
    }

    /**
     * The dialog and its title view are built on first use and reused for later games.
     */
    private TextView tv_title;
    private CommonDialog deleteDialog;

    public void showDeleteDialog(CpsGameInfoBean cpsGameInfoBean) {
        if (deleteDialog == null) {
            // The dialog is the screen width minus 24dp, with wrap-content height, centered.
            deleteDialog = new CommonDialog(_mActivity, LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_mygame_delete, null)
                    , ScreenUtils.getScreenWidth(_mActivity) - SizeUtils.dp2px(_mActivity, 24), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            // The cancel listener is set once, since it does not depend on which game is shown.
            ButterKnife.findById(deleteDialog, R.id.btn_cancel).setOnClickListener(v -> {
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
            });
            tv_title = ButterKnife.findById(deleteDialog, R.id.tv_title);
        }
        tv_title.setText("是否删除" + cpsGameInfoBean.getGamename() + "？");
        // The confirm listener is replaced on each show so it captures the current game. If it
        // were set only once, confirm would keep deleting the first game that was offered.
        ButterKnife.findById(deleteDialog, R.id.btn_confirm).setOnClickListener(v -> {
            deleteClientGame(cpsGameInfoBean.getCid());
            if (deleteDialog != null && deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * Nothing is requested when no user info exists. The current page and pageCount are sent.
     */
    public void getMyClientGame() {
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            HttpApiHolder.getInstance().getMyCpsClients(this,
                    userInfoBean.getUsername(),
                    userInfoBean.getToken(),
                    page,
                    pageCount,
                    new DataCallBack() {
                        @Override
                        public void onData(String data) {
                            // The spinner is closed before parsing, so it ends whether the
                            // response succeeds or not.
                            if (isRefresh) {
                                isRefresh = false;
                                mLRecyclerView.refreshComplete();
                            }
                            // TypeToken keeps the generic list type so Gson builds CpsGameInfoBean
                            // items rather than untyped maps.
                            Type type = new TypeToken<BaseBean<List<CpsGameInfoBean>>>() {
                            }.getType();

                            Gson gson = new Gson();
                            BaseBean<List<CpsGameInfoBean>> baseBean = gson.fromJson(data, type);
                            // When parsing yields null, neither the list, the footer nor the empty
                            // view changes.
                            if (null != baseBean) {
                                if (baseBean.isStateOK() && baseBean.getData() != null) {
                                    // Page 1 replaces the list and later pages append, e.g. 12
                                    // items then 12 more gives 24 rows.
                                    if (page == 1) {
                                        mAdapter.clear();
                                    }
                                    mAdapter.addAll(baseBean.getData());
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                    RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.Normal);
                                } else if (baseBean.isStateOK() && baseBean.getData() == null) {
                                    if (page == 1) {
                                        mAdapter.clear();
                                        mLRecyclerViewAdapter.notifyDataSetChanged();
                                    } else {
                                        UIHelper.showToast("没有更多记录了");
                                        page = -1;
                                    }
                                    RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.TheEnd);
                                } else {
                                    // A server error shows its message and leaves the list
                                    // unchanged; a failed later page steps page back so the next
                                    // bottom event asks for it again.
                                    UIHelper.showToast(baseBean.getMsg());
                                    if (page > 1) {
                                        page--;
                                        RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.NetWorkError);
                                    }
                                }
                                // The empty view is updated after every parsed response, including
                                // server errors.
                                setEmptyView();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (isRefresh) {
                                isRefresh = false;
                                mLRecyclerView.refreshComplete();
                            }
                            if (page > 1) {
                                page--;
                                RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.NetWorkError);
                            }
                        }
                    });
        }
    }

    /**
     * On success, page is reset to 1 and the list is reloaded, which clears it first; isRefresh
     * stays false, so refreshComplete is not called. A failure shows the server message, and a
     * network error gets no override here.
     */
    private void deleteClientGame(String cid) {
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            HttpApiHolder.getInstance().delCpsClients(this,
                    userInfoBean.getUsername(),
                    userInfoBean.getToken(),
                    cid,
                    new DataCallBack() {
                        @Override
                        public void onData(String data) {
                            Type type = new TypeToken<BaseBean>() {
                            }.getType();

                            Gson gson = new Gson();
                            BaseBean baseBean = gson.fromJson(data, type);
                            if (baseBean != null) {
                                if (baseBean.isStateOK()) {
                                    UIHelper.showToast("删除游戏成功");
                                    page = 1;
                                    getMyClientGame();
                                } else {
                                    UIHelper.showToast(baseBean.getMsg());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The no-data view is shown when the adapter holds no items and hidden otherwise.
     */
    private void setEmptyView() {
        if (mAdapter != null) {
            llNoData.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
