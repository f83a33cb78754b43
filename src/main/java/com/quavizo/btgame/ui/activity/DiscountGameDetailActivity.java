/*
 * Shows a discounted game's details: it fills the header, up to two server entries and the
 * discount text from a GameInfoBean, and toggles between an info pane and a gift pane.
 * setGameDetailViews overrides a superclass hook and calls up to it before filling its own views.
 * Those view fields are assigned only in initViews, run from bindView, so they stay null until
 * bindView has run. Clicks reach switchTab and toDiscountRule through the generated ViewBinder.
 */
package com.quavizo.btgame.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.github.jdsjlzx.BaseRecyclerAdapter;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.ui.fragment.StrategyDiscountFragment;
import com.quavizo.btgame.ui.holder.GameServerHolder;
import com.quavizo.btgame.utils.glide.GlideLoadHelper;
import com.quavizo.btgame.widget.imageview.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 折扣游戏详情
 */

public class DiscountGameDetailActivity extends AbstractGameDownloadActivity {


    public static int DiscountGameDetailActivity_ResultCode = 0x123456;

    /**
     * Starts the screen with startActivityForResult, so the caller's onActivityResult gets
     * requestCode back; the game id travels in the "gameid" extra.
     */
    public static void newInstance(Activity activity, String gameid, int requestCode) {
        Intent intent = new Intent(activity, DiscountGameDetailActivity.class);
        intent.putExtra("gameid", gameid);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same launch and extra as the overload above, but no result is expected.
     */
    public static void newInstance(Activity activity, String gameid) {
        Intent intent = new Intent(activity, DiscountGameDetailActivity.class);
        intent.putExtra("gameid", gameid);
        activity.startActivity(intent);
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // game_type is set after super.onCreate returns, so superclass code that reads it during
        // super.onCreate still sees its earlier value.
        game_type = "2";


    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // The title starts empty; setGameDetailViews later sets it to the game name.
        initActionBackBarAndTitle("");
        initViews();
        setHideInfo();
    }

    private void initViews() {

        mGameIconIV = (RoundImageView) findViewById(R.id.gameIconIV);
        mTvGameName = (TextView) findViewById(R.id.tv_game_name);
        mTvGameType = (TextView) findViewById(R.id.tv_game_type);
        mTvGameSize = (TextView) findViewById(R.id.tv_game_size);
        mTvGameDes = (TextView) findViewById(R.id.tv_game_des);
        mTvGameDiscount = (TextView) findViewById(R.id.tv_game_discount);
        mRecyclerViewServer = (RecyclerView) findViewById(R.id.recyclerView_server);


        mTvGameInfo = (TextView) findViewById(R.id.tv_game_info);
        mLineTab1 = findViewById(R.id.line_tab_1);

        mTvGameGift = (TextView) findViewById(R.id.tv_game_gift);
        mLineTab2 = findViewById(R.id.line_tab_2);

        mFlBtInfo = (FrameLayout) findViewById(R.id.fl_bt_info);
        mFlGift = (FrameLayout) findViewById(R.id.fl_gift);
    }

    @Override
    protected void setGameDetailViews(GameInfoBean data) {
        // Null data leaves every view unchanged.
        if (data != null) {
            super.setGameDetailViews(data);

            GlideLoadHelper.getInstance().loadDiscountPortrait(data.getGameicon(), mGameIconIV);

            setTitle(data.getGamename());

            // Only the first two servers are kept. Five servers give [s0, s1] and a two-column
            // grid, one server gives one column, so each shown server fills one column of a single
            // row.
            if (data.getServerlist() != null) {
                List<GameInfoBean.ServerlistBean> list = new ArrayList<>();
                if (data.getServerlist().size() > 2) {
                    list.add(data.getServerlist().get(0));
                    list.add(data.getServerlist().get(1));
                } else {
                    list.addAll(data.getServerlist());
                }

                // span count must be at least 1, even for an empty server list
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, Math.max(1, list.size()));
                mRecyclerViewServer.setLayoutManager(gridLayoutManager);
                // A new adapter is built on every call, replacing any earlier one;
                // GameServerHolder binds each item into item_game_server.
                mServerAdapter = new BaseRecyclerAdapter<GameInfoBean.ServerlistBean>(list, R.layout.item_game_server, GameServerHolder.class);
                mRecyclerViewServer.setAdapter(mServerAdapter);
            }
            mTvGameName.setText(data.getGamename());
            mTvGameType.setText(data.getGenre_name());
            // The size is shown as apksize's string form with "M" appended.
            mTvGameSize.setText(data.getApksize() + "M");
            mTvGameDes.setText(data.getGame_intro());
            mTvGameDiscount.setText(data.getDiscount());
        }

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_discount_game_detail;
    }


    /**
     * Tab headers, underlines and panes toggled by switchTab; all are assigned in initViews.
     */
    private TextView mTvGameInfo, mTvGameGift;
    private View mLineTab1, mLineTab2;
    private FrameLayout mFlBtInfo, mFlGift;

    /**
     * btgm 折扣游戏详情
     */
    private RoundImageView mGameIconIV;
    private TextView mTvGameName;
    private TextView mTvGameDes;
    private TextView mTvGameDiscount;
    private TextView mTvGameType;
    private TextView mTvGameSize;

    private RecyclerView mRecyclerViewServer;
    BaseRecyclerAdapter mServerAdapter;


    /**
     * For the chosen tab, its underline and pane are shown, and the other tab's pair is hidden.
     * Any other id does nothing.
     */
    @OnClick({R.id.tv_game_info, R.id.tv_game_gift})
    public void switchTab(View view) {
        switch (view.getId()) {
            case R.id.tv_game_info:
                mLineTab1.setVisibility(View.VISIBLE);
                mLineTab2.setVisibility(View.GONE);
                mFlBtInfo.setVisibility(View.VISIBLE);
                mFlGift.setVisibility(View.GONE);
                break;
            case R.id.tv_game_gift:
                mLineTab1.setVisibility(View.GONE);
                mLineTab2.setVisibility(View.VISIBLE);
                mFlBtInfo.setVisibility(View.GONE);
                mFlGift.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.ll_rule)
    public void toDiscountRule() {
        // Opens the discount rules as a StrategyDiscountFragment hosted in FragmentHolderActivity.
        FragmentHolderActivity.startFragmentInActivity(this, new StrategyDiscountFragment());
    }
}
