/*
 * Lists the gift packs of one game and lets the user view a pack's details or claim one. bindView
 * reads gameid and game_type and sets up a RecyclerView whose adapter carries this fragment under
 * tag_first, so each GiftHolder can call back showGiftDetail and getCard; it then loads the list.
 * getGiftList fetches the game info and replaces the adapter content with its card list. getCard
 * requires a login and a bound phone number, then requests a card code and shows it in a dialog
 * with copy and my-gifts actions. After a successful claim the list is reloaded.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.BaseRecyclerAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.holder.GiftHolder;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.Utils;
import com.quavizo.btgame.utils.utilcode.ScreenUtils;
import com.quavizo.btgame.utils.utilcode.SizeUtils;
import com.quavizo.btgame.widget.CommonDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏礼包列表：查看礼包详情、领取礼包（需登录并绑定手机）。
 */
public class GameGiftFragment extends BaseFragment {

    private String gameid;
    /**
     * Compared with "2" in showGiftDialog to choose which MyGiftFragment tab opens;
     * GameDetailFragment passes "1".
     */
    private String game_type;

    private RecyclerView mGiftRecyclerView;
    private ImageView mIvNoDataGift;
    /**
     * Package-visible adapter used by the initial setup, each reload and the empty-state check.
     */
    BaseRecyclerAdapter<GameInfoBean.CardlistBean> mGiftAdapter;

    public static GameGiftFragment newInstance(String gameid, String game_type) {
        GameGiftFragment fragment = new GameGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameid", gameid);
        bundle.putString("game_type", game_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getBaseFragmentTag() {
        return "游戏礼包";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_game_gift;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        if (getArguments() != null) {
            gameid = getArguments().getString("gameid");
            game_type = getArguments().getString("game_type");
        }
        mGiftRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_gift);
        mIvNoDataGift = (ImageView) findViewById(R.id.iv_no_data_gift);

        mGiftRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        List<GameInfoBean.CardlistBean> list = new ArrayList<>();
        // GiftHolder通过tag_first回调showGiftDetail/getCard
        mGiftAdapter = new BaseRecyclerAdapter<>(list, R.layout.item_gift, GiftHolder.class)
                .setTag(R.id.tag_first, this);
        mGiftRecyclerView.setAdapter(mGiftAdapter);

        getGiftList();
    }

    private void getGiftList() {
        // With no gameid, no request is made and the list stays empty, with no toast.
        if (TextUtils.isEmpty(gameid)) {
            return;
        }
        HttpApiHolder.getInstance().getGameInfo(this, gameid, "1", "1", "1", new DataCallBack() {
            @Override
            public void onData(String json) {
                Type type = new TypeToken<BaseBean<GameInfoBean>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<GameInfoBean> data = gson.fromJson(json, type);
                if (data.isStateOK() && data.getData() != null) {
                    // The whole list is replaced on each load, so a reload after a claim shows the
                    // current stock without duplicates.
                    mGiftAdapter.clear();
                    if (data.getData().getCardlist() != null) {
                        mGiftAdapter.addAll(data.getData().getCardlist());
                    }
                    mGiftAdapter.notifyDataSetChanged();
                    // The empty image shows when the card list is null or empty; a null cardlist,
                    // for example, leaves 0 items and the image visible.
                    mIvNoDataGift.setVisibility(mGiftAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    UIHelper.showToast(data.getMsg());
                }
            }
        });
    }

    /**
     * Created on the first detail request and reused afterwards; only its three text fields change
     * from card to card.
     */
    CommonDialog cardDetailDialog;
    private TextView tvGiftContent;
    private TextView tvGiftUsage;
    private TextView tvGiftTime;

    public void showGiftDetail(GameInfoBean.CardlistBean cardlistBean) {
        if (cardDetailDialog == null) {
            // The dialog is 24dp narrower than the screen and as tall as its content; all three
            // dialogs here use the same sizing.
            cardDetailDialog = new CommonDialog(_mActivity
                    , LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_gift_detail, null)
                    , ScreenUtils.getScreenWidth(_mActivity) - SizeUtils.dp2px(_mActivity, 24f)
                    , ViewGroup.LayoutParams.WRAP_CONTENT
                    , Gravity.CENTER);
            // Taps outside the dialog do not close it; only tv_close does.
            cardDetailDialog.setCanceledOnTouchOutside(false);
            tvGiftContent = (TextView) cardDetailDialog.findViewById(R.id.tv_gift_content);
            tvGiftUsage = (TextView) cardDetailDialog.findViewById(R.id.tv_gift_usage);
            tvGiftTime = (TextView) cardDetailDialog.findViewById(R.id.tv_gift_time);
            cardDetailDialog.findViewById(R.id.tv_close).setOnClickListener(v -> {
                if (cardDetailDialog != null && cardDetailDialog.isShowing()) {
                    cardDetailDialog.dismiss();
                }
            });
        }
        tvGiftContent.setText(cardlistBean.getCardcontent());
        // A null or empty usage or validity text falls back to a fixed default, so neither field
        // is shown empty.
        tvGiftUsage.setText(!TextUtils.isEmpty(cardlistBean.getCardusage()) ? cardlistBean.getCardusage() : "请在游戏内兑换使用");
        tvGiftTime.setText(!TextUtils.isEmpty(cardlistBean.getYouxiaoqi()) ? cardlistBean.getYouxiaoqi() : "无限制");
        cardDetailDialog.show();
    }

    public void getCard(String cardid) {
        // Login is checked before the stored user is read, and only a logged-in user is then asked
        // for a phone number.
        if (!checkLogin()) {
            return;
        }
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        // A user without a bound phone gets the bind prompt, and no claim request is sent.
        if (TextUtils.isEmpty(userInfoBean.getMob())) {
            showBindPhoneDialogTips();
            return;
        }
        HttpApiHolder.getInstance().getCardInfo(this, userInfoBean.getUsername(), userInfoBean.getToken(), cardid, gameid, new DataCallBack() {
            @Override
            public void onData(String json) {
                Type type = new TypeToken<BaseBean<CardInfo>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<CardInfo> baseBean = gson.fromJson(json, type);
                if (baseBean.isStateOK() && baseBean.getData() != null) {
                    // The list is reloaded after a successful claim, so the remaining stock
                    // matches the server.
                    showGiftDialog(baseBean.getData().getCard());
                    //刷新礼包库存
                    getGiftList();
                } else {
                    UIHelper.showToast(baseBean.getMsg());
                }
            }
        });
    }

    private void showGiftDialog(String card) {
        // A new dialog is built for every claim, because the code text and the copy action are
        // bound to this particular code.
        CommonDialog cardDialog = new CommonDialog(_mActivity
                , LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_card, null)
                , ScreenUtils.getScreenWidth(_mActivity) - SizeUtils.dp2px(_mActivity, 24f)
                , ViewGroup.LayoutParams.WRAP_CONTENT
                , Gravity.CENTER);
        cardDialog.setCanceledOnTouchOutside(false);
        TextView cardCode = (TextView) cardDialog.findViewById(R.id.card_code);
        cardCode.setText(card);

        cardDialog.findViewById(R.id.tv_gift).setOnClickListener(v -> {
            if (cardDialog.isShowing()) {
                cardDialog.dismiss();
            }
            // A game_type of "2" opens MyGiftFragment on its discount-gift tab; any other value,
            // including null, opens the default tab.
            if ("2".equals(game_type)) {
                FragmentHolderActivity.startFragmentInActivity(_mActivity, MyGiftFragment.newInstance(MyGiftFragment.TAB_DISCOUNT_GIFT));
            } else {
                FragmentHolderActivity.startFragmentInActivity(_mActivity, new MyGiftFragment());
            }
        });
        cardDialog.findViewById(R.id.tv_copy).setOnClickListener(v -> {
            // The toast appears only when copyString reports success.
            if (Utils.copyString(_mActivity, card)) {
                UIHelper.showToast("礼包码已复制");
            }
        });
        cardDialog.findViewById(R.id.tv_close).setOnClickListener(v -> {
            if (cardDialog.isShowing()) {
                cardDialog.dismiss();
            }
        });
        cardDialog.show();
    }

    /**
     * Built once on first use and reused afterwards. Both buttons close it, and confirm also opens
     * the bind-phone page in a holder activity.
     */
    CommonDialog bindPhoneDialog;

    private void showBindPhoneDialogTips() {
        if (bindPhoneDialog == null) {
            bindPhoneDialog = new CommonDialog(_mActivity
                    , LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_bind_phone_tips, null)
                    , ScreenUtils.getScreenWidth(_mActivity) - SizeUtils.dp2px(_mActivity, 24f)
                    , ViewGroup.LayoutParams.WRAP_CONTENT
                    , Gravity.CENTER);
            Button btnCancel = (Button) bindPhoneDialog.findViewById(R.id.btn_cancel);
            Button btnConfirm = (Button) bindPhoneDialog.findViewById(R.id.btn_confirm);
            btnCancel.setOnClickListener(v -> {
                if (bindPhoneDialog.isShowing()) {
                    bindPhoneDialog.dismiss();
                }
            });
            btnConfirm.setOnClickListener(v -> {
                if (bindPhoneDialog.isShowing()) {
                    bindPhoneDialog.dismiss();
                }
                FragmentHolderActivity.startFragmentInActivity(_mActivity, BindPhoneFragment.newInstance(false, ""));
            });
        }
        bindPhoneDialog.show();
    }

    /**
     * Gson target for the claim response's data; only the card field is read.
     */
    class CardInfo {
        private String card;

        public String getCard() {
            return card;
        }

        public void setCard(String card) {
            this.card = card;
        }
    }
}
