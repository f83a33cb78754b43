/*
 * Shows a game's activity detail page built entirely from the fragment's argument Bundle: the game
 * header, an optional activity time row, and HTML content in a WebView. bindView first looks up
 * every view and then fills them from the arguments, so initViews must run before setViewValue.
 * The "gamecategory" argument sets the isOther flag. That flag picks the button's icon and label,
 * and it also picks which fragment doClick opens. No presenter is used.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.utils.glide.GlideLoadHelper;
import com.quavizo.btgame.widget.imageview.RoundImageView;

public class GameActivitiesFragment extends BaseFragment {

    private RoundImageView ivGameImage;
    private TextView tvGameName;
    private TextView tvGameType;
    private TextView tvGameSize;
    private TextView tvGameRate;
    private TextView tvApplyReward;
    private TextView tvTitle;
    private TextView tvTime;
    private WebView tvContent;
    private ImageView ivIcon;
    private View llActivityTime;

    /**
     * Written only in setViewValue and read by doClick, so it stays false until the views have
     * been bound.
     */
    private boolean isOther = false;

    @Override
    protected String getBaseFragmentTag() {
        return "游戏内页_返利申请";
    }

    /**
     * The Bundle should carry the string keys read in setViewValue, such as "gamename", "time",
     * "content" and "gamecategory".
     */
    public static GameActivitiesFragment newInstance(Bundle bundle) {
        GameActivitiesFragment fragment = new GameActivitiesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The apply button and the icon share this handler. In the "other" category it opens
     * KefuCenterFragment with no login check; otherwise ApplyNewRewardFragment opens only when
     * checkLogin returns true.
     */
    @OnClick({R.id.tv_apply_reward, R.id.iv_icon})
    public void doClick() {
        if (isOther) {
            start(new KefuCenterFragment());
        } else {
            if (checkLogin()) {
                start(new ApplyNewRewardFragment());
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // Views must be found before setViewValue writes into them.
        initViews();
        setViewValue();
    }

    private void initViews() {
        ivGameImage = (RoundImageView) findViewById(R.id.iv_game_image);
        tvGameName = (TextView) findViewById(R.id.tv_game_name);
        tvGameType = (TextView) findViewById(R.id.tv_game_type);
        tvGameSize = (TextView) findViewById(R.id.tv_game_size);
        tvGameRate = (TextView) findViewById(R.id.tv_game_rate);
        tvApplyReward = (TextView) findViewById(R.id.tv_apply_reward);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvContent = (WebView) findViewById(R.id.tv_content);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        llActivityTime = findViewById(R.id.ll_activities_time);
    }

    private void setViewValue() {
        String gamename = getArguments().getString("gamename");
        String gameicon = getArguments().getString("gameicon");
        String gametype = getArguments().getString("gametype");
        String gamesize = getArguments().getString("gamesize");
        String gamerate = getArguments().getString("gamerate");
        String title = getArguments().getString("title");
        String time = getArguments().getString("time");
        String content = getArguments().getString("content");
        String gamecategory = getArguments().getString("gamecategory");

        initActionBackBarAndTitle(gamename);
        tvGameName.setText(gamename);
        GlideLoadHelper.getInstance().loadBTPortrait(gameicon, ivGameImage);
        tvGameType.setText(gametype);
        // Appends a size unit, so "120" becomes "120M"; a missing key gives "nullM", because Java
        // string concatenation renders null as "null".
        tvGameSize.setText(gamesize + "M");
        // Shows the rate as a ratio, so "10" becomes "1:10".
        tvGameRate.setText("1:" + gamerate);
        tvTitle.setText(title);
        // A null or empty time hides the whole time row instead of leaving an empty label.
        if (TextUtils.isEmpty(time)) {
            llActivityTime.setVisibility(View.GONE);
        } else {
            llActivityTime.setVisibility(View.VISIBLE);
            tvTime.setText(time);
        }
        showHtmlPage(content);

        // Only the exact string "other" selects this branch; null or any other value takes the
        // reward branch.
        if ("other".equals(gamecategory)) {
            isOther = true;
            ivIcon.setImageResource(R.mipmap.ic_round_kefu);
            tvApplyReward.setText("联系客服");
        } else {
            isOther = false;
            ivIcon.setImageResource(R.mipmap.ic_apply_reward);
            tvApplyReward.setText("申请奖励");
        }
    }

    private void showHtmlPage(String data) {
        // The WebView settings are applied here, before the content is loaded, so they take effect
        // for this page.
        WebSettings ws = tvContent.getSettings();
        ws.setJavaScriptEnabled(false);
        ws.setAllowFileAccess(true);
        ws.setBuiltInZoomControls(false);
        ws.setSupportZoom(false);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setAppCacheEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);

        // The content is an HTML string, not a URL, and it is loaded with a null base URL and
        // UTF-8 encoding.
        tvContent.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_game_activities;
    }
}
