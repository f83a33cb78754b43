/*
 * Shows a form for applying for a transfer benefit between two games, identified by rollout_gameid
 * and rollin_gameid. When the view binds, it sends three requests one after another: one for the
 * target game's details, one for the user's past server and role entries, and one for the current
 * benefit amount. Their callbacks may finish in any order. Each request carries the cached user's
 * name and token through HttpApiHolder, and each reply is parsed with Gson into a BaseBean wrapper
 * before views change. Picking a history entry fills the form, and submitting validates it and
 * sends it along with the displayed benefit text.
 */
package com.quavizo.btgame.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.jdsjlzx.BaseRecyclerAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.model.bean.ZhuanYouGameInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.activity.GameDetailActivity;
import com.quavizo.btgame.ui.holder.ZhuanYouAccountHolder;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.glide.GlideLoadHelper;
import com.quavizo.btgame.utils.utilcode.ScreenUtils;
import com.quavizo.btgame.utils.utilcode.SizeUtils;
import com.quavizo.btgame.widget.CommonDialog;
import com.quavizo.btgame.widget.imageview.RoundImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ZhuanYouApplyFragment extends BaseFragment {

    /**
     * Both ids are read from the arguments in bindView; the history request sends only
     * rollin_gameid, while the other three requests send both.
     */
    private String rollin_gameid;
    private String rollout_gameid;

    private FrameLayout mFlZhuanyouApply;
    private FrameLayout mLlGameDownload;

    private RoundImageView mIvGameImage;
    private TextView mTvGameName;
    private TextView mTvTransferProportion;
    private TextView mTvGameSize;
    private TextView mTvGameProportion;
    private TextView mTvGameDownload;
    private TextView mTvZhuanyouAccount;

    private EditText mEtGameServer;

    private EditText mEtRoleName;

    private TextView mTvRoleId;
    private LinearLayout mLlRoleId;
    private EditText mEtRoldId;

    private TextView mTvZhuanyouWelfare;
    private TextView mTvRefreshData;

    private TextView mTvGameType;
    private TextView mTvWelfareEd;
    private TextView mTvWelfareIng;
    private ImageView mImageView;
    private TextView mTextView2;
    private LinearLayout mLlExtentsInfo;



    /**
     * The bundle keys written here must match the keys bindView reads back, or both ids stay null.
     */
    public static ZhuanYouApplyFragment newInstance(String rollout_gameid, String rollin_gameid) {
        ZhuanYouApplyFragment fragment = new ZhuanYouApplyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rollout_gameid", rollout_gameid);
        bundle.putString("rollin_gameid", rollin_gameid);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected String getBaseFragmentTag() {
        return "转游--转入游戏申请";
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter is used; every request goes straight through HttpApiHolder with this
        // fragment passed as the first argument.
        return null;
    }

    /**
     * Checks run in form order and stop at the first empty field. Values are trimmed, so input of
     * only spaces counts as empty.
     */
    @OnClick(R.id.fl_zhuanyou_apply)
    public void zhuanYouApply() {
        String strServer = mEtGameServer.getText().toString().trim();
        if (TextUtils.isEmpty(strServer)) {
            UIHelper.showToast("请输入游戏区服");
            return;
        }

        String strRoleName = mEtRoleName.getText().toString().trim();
        if (TextUtils.isEmpty(strRoleName)) {
            UIHelper.showToast("请输入角色名称");
            return;
        }

        String strRoldId = mEtRoldId.getText().toString().trim();
        // The role id is required only while its row is visible, which setViewValue decides from
        // the game info; when the row is hidden, an empty role id is still passed on.
        if (mLlRoleId.getVisibility() == View.VISIBLE && TextUtils.isEmpty(strRoldId)) {
            UIHelper.showToast("请输入角色ID");
            return;
        }

        // The amount is whatever text getZhuanyouBenefit last wrote into the welfare label, sent
        // untrimmed and without its own check.
        String strZhuanyouWelfare = mTvZhuanyouWelfare.getText().toString();


        applyZhuanyouBenefit(strServer, strRoleName, strRoldId, strZhuanyouWelfare);
    }

    /**
     * Only the benefit amount is re-requested; game info and history are not reloaded.
     */
    @OnClick(R.id.tv_refresh_data)
    public void refreshData() {
        getZhuanyouBenefit();
    }


    @Override
    public void bindView(Bundle savedInstanceState) {
        // Without arguments both ids stay null, and getZhuanYouGameInfo then returns without
        // sending anything.
        if (getArguments() != null) {
            rollout_gameid = getArguments().getString("rollout_gameid");
            rollin_gameid = getArguments().getString("rollin_gameid");
        }
        initActionBackBarAndTitle("申请转游福利");
        // initViews must run before initData, because the request callbacks write into the views
        // it looks up.
        initViews();

        initData();
    }

    private void initData() {
        getZhuanYouGameInfo();
        getZhuanYouHistoryAccount();
        getZhuanyouBenefit();
    }

    /**
     * These icons are shown or hidden from the game's client_mark in setViewValue.
     */
    private ImageView mIvAndroid,mIvIos;

    private void initViews() {
        mIvGameImage = (RoundImageView) findViewById(R.id.iv_game_image);
        mTvGameName = (TextView) findViewById(R.id.tv_game_name);
        mTvTransferProportion = (TextView) findViewById(R.id.tv_transfer_proportion);
        mTvGameSize = (TextView) findViewById(R.id.tv_game_size);
        mTvGameProportion = (TextView) findViewById(R.id.tv_game_proportion);

        mLlGameDownload = (FrameLayout) findViewById(R.id.ll_game_download);
        mTvGameDownload = (TextView) findViewById(R.id.tv_game_download);

        mImageView = (ImageView) findViewById(R.id.imageView);
        mTextView2 = (TextView) findViewById(R.id.textView2);

        mTvZhuanyouAccount = (TextView) findViewById(R.id.tv_zhuanyou_account);

        mEtGameServer = (EditText) findViewById(R.id.et_game_server);
        mTvHistory = (TextView) findViewById(R.id.tv_history);

        mEtRoleName = (EditText) findViewById(R.id.et_role_name);
        mLlRoleId = (LinearLayout) findViewById(R.id.ll_role_id);
        mTvRoleId = (TextView) findViewById(R.id.tv_role_id);
        mEtRoldId = (EditText) findViewById(R.id.et_rold_id);


        mLlExtentsInfo = (LinearLayout) findViewById(R.id.ll_extents_info);

        mTvZhuanyouWelfare = (TextView) findViewById(R.id.tv_zhuanyou_welfare);
        mTvRefreshData = (TextView) findViewById(R.id.tv_refresh_data);

        mFlZhuanyouApply = (FrameLayout) findViewById(R.id.fl_zhuanyou_apply);

        mTvGameType = (TextView) findViewById(R.id.tv_game_type);
        mTvWelfareEd = (TextView) findViewById(R.id.tv_welfare_ed);
        mTvWelfareIng = (TextView) findViewById(R.id.tv_welfare_ing);
        mIvAndroid = (ImageView) findViewById(R.id.iv_android);
        mIvIos = (ImageView) findViewById(R.id.iv_ios);

        // The account label is set only when cached user info exists; otherwise it keeps its
        // layout text.
        setZhuanYouAccount();

        // The picker opens only after checkLogin passes.
        mTvHistory.setOnClickListener(v -> {
            if (checkLogin()) showHisAccountPop();
        });
    }

    private void setZhuanYouAccount() {
        final UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            mTvZhuanyouAccount.setText(userInfoBean.getUsername());
        }
    }

    /**
     * Values are formatted as they arrive, so rollin_rate 30 shows "30%转移", pay_rate 10 shows
     * "1:10", and file_size 512 shows "512M". The coin totals have the game's coin name appended
     * after the number.
     */
    private void setViewValue(ZhuanYouGameInfoBean data) {
        if (data != null) {
            GlideLoadHelper.getInstance().loadBTPortrait(data.getGameicon(), mIvGameImage);
            mTvGameName.setText(data.getGamename());
            mTvTransferProportion.setVisibility(View.VISIBLE);
            mTvTransferProportion.setText(data.getRollin_rate() + "%转移");
            mTvGameType.setText(data.getGenre_name());
            mTvGameSize.setText(data.getFile_size()+"M");
            mTvGameProportion.setText("1:"+data.getPay_rate());
            mTvWelfareEd.setText(String.valueOf(data.getRollin_total()) + data.getGamecoin());
            mTvWelfareIng.setText(String.valueOf(data.getRemain_total()) + data.getGamecoin());

            // A non-empty fl_jiaoseid means this game needs a role id, so the row is shown with
            // the server's note as its hint; this also switches on the role id check in
            // zhuanYouApply.
            if (!TextUtils.isEmpty(data.getFl_jiaoseid())) {
                mLlRoleId.setVisibility(View.VISIBLE);

                mEtRoldId.setHint(data.getFl_jiaoseidnote());
            } else {
                mLlRoleId.setVisibility(View.GONE);
            }

            // The listener keeps this data object, so a later game info reply replaces it with a
            // new one. Client mark "2" gets a toast instead of opening the detail page.
            mLlGameDownload.setOnClickListener(v -> {
                if("2".equals(data.getClient_mark())){
                    UIHelper.showToast("此为苹果端，请使用苹果手机下载");
                }else{
                    GameDetailActivity.newInstance(_mActivity, String.valueOf(data.getRollin_gameid()));
                }
            });

            // Any mark other than "1", "2" or "3" leaves both icons in their current state.
            switch (data.getClient_mark()) {
                case "1"://安卓端
                    mIvAndroid.setVisibility(View.VISIBLE);
                    mIvIos.setVisibility(View.GONE);
                    break;
                case "2"://苹果端
                    mIvAndroid.setVisibility(View.GONE);
                    mIvIos.setVisibility(View.VISIBLE);
                    break;
                case "3"://苹果/安卓端
                    mIvAndroid.setVisibility(View.VISIBLE);
                    mIvIos.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

    private TextView mTvHistory;

    /**
     * Before the picker dialog exists, entries are kept in accountList, which initTypeList later
     * hands to the adapter. Once the adapter exists, entries go into it directly. A null list
     * leaves the entries as they are and greys the history label. Any non-null list, even an empty
     * one, turns the label blue.
     */
    private void setHisAccountStatus(List<GameServerBean> hisAccountStatus) {
        if (accountList == null) {
            accountList = new ArrayList<>();
        }
        if (hisAccountStatus != null) {

            if (mAccountAdapter != null && mAccountAdapter.getData() != null) {
                mAccountAdapter.clear();
                mAccountAdapter.addAll(hisAccountStatus);
                mAccountAdapter.notifyDataSetChanged();
            } else {
                accountList.clear();
                accountList.addAll(hisAccountStatus);
            }

            mTvHistory.setTextColor(Color.parseColor("#4989ff"));
        } else {
            mTvHistory.setTextColor(Color.parseColor("#b4b4b4"));
        }
    }

    private BaseRecyclerAdapter mAccountAdapter;
    private RecyclerView mPlatAccountRecyclerView;
    private CommonDialog accountDialog;

    /**
     * The dialog and adapter are built only on the first tap. The dialog is shown only when the
     * adapter has items, so an empty history makes the tap do nothing.
     */
    private void showHisAccountPop() {
        if (accountDialog == null) {
            initTypeList();
        }

        if (mAccountAdapter != null && mAccountAdapter.getItemCount() > 0) {
            accountDialog.show();
        }
    }

    private List<GameServerBean> accountList;

    private void initTypeList() {
        // The dialog spans the screen width minus 24dp and wraps its height; the delete tip in the
        // shared layout is hidden, since entries here are only picked.
        accountDialog = new CommonDialog(_mActivity, LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_game_account, null), ScreenUtils.getScreenWidth(_mActivity) - SizeUtils.dp2px(_mActivity, 24), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        TextView tv_delete_tips = ButterKnife.findById(accountDialog, R.id.tv_delete_tips);
        tv_delete_tips.setVisibility(View.GONE);
        TextView tv_title = ButterKnife.findById(accountDialog, R.id.tv_title);
        tv_title.setText("请选择游戏区服");


        mPlatAccountRecyclerView = ButterKnife.findById(accountDialog, R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        mPlatAccountRecyclerView.setLayoutManager(layoutManager);
        // The adapter is built from accountList, which is why setHisAccountStatus fills that list
        // while the adapter is still null.
        mAccountAdapter = new BaseRecyclerAdapter<>(accountList, R.layout.item_layout_game_account, ZhuanYouAccountHolder.class);
        mPlatAccountRecyclerView.setAdapter(mAccountAdapter);

        // Picking an entry copies its server and role name and moves each cursor to the end of the
        // text. The role id field is overwritten only when the entry has one, so a typed id
        // survives an entry without one. The dialog closes after any click, even when the item is
        // not a GameServerBean.
        mAccountAdapter.setmOnItemClickListener((v, position, data) -> {
            if (data != null && data instanceof GameServerBean) {
                GameServerBean gameServerBean = (GameServerBean) data;

                mEtGameServer.setText(gameServerBean.getServername());
                mEtGameServer.setSelection(mEtGameServer.getText().toString().length());
                mEtRoleName.setText(gameServerBean.getRole_name());
                mEtRoleName.setSelection(mEtRoleName.getText().toString().length());
                if (!TextUtils.isEmpty(gameServerBean.getRole_id())) {
                    mEtRoldId.setText(gameServerBean.getRole_id());
                    mEtRoldId.setSelection(mEtRoldId.getText().toString().length());
                }


            }
            if (accountDialog != null && accountDialog.isShowing()) {
                accountDialog.dismiss();
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_zhuan_you_apply;
    }


    private void getZhuanYouGameInfo() {
        // Both ids are needed here; if either is empty, nothing is requested and the game fields
        // keep their layout defaults.
        if (TextUtils.isEmpty(rollout_gameid) || TextUtils.isEmpty(rollin_gameid)) {
            return;
        }
        final UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            HttpApiHolder.getInstance().getZhuanYouGameInfo(this, userInfoBean.getUsername(), userInfoBean.getToken(), rollout_gameid, rollin_gameid, new DataCallBack() {
                @Override
                public void onData(String json) {
                    Type type = new TypeToken<BaseBean<ZhuanYouGameInfoBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // A reply that parses to null is ignored without a toast. A reply with a
                    // failed state shows the server's message.
                    BaseBean<ZhuanYouGameInfoBean> data = gson.fromJson(json, type);
                    if (data != null) {
                        if (data.isStateOK()) {

                            setViewValue(data.getData());
                        } else {
                            UIHelper.showToast(data.getMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches the user's earlier server and role entries for the target game. A failed state is
     * ignored silently and the label keeps its layout color.
     */
    private void getZhuanYouHistoryAccount() {
        final UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            HttpApiHolder.getInstance().getZhuanyouHistory(this, userInfoBean.getUsername(), userInfoBean.getToken(), rollin_gameid, new DataCallBack() {
                @Override
                public void onData(String json) {
                    Type type = new TypeToken<BaseBean<List<GameServerBean>>>() {
                    }.getType();
                    Gson gson = new Gson();
                    BaseBean<List<GameServerBean>> data = gson.fromJson(json, type);
                    if (data != null) {
                        if (data.isStateOK()) {

                            setHisAccountStatus(data.getData());
                        }
                    }
                }
            });
        }
    }

    /**
     * The amount is the displayed benefit text from zhuanYouApply. Nothing is sent when no user
     * info is cached.
     */
    private void applyZhuanyouBenefit(String servername, String role_name, String role_id, String amount) {
        final UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            HttpApiHolder.getInstance().doApplyZhuanyou(this, userInfoBean.getUsername(), userInfoBean.getToken(), rollout_gameid, rollin_gameid, servername, role_name, role_id, amount, new DataCallBack() {
                @Override
                public void onData(String json) {
                    Type type = new TypeToken<BaseBean>() {
                    }.getType();
                    Gson gson = new Gson();
                    BaseBean data = gson.fromJson(json, type);
                    if (data != null) {
                        // On success the fragment returns result code 200 with no bundle and pops
                        // itself, so the caller can refresh.
                        if (data.isStateOK()) {
                            UIHelper.showToast("福利申请成功");
                            setFragmentResult(200, null);
                            pop();
                        } else {
                            UIHelper.showToast(data.getMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * The reply's current_benefit becomes the welfare label text, which zhuanYouApply later
     * submits as the amount.
     */
    private void getZhuanyouBenefit() {
        final UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            HttpApiHolder.getInstance().getZhuanyouBenefit(this, userInfoBean.getUsername(), userInfoBean.getToken(), rollout_gameid, rollin_gameid, new DataCallBack() {
                @Override
                public void onData(String json) {
                    Type type = new TypeToken<BaseBean<ZhuanyouBenefit>>() {
                    }.getType();
                    Gson gson = new Gson();
                    BaseBean<ZhuanyouBenefit> data = gson.fromJson(json, type);
                    if (data != null) {
                        if (data.isStateOK()) {

                            // A successful reply without data leaves the label's previous text in
                            // place.
                            if (data.getData() != null) {
                                mTvZhuanyouWelfare.setText(data.getData().getCurrent_benefit());
                            }
                        } else {
                            UIHelper.showToast(data.getMsg());
                        }
                    }
                }
            });
        }
    }


    /**
     * Holds one history entry, filled by Gson from the history reply through the field names
     * servername, role_name and role_id. Picking it fills the three form fields.
     */
    public class GameServerBean {
        private String servername;
        private String role_name;
        private String role_id;

        public String getServername() {
            return servername;
        }

        public void setServername(String servername) {
            this.servername = servername;
        }

        public String getRole_name() {
            return role_name;
        }

        public void setRole_name(String role_name) {
            this.role_name = role_name;
        }

        public String getRole_id() {
            return role_id;
        }

        public void setRole_id(String role_id) {
            this.role_id = role_id;
        }
    }

    /**
     * Wraps the benefit reply. current_benefit is kept as a string and shown without any number
     * formatting.
     */
    public class ZhuanyouBenefit {
        private String current_benefit;

        public String getCurrent_benefit() {
            return current_benefit;
        }

        public void setCurrent_benefit(String current_benefit) {
            this.current_benefit = current_benefit;
        }
    }
}
