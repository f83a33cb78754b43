/*
 * Shows a rebate application form for a game, prefilled from a RebateInfoBean passed in the
 * fragment arguments, and submits it to the server. bindView reads the bean, binds the views,
 * registers with UserInfoModel as an observer and fills the fields. The commit button checks the
 * inputs in a fixed order and then calls applyGameReward. On success, applyGameReward clears the
 * form and opens the reward detail page. Navigation out of this fragment goes through start or
 * startForResult with requestCode. A child result carrying resultCode is passed to the host
 * activity, and then this page pops itself.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.OnClick;

import com.github.jdsjlzx.BaseRecyclerAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.MainActivity;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.RebateInfoBean;
import com.quavizo.btgame.model.bean.RewardGameInfoBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.holder.ChooseServerHolder;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.utilcode.ScreenUtils;
import com.quavizo.btgame.utils.utilcode.SizeUtils;
import com.quavizo.btgame.widget.CommonDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import me.yokeyword.fragmentation.SupportFragment;

public class ApplyRewardFragment extends BaseFragment implements Observer {

    /**
     * Request code used for every child page opened from here; onFragmentResult only reacts to
     * results tagged with it.
     */
    public static final int requestCode = 2000;
    /**
     * Result code that a child page must return for this fragment to forward it to the activity
     * and close itself.
     */
    public static final int resultCode = 2001;
    private TextView tvApplyRecord;
    private LinearLayout llChooseGame;
    private TextView tvGameName;
    private ImageView ivChooseGame;
    private TextView tvBtAccount;
    private LinearLayout llChooseTime;
    private TextView ivRechargeTime;
    private ImageView ivChooseTime;
    private TextView tvTimeNote;
    private EditText etAmount;
    private ImageView ivClosed;
    private TextView tvMaxAmount;
    private EditText etGameServer;
    private TextView tvHistory;
    private EditText etRoleName;
    private TableRow llRoleId;
    private TextView tvRoleId;
    private EditText etRoldId;
    private RelativeLayout llExtentsInfo;
    private TextView tvExtentsInfo;
    private EditText etExtentsInfo;
    private Button btnCommit;
    private ImageView mIvArrowDown;
    private LinearLayout mLlMaxAmount;

    /**
     * Read from the arguments in bindView and null when no arguments were set; prefill, commit and
     * the server dialog all do nothing while it is null.
     */
    RebateInfoBean rebateInfoBean;
    /**
     * Record last picked in the server dialog; clearViewStatus resets it to null after a
     * successful submission.
     */
    RewardGameInfoBean.JiangliJiluBean jiangliJiluBean;

    /**
     * Built on first use in showChooseServerDialog and reused afterwards, together with its list
     * and adapter.
     */
    CommonDialog chooseServerDialog;
    RecyclerView chooseServerRecyclerView;
    BaseRecyclerAdapter chooseServerAdapter;

    /**
     * The Serializable is stored under the key "rebateInfoBean", and bindView reads it back under
     * that same key, so the two must stay in step.
     */
    public static ApplyRewardFragment newInstance(RebateInfoBean rebateInfoBean) {
        Bundle args = new Bundle();
        ApplyRewardFragment fragment = new ApplyRewardFragment();
        args.putSerializable("rebateInfoBean", rebateInfoBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getBaseFragmentTag() {
        return "返利申请页面";
    }

    @OnClick(R.id.btn_choose_server)
    public void chooseServer() {
        showChooseServerDialog();
    }

    @OnClick(R.id.tv_apply_record)
    public void rewardRecord() {
        start(new RewardRecordFragment());
    }

    /**
     * Validation runs amount, then server, then role name, and the first empty field shows a toast
     * and stops. Role id and extra info are optional and may be sent empty.
     */
    @OnClick(R.id.btn_commit)
    public void commit() {
        if (rebateInfoBean != null) {

            String xh_username = rebateInfoBean.getXh_username();

            String total = etAmount.getText().toString().trim();
            if (TextUtils.isEmpty(total)) {
                UIHelper.showToast("请输入充值金额");
            } else {
                String amount = rebateInfoBean.getRechargeAmount();
                try {
                    // Both strings are compared as doubles: total "150" against amount "100" gives
                    // 150 > 100, so a toast shows and the method returns. If either string cannot
                    // be parsed, the exception is only printed, the limit check is skipped and
                    // submission carries on.
                    if (Double.parseDouble(total) > Double.parseDouble(amount)) {
                        UIHelper.showToast("金额不可超过" + amount + "元");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String youxiqufu = etGameServer.getText().toString().trim();
                if (TextUtils.isEmpty(youxiqufu)) {
                    UIHelper.showToast("请输入游戏区服");
                } else {
                    String jueseming = etRoleName.getText().toString().trim();
                    if (TextUtils.isEmpty(jueseming)) {
                        UIHelper.showToast("请输入角色名");
                    } else {
                        String extentsInfo = etExtentsInfo.getText().toString().trim();
                        String jueseid = etRoldId.getText().toString().trim();

                        String gameid = rebateInfoBean.getGameid();
                        String day = rebateInfoBean.getRechargeTime();

                        applyGameReward(gameid, day, total, youxiqufu, jueseming, jueseid, extentsInfo,xh_username);

                    }
                }
            }

        }
    }


    /**
     * Called by the clear icon next to the amount; it empties only the amount field.
     */
    @OnClick(R.id.iv_closed)
    public void clearAmount() {
        String total = etAmount.getText().toString().trim();
        if (!TextUtils.isEmpty(total)) {
            etAmount.getText().clear();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * The title call with false is used when hosted by MainActivity, and the plain variant
     * otherwise. initViews must run before setValueView, because setValueView writes into the
     * fields that initViews looks up.
     */
    @Override
    public void bindView(Bundle savedInstanceState) {
        if (_mActivity instanceof MainActivity) {
            initActionBackBarAndTitle("返利申请", false);
        } else {
            initActionBackBarAndTitle("返利申请");
        }
        if (getArguments() != null) {
            rebateInfoBean = (RebateInfoBean) getArguments().getSerializable("rebateInfoBean");
        }
        initViews();
        // Paired with deleteObserver in onDestroy, so the model stops notifying this fragment once
        // it is destroyed.
        UserInfoModel.getInstance().addObserver(this);
        setValueView();
        initData();
    }

    private void initData() {
        if (rebateInfoBean != null) {
            String gameid = rebateInfoBean.getGameid();
            getTrumpetList(gameid);
        }
    }

    /**
     * The amount field starts at the maximum recharge amount, with the cursor placed at its end.
     * The role id row is shown only when the bean carries a non-empty role id label, and its note
     * becomes the input hint. The history label uses colorPrimary when past records exist and grey
     * when the list is null or empty.
     */
    private void setValueView() {
        if (rebateInfoBean != null) {
            tvGameName.setText(rebateInfoBean.getGamename());
            ivRechargeTime.setText(rebateInfoBean.getRechargeTime());
            tvBtAccount.setText(rebateInfoBean.getUsershowname());
            etAmount.setText(rebateInfoBean.getRechargeAmount());
            etAmount.setSelection(etAmount.getText().toString().length());
            tvMaxAmount.setText(rebateInfoBean.getRechargeAmount());

            mLlMaxAmount.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(rebateInfoBean.getFl_jiaoseid())) {
                llRoleId.setVisibility(View.VISIBLE);
                tvRoleId.setText(rebateInfoBean.getFl_jiaoseid());
                etRoldId.setHint(rebateInfoBean.getFl_jiaoseidnote());
            }
            if (rebateInfoBean.getJiangli_jilu() != null && rebateInfoBean.getJiangli_jilu().size() != 0) {
                tvHistory.setTextColor(ContextCompat.getColor(_mActivity, R.color.colorPrimary));
            } else {
                tvHistory.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_999999));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserInfoModel.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        setUserInfo();
    }

    private void setUserInfo() {
        // The returned UserInfoBean is discarded; applyGameReward fetches it again when it needs
        // the username and token.
        UserInfoModel.getInstance().getUserInfo();
    }

    private void initViews() {
        tvApplyRecord = (TextView) findViewById(R.id.tv_apply_record);
        llChooseGame = (LinearLayout) findViewById(R.id.ll_choose_game);
        tvGameName = (TextView) findViewById(R.id.tv_game_name);
        ivChooseGame = (ImageView) findViewById(R.id.iv_choose_game);
        tvBtAccount = (TextView) findViewById(R.id.tv_bt_account);
        llChooseTime = (LinearLayout) findViewById(R.id.ll_choose_time);
        ivRechargeTime = (TextView) findViewById(R.id.iv_recharge_time);
        ivChooseTime = (ImageView) findViewById(R.id.iv_choose_time);
        tvTimeNote = (TextView) findViewById(R.id.tv_time_note);
        etAmount = (EditText) findViewById(R.id.et_amount);
        ivClosed = (ImageView) findViewById(R.id.iv_closed);
        tvMaxAmount = (TextView) findViewById(R.id.tv_max_amount);
        etGameServer = (EditText) findViewById(R.id.et_game_server);
        tvHistory = (TextView) findViewById(R.id.tv_history);
        etRoleName = (EditText) findViewById(R.id.et_role_name);
        llRoleId = (TableRow) findViewById(R.id.ll_role_id);
        tvRoleId = (TextView) findViewById(R.id.tv_role_id);
        etRoldId = (EditText) findViewById(R.id.et_rold_id);
        llExtentsInfo = (RelativeLayout) findViewById(R.id.ll_extents_info);
        tvExtentsInfo = (TextView) findViewById(R.id.tv_extents_info);
        etExtentsInfo = (EditText) findViewById(R.id.et_extents_info);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        mIvArrowDown = (ImageView) findViewById(R.id.iv_arrow_down);
        mLlMaxAmount = (LinearLayout) findViewById(R.id.ll_max_amount);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_apply_reward;
    }

    /**
     * Every start from this fragment, including the record page, is turned into a start-for-result
     * with requestCode. Inside MainActivity the page opens in a FragmentHolderActivity; otherwise
     * it is pushed onto this fragment's own stack.
     */
    @Override
    public void start(SupportFragment toFragment) {
        if (_mActivity instanceof MainActivity) {
            FragmentHolderActivity.startFragmentForResult(_mActivity, toFragment, requestCode);
        } else {
            super.startForResult(toFragment, requestCode);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only the matching request and result codes act. The activity's result is then set to
        // resultCode so that its own caller sees the outcome, and this page is popped.
        if (requestCode == this.requestCode && resultCode == this.resultCode) {
            _mActivity.setResult(this.resultCode);
            pop();
        }
    }


    /**
     * Does nothing when UserInfoModel has no user. Otherwise it sends the form values along with
     * the user's name and token, and the callback handles the reply.
     */
    public void applyGameReward(String gameid, String day, String total, String youxiqufu, String jueseming, String jueseid, String extentsInfo,String xh_username) {
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean != null) {
            HttpApiHolder.getInstance().applyGameReward(this,
                    userInfoBean.getUsername(),
                    userInfoBean.getToken(),
                    gameid,
                    day,
                    total,
                    youxiqufu,
                    jueseming,
                    jueseid,
                    extentsInfo,
                    xh_username,
                    new DataCallBack() {
                        @Override
                        public void onData(String data) {

                            // The anonymous TypeToken subclass keeps the generic type
                            // BaseBean<IDInfo>, so Gson can fill data as an IDInfo instead of a
                            // plain map.
                            Type type = new TypeToken<BaseBean<IDInfo>>() {
                            }.getType();
                            Gson gson = new Gson();
                            BaseBean<IDInfo> bean = gson.fromJson(data, type);
                            // Success needs both an OK state and a data object. Any other reply
                            // only shows the server message as a toast.
                            if (bean.isStateOK() && bean.getData() != null) {
                                String id = bean.getData().getId();
                                // The form is cleared before the detail page opens, so returning
                                // shows blank server, role and extra fields; the amount is kept.
                                clearViewStatus();
                                // Calls startForResult directly, not the overridden start, so the
                                // detail page always opens in this fragment's stack even when
                                // hosted by MainActivity.
                                startForResult(GameRewardDetailFragment.newInstance(true, id), requestCode);
                            } else {
                                UIHelper.showToast(bean.getMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
    }

    private void getTrumpetList(String gameid) {
    }

    /**
     * Resets the free-text fields and the selected record after a successful submission; the
     * amount field is left as it is.
     */
    private void clearViewStatus() {
        etGameServer.getText().clear();
        etRoleName.getText().clear();
        etRoldId.getText().clear();
        etExtentsInfo.getText().clear();
        jiangliJiluBean = null;
    }


    private void showChooseServerDialog() {
        // With no bean or no record list, the dialog is never built or shown.
        if (rebateInfoBean == null || rebateInfoBean.getJiangli_jilu() == null) {
            return;
        }

        if (chooseServerDialog == null) {
            View dialogView = LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_list, null);
            // The width is the screen width minus 12dp in pixels. For example, a 1080px screen at
            // three pixels per dp gives 1080 - 36 = 1044px, centred with wrapping height.
            chooseServerDialog = new CommonDialog(_mActivity, dialogView, ScreenUtils.getScreenWidth(_mActivity) - SizeUtils.dp2px(_mActivity, 12), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            ((TextView) (chooseServerDialog.findViewById(R.id.tv_title))).setText("请选择游戏区服");
            chooseServerRecyclerView = (RecyclerView) chooseServerDialog.findViewById(R.id.recyclerView);

            //布局管理器
            LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
            chooseServerRecyclerView.setLayoutManager(layoutManager);

            List<RewardGameInfoBean.JiangliJiluBean> list = new ArrayList<>();

            // The game name is set as a tag under tag_first, where ChooseServerHolder can read it
            // for each row.
            chooseServerAdapter = new BaseRecyclerAdapter<RewardGameInfoBean.JiangliJiluBean>(list, R.layout.item_server_list, ChooseServerHolder.class).setTag(R.id.tag_first, rebateInfoBean.getGamename());
            chooseServerRecyclerView.setAdapter(chooseServerAdapter);
            // A picked record fills the server, role name and role id fields and moves the cursors
            // to the end. The dialog is dismissed even if the clicked data is not a record.
            chooseServerAdapter.setmOnItemClickListener((View v, int position, Object data) -> {
                if (data != null && data instanceof RewardGameInfoBean.JiangliJiluBean) {
                    jiangliJiluBean = (RewardGameInfoBean.JiangliJiluBean) data;
                    etGameServer.setText(jiangliJiluBean.getYouxiqufu());
                    etRoleName.setText(jiangliJiluBean.getJueseming());
                    etRoleName.setSelection(etRoleName.getText().length());
                    etRoldId.setText(jiangliJiluBean.getJueseid());
                    etRoldId.setSelection(etRoldId.getText().length());
                }
                if (chooseServerDialog != null && chooseServerDialog.isShowing()) {
                    chooseServerDialog.dismiss();
                }
            });
        }
        // The list is cleared and refilled from the bean on every show, so the dialog always lists
        // the current records even though the adapter is reused.
        chooseServerAdapter.clear();
        chooseServerAdapter.addAll(rebateInfoBean.getJiangli_jilu());
        chooseServerAdapter.notifyDataSetChanged();

        chooseServerDialog.show();
    }

    class TrumpetBean {

        private String uid;
        private String username;
        private String amount;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }

    /**
     * Target type for the data part of the apply reply; only its id is read, and that id is passed
     * to GameRewardDetailFragment.
     */
    class IDInfo {

        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
