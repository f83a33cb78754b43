/*
 * Shows the signed-in user's gifts in four tabs: game gifts, first-recharge records, CPS gifts and
 * discount gifts. bindView builds two lists, reads the starting tab from the arguments and selects
 * it. switchTab then records the tab in the shared tab field, shows the matching list and asks the
 * server for that tab's data. Game, CPS and discount gifts share one adapter and list, while
 * first-recharge records use the second. Each reply callback checks tab again and drops results
 * for a tab the user has left, then refreshes the no-data placeholder. goGameDetail opens a detail
 * screen chosen by the current tab.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.github.jdsjlzx.BaseRecyclerAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.ConstantValue;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.CardInfoBean;
import com.quavizo.btgame.model.bean.FirstRechargeBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.activity.CpsGameDetailActivity;
import com.quavizo.btgame.ui.activity.GameDetailActivity;
import com.quavizo.btgame.ui.holder.MyFirstRechargeHolder;
import com.quavizo.btgame.ui.holder.MyGiftHolder;
import com.quavizo.btgame.ui.inter.OnGameDetail;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.utilcode.ScreenUtils;
import com.quavizo.btgame.widget.CommonDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyGiftFragment extends BaseFragment implements OnGameDetail {

    /**
     * Tab codes stored in the arguments under "tab" and kept in the tab field. switchTab,
     * goGameDetail and the reply callbacks compare against them.
     */
    public static final int TAB_Gift = 1;
    public static final int TAB_FIRST_RECHARGE = 2;
    public static final int TAB_CPS_GIFT = 3;
    public static final int TAB_DISCOUNT_GIFT = 4;

    /**
     * Currently selected tab. It starts as TAB_Gift, is replaced by the argument in bindView and
     * by every switchTab call, and is read by the callbacks to reject stale replies.
     */
    private int tab = TAB_Gift;

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @Bind(R.id.recyclerView2)
    RecyclerView mRecyclerView2;
    /**
     * mAdapter backs mRecyclerView for the game, CPS and discount tabs. mAdapter2 backs
     * mRecyclerView2 and holds first-recharge records only.
     */
    private BaseRecyclerAdapter mAdapter;
    private BaseRecyclerAdapter mAdapter2;

    @Bind(R.id.iv_no_data)
    ImageView iv_no_data;

    @Bind(R.id.layout_no_data)
    View layoutNoData;

    @Bind(R.id.rg_server)
    RadioGroup rgServer;
    @Bind(R.id.tab_game_gift)
    RadioButton tabGameGift;
    @Bind(R.id.tab_my_first_recharge)
    RadioButton tabMyFirstRecharge;
    @Bind(R.id.tab_cps_gift)
    RadioButton tabCpsGift;
    @Bind(R.id.tab_discount_gift)
    RadioButton tabDiscountGift;

    /**
     * Packs the starting tab into the arguments, and bindView reads it back with TAB_Gift as the
     * default. A value outside 1 to 4 matches no branch in bindView, so no tab is selected and
     * nothing is loaded.
     */
    public static MyGiftFragment newInstance(int tab) {
        MyGiftFragment fragment = new MyGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tab", tab);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getBaseFragmentTag() {
        return "我的礼包";
    }

    @OnClick({R.id.tab_game_gift, R.id.tab_my_first_recharge, R.id.tab_cps_gift, R.id.tab_discount_gift})
    public void switchTab(View v) {
        switch (v.getId()) {
            case R.id.tab_game_gift:
                tab = TAB_Gift;
                getMyGiftInfo();
                // Game gifts show in the shared first list, and the second list is hidden.
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView2.setVisibility(View.GONE);
                break;
            case R.id.tab_my_first_recharge:
                tab = TAB_FIRST_RECHARGE;
                getMyFirstRecharge();
                // Only first-recharge records use the second list.
                mRecyclerView.setVisibility(View.GONE);
                mRecyclerView2.setVisibility(View.VISIBLE);
                break;
            case R.id.tab_cps_gift:
                tab = TAB_CPS_GIFT;
                getCpsGiftInfo();
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView2.setVisibility(View.GONE);
                break;
            case R.id.tab_discount_gift:
                tab = TAB_DISCOUNT_GIFT;
                getDiscountGiftInfo();
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView2.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // There is no presenter; the fragment calls HttpApiHolder directly.
        return null;
    }

    public int getTab() {
        return tab;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {

        initActionBackBarAndTitle("我的礼包");

        // initList must come first, because the tab selection below starts a fetch whose reply
        // calls clear and addAll on the adapters.
        initList();

        // Without arguments the field keeps its TAB_Gift default.
        if (getArguments() != null) {
            tab = getArguments().getInt("tab", TAB_Gift);
        }

        if (tab == TAB_Gift) {
            doDefault();
        } else if (tab == TAB_FIRST_RECHARGE) {
            checkFirstRecharge();
        } else if (tab == TAB_CPS_GIFT) {
            cpsGift();
        } else if (tab == TAB_DISCOUNT_GIFT) {
            discountGift();
        }

        setTabView();
        // Whatever setTabView chose, these lines leave only the game-gift and discount tabs
        // visible. The backgrounds set there stay.
        tabGameGift.setVisibility(View.VISIBLE);
        tabDiscountGift.setVisibility(View.VISIBLE);
        tabCpsGift.setVisibility(View.GONE);
        tabMyFirstRecharge.setVisibility(View.GONE);
    }

    private void setTabView() {
        // With CPS present, the CPS tab takes the right-end background and first-recharge takes
        // the middle one. Without CPS, first-recharge takes the right-end background.
        if (ConstantValue.isContainsCps) {
            tabCpsGift.setVisibility(View.VISIBLE);
            tabCpsGift.setBackgroundResource(R.drawable.tab_button_right_bg_selector);
            tabMyFirstRecharge.setBackgroundResource(R.drawable.tab_button_center_bg_selector);
        } else {
            tabCpsGift.setVisibility(View.GONE);
            tabMyFirstRecharge.setBackgroundResource(R.drawable.tab_button_right_bg_selector);
        }
    }

    private void doDefault() {
        // check only updates the radio group's visible selection and fires no click, so switchTab
        // is called directly to load data.
        rgServer.check(R.id.tab_game_gift);
        switchTab(tabGameGift);
    }

    private void checkFirstRecharge() {
        rgServer.check(R.id.tab_my_first_recharge);
        switchTab(tabMyFirstRecharge);
    }

    private void cpsGift() {
        rgServer.check(R.id.tab_cps_gift);
        switchTab(tabCpsGift);
    }

    private void discountGift() {
        rgServer.check(R.id.tab_discount_gift);
        switchTab(tabDiscountGift);
    }

    private void initList() {
        // Both lists start empty, and only the reply callbacks add items. Each adapter holds this
        // fragment under tag_first and builds rows with MyGiftHolder or MyFirstRechargeHolder.
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        List<String> list = new ArrayList<String>();
        mAdapter = new BaseRecyclerAdapter<>(list, R.layout.item_my_gift, MyGiftHolder.class)
                .setTag(R.id.tag_first, this);
        mRecyclerView.setAdapter(mAdapter);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(_mActivity);
        mRecyclerView2.setLayoutManager(layoutManager2);
        List<String> list2 = new ArrayList<String>();
        mAdapter2 = new BaseRecyclerAdapter<>(list2, R.layout.item_my_first_recharge, MyFirstRechargeHolder.class)
                .setTag(R.id.tag_first, this);
        mRecyclerView2.setAdapter(mAdapter2);
    }

    @Override
    public void goGameDetail(String gameid) {
        // The game-gift tab opens the normal game detail and the CPS tab opens the CPS detail. On
        // the discount and first-recharge tabs nothing happens.
        if (tab == TAB_Gift) {
            GameDetailActivity.newInstance(_mActivity, gameid);
        } else if (tab == TAB_CPS_GIFT) {
            CpsGameDetailActivity.newInstance(_mActivity, gameid);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_my_gift;
    }

    private void setEmptyImage(BaseRecyclerAdapter adapter) {
        // A null adapter leaves the placeholder as it is. Example: after a reply with an empty
        // list, getItemCount is 0, so the no-data layout shows with the no-gift image; with 3
        // items it is hidden.
        if (adapter != null) {
            if (adapter.getItemCount() == 0) {
                layoutNoData.setVisibility(View.VISIBLE);
                iv_no_data.setImageResource(R.mipmap.ic_no_my_gift);
            } else {
                layoutNoData.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Created on first use and reused afterwards, together with the four text views below.
     */
    private CommonDialog firstChargeUsageDialog;

    public void showFirstChargeUsageDialog(String username, String gamename, String total) {
        // The first call inflates the dialog at full screen width and wrapped height, centered,
        // finds its text views and wires the button to dismiss it. Later calls skip all that and
        // only refill the three texts before showing. username, gamename and total fill the first
        // text's format arguments; gamename alone fills the other two.
        if (firstChargeUsageDialog == null) {
            firstChargeUsageDialog = new CommonDialog(_mActivity,
                    LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_game_first_charge_3, null),
                    ScreenUtils.getScreenWidth(_mActivity), ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);

            mTvText1 = (TextView) firstChargeUsageDialog.findViewById(R.id.tv_text_1);
            mTvText3 = (TextView) firstChargeUsageDialog.findViewById(R.id.tv_text_3);
            mTvTextTips = (TextView) firstChargeUsageDialog.findViewById(R.id.tv_text_tips);
            mTvButton = (TextView) firstChargeUsageDialog.findViewById(R.id.tv_button);
            mTvButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check means a tap on a dialog that is no longer showing does not call
                    // dismiss again.
                    if (firstChargeUsageDialog != null && firstChargeUsageDialog.isShowing()) {
                        firstChargeUsageDialog.dismiss();
                    }
                }
            });
        }
        mTvText1.setText(getResources().getString(R.string.string_first_charge_list_1, username, gamename, total));
        mTvText3.setText(getResources().getString(R.string.string_first_charge_list_3, gamename));
        mTvTextTips.setText(getResources().getString(R.string.string_first_charge_list_tip, gamename));

        firstChargeUsageDialog.show();
    }

    /**
     * Found once when the dialog is created, so they are set only after the first
     * showFirstChargeUsageDialog call.
     */
    private TextView mTvText1;
    private TextView mTvText3;
    private TextView mTvTextTips;
    private TextView mTvButton;

    /**
     * setEmptyImage runs first so the placeholder matches whatever the adapter holds before the
     * reply. It may still hold another tab's items, since three tabs share mAdapter. With no
     * logged-in user no request is sent and the list stays as it is. A reply that comes after the
     * user has left its tab is dropped, so it cannot fill the list or placeholder of another tab.
     */
    private void getMyGiftInfo() {
        setEmptyImage(mAdapter);
        if (tab == TAB_Gift) {
            UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
            if (userInfoBean != null) {
                HttpApiHolder.getInstance().getUserCard(this,
                        userInfoBean.getUsername(), userInfoBean.getToken(), new DataCallBack() {
                            @Override
                            public void onData(String data) {
                                if (tab != TAB_Gift) {
                                    return;
                                }
                                // The TypeToken subclass keeps the generic element type, so Gson
                                // builds CardInfoBean objects instead of generic maps.
                                Type type = new TypeToken<BaseBean<List<CardInfoBean>>>() {
                                }.getType();
                                Gson gson = new Gson();
                                BaseBean<List<CardInfoBean>> baseBean = gson.fromJson(data, type);
                                // A successful reply replaces the list, and a null data field
                                // leaves it empty, which setEmptyImage below turns into the
                                // placeholder. A failed reply only shows the server message and
                                // keeps the old items.
                                if (baseBean.isStateOK()) {
                                    mAdapter.clear();
                                    if (baseBean.getData() != null) {
                                        mAdapter.addAll(baseBean.getData());
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    UIHelper.showToast(baseBean.getMsg());
                                }
                                setEmptyImage(mAdapter);
                            }
                        });
            }
        }
    }

    private void getMyFirstRecharge() {
        // Follows the flow of getMyGiftInfo but on the second list and adapter, so its placeholder
        // check reflects first-recharge records only.
        setEmptyImage(mAdapter2);
        if (tab == TAB_FIRST_RECHARGE) {
            UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
            if (userInfoBean != null) {
                HttpApiHolder.getInstance().getGameFirstRechargeList(this,
                        userInfoBean.getUsername(), userInfoBean.getToken(), new DataCallBack() {
                            @Override
                            public void onData(String data) {
                                // A reply arriving after the user has switched tabs is dropped, so
                                // it cannot overwrite another tab's list.
                                if (tab != TAB_FIRST_RECHARGE) {
                                    return;
                                }
                                // Parsed as FirstRechargeBean rows for the second adapter.
                                Type type = new TypeToken<BaseBean<List<FirstRechargeBean>>>() {
                                }.getType();
                                Gson gson = new Gson();
                                BaseBean<List<FirstRechargeBean>> baseBean = gson.fromJson(data, type);
                                if (baseBean.isStateOK()) {
                                    mAdapter2.clear();
                                    if (baseBean.getData() != null) {
                                        mAdapter2.addAll(baseBean.getData());
                                    }
                                    mAdapter2.notifyDataSetChanged();
                                } else {
                                    UIHelper.showToast(baseBean.getMsg());
                                }
                                setEmptyImage(mAdapter2);
                            }
                        });
            }
        }
    }

    private void getCpsGiftInfo() {
        // Same order as getMyGiftInfo: the placeholder check comes first, then a request is sent
        // only for a logged-in user.
        setEmptyImage(mAdapter);
        if (tab == TAB_CPS_GIFT) {
            UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
            if (userInfoBean != null) {
                // myCpsGift fills the same shared adapter as the game and discount tabs.
                HttpApiHolder.getInstance().myCpsGift(this, userInfoBean.getUsername(), userInfoBean.getToken(),
                        new DataCallBack() {
                            @Override
                            public void onData(String data) {
                                // Stale replies are discarded here as in the other tabs.
                                if (tab != TAB_CPS_GIFT) {
                                    return;
                                }
                                Type type = new TypeToken<BaseBean<List<CardInfoBean>>>() {
                                }.getType();
                                Gson gson = new Gson();
                                BaseBean<List<CardInfoBean>> baseBean = gson.fromJson(data, type);
                                if (baseBean.isStateOK()) {
                                    mAdapter.clear();
                                    if (baseBean.getData() != null) {
                                        mAdapter.addAll(baseBean.getData());
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    UIHelper.showToast(baseBean.getMsg());
                                }
                                setEmptyImage(mAdapter);
                            }
                        });
            }
        }
    }

    private void getDiscountGiftInfo() {
        // Uses the shared first adapter, so until the reply arrives the placeholder reflects
        // whatever that adapter still holds.
        setEmptyImage(mAdapter);
        if (tab == TAB_DISCOUNT_GIFT) {
            UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
            if (userInfoBean != null) {
                HttpApiHolder.getInstance().getUserDiscountCard(this, userInfoBean.getUsername(), userInfoBean.getToken(),
                        new DataCallBack() {
                            @Override
                            public void onData(String data) {
                                // Only the discount tab may apply this reply.
                                if (tab != TAB_DISCOUNT_GIFT) {
                                    return;
                                }
                                Type type = new TypeToken<BaseBean<List<CardInfoBean>>>() {
                                }.getType();
                                Gson gson = new Gson();
                                BaseBean<List<CardInfoBean>> baseBean = gson.fromJson(data, type);
                                // The same replace-or-toast handling as the other card tabs
                                // applies, and the placeholder is then recomputed from the result.
                                if (baseBean.isStateOK()) {
                                    mAdapter.clear();
                                    if (baseBean.getData() != null) {
                                        mAdapter.addAll(baseBean.getData());
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    UIHelper.showToast(baseBean.getMsg());
                                }
                                setEmptyImage(mAdapter);
                            }
                        });
            }
        }
    }
}
