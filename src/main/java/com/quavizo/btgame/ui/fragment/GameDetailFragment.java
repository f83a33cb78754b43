/*
 * Shows one game's details inside the current page stack, with an info tab and a gift tab. The
 * info tab holds the icon, name, genre, size, three screenshots, the description and a list of
 * activity and news links. bindView reads gameid and isShowGift from the arguments, wires the
 * views, selects the starting tab and requests the game info; setViewValue then fills the views
 * and the screenshot URL list. The gift tab's content is a GameGiftFragment that is created the
 * first time that tab is shown and kept as a child afterwards. Screenshot taps and activity rows
 * open pages in the same stack, while the download button goes to GameDetailActivity.
 */
package com.quavizo.btgame.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.model.bean.NewActivityInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.activity.GameDetailActivity;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.glide.GlideLoadHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 游戏详情（页面栈内的版本）：游戏信息、截图、资讯与活动、礼包。
 * isShowGift为true时直接显示礼包页。资讯和活动在本栈中打开ActivityInfoFragment，
 * 其中“游戏详情”按钮发现上一页是本页时直接返回。
 */
public class GameDetailFragment extends BaseFragment {

    private String gameid;
    private boolean isShowGift;

    private ImageView ivGameIcon;
    private TextView tvGameName;
    private TextView tvGameType;
    private TextView tvGameSize;
    private TextView tvDownload;
    private TextView tvTabInfo;
    private TextView tvTabGift;
    private ScrollView svInfo;
    private View flGift;
    private LinearLayout llActivity;
    private ImageView ivDes1;
    private ImageView ivDes2;
    private ImageView ivDes3;
    private TextView tvDes;

    /**
     * Screenshot URLs in display order, index 0 to 2, handed to PictureFragment; the list is empty
     * until the game info arrives.
     */
    private ArrayList<String> mUrls = new ArrayList<>();
    /**
     * Null until the gift tab is first selected; after that the same child is reused, so switching
     * tabs never adds it again.
     */
    private GameGiftFragment giftFragment;

    /**
     * The argument keys must match the ones read back in bindView.
     */
    public static GameDetailFragment newInstance(String gameid, boolean isShowGift) {
        GameDetailFragment fragment = new GameDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameid", gameid);
        bundle.putBoolean("isShowGift", isShowGift);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getBaseFragmentTag() {
        return "游戏详情";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_game_detail;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // Without arguments, gameid stays null and getGameInfo stops with a toast, while
        // isShowGift stays false.
        if (getArguments() != null) {
            gameid = getArguments().getString("gameid");
            isShowGift = getArguments().getBoolean("isShowGift");
        }
        initActionBackBarAndTitle("游戏详情");
        // initViews has to run before switchTab, because switchTab writes to the tab labels and
        // containers that initViews looks up.
        initViews();
        switchTab(isShowGift);
        getGameInfo();
    }

    private void initViews() {
        ivGameIcon = (ImageView) findViewById(R.id.iv_game_icon);
        tvGameName = (TextView) findViewById(R.id.tv_game_name);
        tvGameType = (TextView) findViewById(R.id.tv_game_type);
        tvGameSize = (TextView) findViewById(R.id.tv_game_size);
        tvDownload = (TextView) findViewById(R.id.tv_download);
        tvTabInfo = (TextView) findViewById(R.id.tv_tab_info);
        tvTabGift = (TextView) findViewById(R.id.tv_tab_gift);
        svInfo = (ScrollView) findViewById(R.id.sv_info);
        flGift = findViewById(R.id.fl_gift);
        llActivity = (LinearLayout) findViewById(R.id.ll_activity);
        ivDes1 = (ImageView) findViewById(R.id.iv_des_1);
        ivDes2 = (ImageView) findViewById(R.id.iv_des_2);
        ivDes3 = (ImageView) findViewById(R.id.iv_des_3);
        tvDes = (TextView) findViewById(R.id.tv_des);

        tvTabInfo.setOnClickListener(v -> switchTab(false));
        tvTabGift.setOnClickListener(v -> switchTab(true));
        // 下载在完整的游戏详情页中进行
        tvDownload.setOnClickListener(v -> GameDetailActivity.newInstance(_mActivity, gameid));

        // One listener serves all three screenshots: iv_des_2 maps to index 1, iv_des_3 to index 2
        // and any other view to 0, so tapping the third image opens the viewer at the third URL.
        View.OnClickListener imageListener = v -> {
            int position = 0;
            if (v.getId() == R.id.iv_des_2) {
                position = 1;
            } else if (v.getId() == R.id.iv_des_3) {
                position = 2;
            }
            // Taps made before the game info has loaded do nothing, because the URL list is still
            // empty.
            if (!mUrls.isEmpty()) {
                start(PictureFragment.newInstance(mUrls, position, "1"));
            }
        };
        ivDes1.setOnClickListener(imageListener);
        ivDes2.setOnClickListener(imageListener);
        ivDes3.setOnClickListener(imageListener);
    }

    private void switchTab(boolean gift) {
        // The selected tab label turns blue and the other turns dark grey; the scroll view and the
        // gift container swap visibility the same way.
        tvTabInfo.setTextColor(Color.parseColor(gift ? "#333333" : "#3F9CFF"));
        tvTabGift.setTextColor(Color.parseColor(gift ? "#3F9CFF" : "#333333"));
        svInfo.setVisibility(gift ? View.GONE : View.VISIBLE);
        flGift.setVisibility(gift ? View.VISIBLE : View.GONE);
        if (gift && giftFragment == null) {
            giftFragment = GameGiftFragment.newInstance(gameid, "1");
            // The child is added to fl_gift through the child fragment manager, so its lifetime
            // follows this fragment.
            getChildFragmentManager().beginTransaction().add(R.id.fl_gift, giftFragment).commit();
        }
    }

    private void getGameInfo() {
        if (TextUtils.isEmpty(gameid)) {
            UIHelper.showToast("未知gameid");
            return;
        }
        // The three "1" arguments are the same values that GameGiftFragment sends for the same
        // request.
        HttpApiHolder.getInstance().getGameInfo(this, gameid, "1", "1", "1", new DataCallBack() {
            @Override
            public void onData(String json) {
                Type type = new TypeToken<BaseBean<GameInfoBean>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<GameInfoBean> data = gson.fromJson(json, type);
                if (data.isStateOK() && data.getData() != null) {
                    setViewValue(data.getData());
                } else {
                    UIHelper.showToast(data.getMsg());
                }
            }
        });
    }

    private void setViewValue(GameInfoBean data) {
        // The page title is replaced by the game's name once the data arrives.
        setTitle(data.getGamename());
        GlideLoadHelper.getInstance().loadBTPortrait(data.getGameicon(), ivGameIcon);
        tvGameName.setText(data.getGamename());
        tvGameType.setText(data.getGenre_name());
        // The size is shown with an M suffix, so an apksize of 120 gives "120M".
        tvGameSize.setText(data.getApksize() + "M");
        tvDes.setText(data.getGamedes());

        // The list is cleared first, so a reload keeps exactly three entries, one per screenshot
        // slot, even when some URLs are empty.
        mUrls.clear();
        mUrls.add(data.getGameshoot1());
        mUrls.add(data.getGameshoot2());
        mUrls.add(data.getGameshoot3());
        loadShoot(data.getGameshoot1(), ivDes1);
        loadShoot(data.getGameshoot2(), ivDes2);
        loadShoot(data.getGameshoot3(), ivDes3);

        //资讯与活动
        llActivity.removeAllViews();
        // Two fixed rows, latest activity and VIP info, come first, then one row per news item. A
        // missing bean or a null news list adds no row.
        addActivityRow("最新活动", data.getZuixinhuodong());
        addActivityRow("VIP特权", data.getVipjieshao());
        if (data.getNewslist() != null) {
            for (GameInfoBean.NewslistBean newslistBean : data.getNewslist()) {
                addActivityRow("资讯", newslistBean.getId(), newslistBean.getTitle());
            }
        }
    }

    private void loadShoot(String url, ImageView imageView) {
        // An empty URL shows the placeholder directly instead of requesting an image.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).load(url).placeholder(R.mipmap.ic_placeholder_vertical).into(imageView);
        } else {
            imageView.setImageResource(R.mipmap.ic_placeholder_vertical);
        }
    }

    private void addActivityRow(String label, NewActivityInfoBean bean) {
        if (bean != null) {
            addActivityRow(label, bean.getId(), bean.getTitle());
        }
    }

    private void addActivityRow(String label, String id, String title) {
        TextView row = new TextView(_mActivity);
        // The label is wrapped in brackets before the title; a null title leaves only the label,
        // as in "【资讯】".
        row.setText("【" + label + "】" + (title == null ? "" : title));
        row.setTextColor(Color.parseColor("#333333"));
        row.setTextSize(14);
        row.setSingleLine(true);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Padding is given in raw pixels, not dp.
        row.setPadding(0, 16, 0, 16);
        // Each row captures its own id, so tapping it opens that item's ActivityInfoFragment in
        // this stack.
        row.setOnClickListener(v -> start(ActivityInfoFragment.newInstance(id)));
        llActivity.addView(row);
    }
}
