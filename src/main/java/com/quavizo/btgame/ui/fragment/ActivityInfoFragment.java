/*
 * Shows one activity's details, fetched by the id passed through newInstance: a title, a publish
 * time, an optional linked-game card and an HTML body. bindView reads the id, looks up the views,
 * shows the content page and starts getActivityContent. That request's callback switches between
 * the content page and the error page and, on success, hands the bean to setViewValue, which fills
 * the text views and passes the body to showHtmlPage. The reload button repeats the same request
 * with the stored id.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.bean.ActivitiesInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.activity.GameDetailActivity;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.Utils;
import com.quavizo.btgame.utils.glide.GlideLoadHelper;
import com.quavizo.btgame.widget.imageview.RoundImageView;

import java.lang.reflect.Type;

public class ActivityInfoFragment extends BaseFragment {

    @Override
    protected String getBaseFragmentTag() {
        return "活动详情页";
    }

    /**
     * The id goes into the arguments bundle so bindView can read it back.
     */
    public static ActivityInfoFragment newInstance(String id) {
        ActivityInfoFragment fragment = new ActivityInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("活动详情");
        // Without arguments id stays null and is sent to the request as it is.
        if (getArguments() != null) {
            id = getArguments().getString("id");
        }
        initViews();
        // The content page is shown before the response arrives, so the error page appears only
        // after a failure.
        flCorrectPage.setVisibility(View.VISIBLE);
        flErrorPage.setVisibility(View.GONE);
        getActivityContent();
    }


    private void initViews() {
        flCorrectPage = (ScrollView) findViewById(R.id.fl_correct_page);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        ivGameImage = (RoundImageView) findViewById(R.id.iv_game_image);
        tvGameName = (TextView) findViewById(R.id.tv_game_name);
        tvGameType = (TextView) findViewById(R.id.tv_game_type);
        tvGameSize = (TextView) findViewById(R.id.tv_game_size);
        tvGameRate = (TextView) findViewById(R.id.tv_game_rate);
        tvGameDetail = (TextView) findViewById(R.id.tv_game_detail);
        webView = (WebView) findViewById(R.id.webView);
        flErrorPage = (FrameLayout) findViewById(R.id.fl_error_page);
        llGameInfo = (LinearLayout) findViewById(R.id.ll_game_info);
    }


    @OnClick(R.id.btn_reLoad)
    public void reLoad() {
        getActivityContent();
    }

    /**
     * 显示正常界面
     */
    private void showCorrectPage() {
        flErrorPage.setVisibility(View.GONE);
        flCorrectPage.setVisibility(View.VISIBLE);
    }

    /**
     * 显示错误界面
     */
    private void showErrorPage() {
        flErrorPage.setVisibility(View.VISIBLE);
        flCorrectPage.setVisibility(View.GONE);
    }

    private LinearLayout llGameInfo;
    private TextView tvTitle;
    private TextView tvTime;
    private RoundImageView ivGameImage;
    private TextView tvGameName;
    private TextView tvGameType;
    private TextView tvGameSize;
    private TextView tvGameRate;
    private TextView tvGameDetail;
    private WebView webView;
    private FrameLayout flErrorPage;
    private ScrollView flCorrectPage;
    private String id;

    private void setViewValue(final ActivitiesInfoBean data) {
        if (data != null) {
            tvTitle.setText(data.getTitle());
            // The publish time arrives in seconds and is multiplied by 1000 for milliseconds, e.g.
            // "1600000000" becomes 1600000000000; a null or non-numeric value makes Long.parseLong
            // throw NumberFormatException.
            long ms = Long.parseLong(data.getFabutime()) * 1000L;
            tvTime.setText(Utils.formatTimeStamp(ms,"yyyy-MM-dd HH:mm"));

            if ("0".equals(data.getGameid())) {
                /**
                 * 如果是0 则不显示游戏信息
                 */
                llGameInfo.setVisibility(View.GONE);
            } else {
                llGameInfo.setVisibility(View.VISIBLE);

                GlideLoadHelper.getInstance().loadBTPortrait(data.getGameicon(), ivGameImage);

                tvGameName.setText(data.getGamename());
                tvGameType.setText(data.getGenre_name());
                // Size gets an "M" suffix and the rate is shown as 1:N, so apksize "120" and
                // payrate "10" show "120M" and "1:10".
                tvGameSize.setText(data.getApksize() + "M");
                tvGameRate.setText("1:" + data.getPayrate());

                tvGameDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When this screen was opened from a game detail screen, popping returns
                        // to it instead of opening another detail activity on top.
                        if (getPreFragment() instanceof GameDetailFragment) {
                            pop();
                        } else {
                            GameDetailActivity.newInstance(_mActivity, data.getGameid());
                        }

                    }
                });
            }

            // The body is loaded whether or not the game card is shown.
            showHtmlPage(data.getContent());

        }
    }

    private void showHtmlPage(String data) {
        WebSettings ws = webView.getSettings();
        // Scripts are off, so the body is rendered as static HTML.
        ws.setJavaScriptEnabled(false);
        ws.setAllowFileAccess(true);
        ws.setBuiltInZoomControls(false);
        ws.setSupportZoom(false);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setAppCacheEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);

        // The HTML is passed as a string with a null base URL and null history URL, decoded as
        // UTF-8.
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_activity_info;
    }

    private void getActivityContent() {
        HttpApiHolder.getInstance().getActivityContent(this, id, new DataCallBack() {
            @Override
            public void onData(String json) {
                Type type = new TypeToken<BaseBean<ActivitiesInfoBean>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<ActivitiesInfoBean> data = gson.fromJson(json, type);
                // A successful state shows the content page even when data is null, in which case
                // setViewValue leaves the views empty.
                if (data.isStateOK()) {
                    showCorrectPage();
                    setViewValue(data.getData());
                } else {
                    // A failed state shows the server's message as a toast and then the error
                    // page; a request error below shows the error page after the parent onError
                    // runs.
                    UIHelper.showToast(data.getMsg());
                    showErrorPage();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                showErrorPage();
            }
        });
    }
}
