/*
 * Shows a splash screen that leads to MainActivity, with one navigation runnable on a shared
 * Handler posted by four sources: a saved-credential login that waits out a 5-second minimum, a
 * countdown beside a server-provided splash image, the skip link and the guide's start button.
 * openNextScreen ignores repeats once the activity is finishing. Meanwhile a background thread
 * probes candidate hosts to choose the API base URL, and other requests fetch splash, hidden-info
 * and roll data. The splash image comes from cached JSON, and the fresh response only refreshes
 * that cache. A ViewPager guide with auto-sliding pages is set up only when isGuide is false.
 */
package com.quavizo.btgame.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.quavizo.btgame.AppApplication;
import com.quavizo.btgame.ConstantValue;
import com.quavizo.btgame.MainActivity;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseActivity;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.cache.CacheManager;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.HideInfoBean;
import com.quavizo.btgame.model.bean.RollDataBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.net.URLConfig;
import com.quavizo.btgame.ui.inter.PollingCallBack;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.logger.Logger;
import com.quavizo.btgame.utils.utilcode.SPUtils;
import com.quavizo.btgame.widget.imageview.BaseImageView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    /**
     * Minimum time in milliseconds the splash stays up on the login path; both the no-credential
     * branch and the login reply schedule navigation relative to it.
     */
    private final int DELAY_TIME = 5000;
    /**
     * Used both as the delay before the first slide and as the gap between later slides.
     */
    private final int AUTO_DELAY_TIME = 5000;//自动轮播间隔时间
    private final int SPLASH_DELAY_TIME = 5000;
    private final int SPLASH_TIME = 0;
    /**
     * Cache key under which getSplash stores the raw splash JSON and from which setSplashView is
     * fed at startup.
     */
    private final String splashCache = "splashCache";

    /**
     * Chooses between the splash-image flow and the ViewPager guide in bindView; onResume starts
     * the login only when it is true.
     */
    private boolean isGuide;

    @Bind(R.id.fl_welcome)
    FrameLayout flWelcome;

    @Bind(R.id.mViewPager)
    ViewPager mViewPager;

    @Bind(R.id.img_welcome)
    BaseImageView img_welcome;

    @Bind(R.id.tv_skip)
    TextView mTvSkip;

    /**
     * Set just before the auth login request so the reply handlers can subtract the elapsed time
     * from DELAY_TIME.
     */
    private long primitiveTimestamp;//原始时间戳

    /**
     * Null unless bindViews runs, which is why the adapter's getCount guards for null.
     */
    private List<View> imageViews;//轮播图的图片集合

    /**
     * Kept in step by onPageSelected so autoSlidingRunnable advances from the page actually
     * showing, including after a manual swipe.
     */
    private int currentPage = 0;//当前页卡编号

    /**
     * Posts the navigation runnable rather than calling it, so it runs on a later main-loop turn;
     * repeated taps are absorbed by the isFinishing check in openNextScreen.
     */
    @OnClick({R.id.tv_skip})
    public void skip() {
        mHandler.post(runnable);
    }


    /**
     * Moves the pager one page forward every AUTO_DELAY_TIME and stops on the last page; with the
     * four guide views that means pages 0 to 3, reaching the guide layout 15 seconds after setup.
     */
    private Runnable autoSlidingRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentPage >= (imageViews.size() - 1)) {
                mHandler.removeCallbacks(this);
                return;
            }
            mViewPager.setCurrentItem(currentPage + 1, true);
            mHandler.postDelayed(this, AUTO_DELAY_TIME);
        }
    };

    /**
     * Created on the main thread, so the navigation, countdown and sliding runnables posted here
     * all run on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Both callbacks are empty, so the probe's only effect here is the URLConfig.HTTP_URL it
        // may set.
        pollingUrls(new PollingCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    protected boolean isStatusBar() {
        return false;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // Reset to 5 before any splash is shown, so the countdown displays 5 down to 0 before
        // navigating.
        countDownSecond = 5;

        getRollData();


        // Set just before the check, so the splash-image branch runs and onResume later calls
        // initLogin.
        isGuide = true;

        mTvSkip.setVisibility(View.GONE);

        if (isGuide) {
            flWelcome.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            getSplash();
        } else {
            bindViews();
            flWelcome.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            mViewPager.setAdapter(new ViewPagerAdapter());
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // The first slide happens AUTO_DELAY_TIME after setup; autoSlidingRunnable reposts
            // itself from then on.
            mHandler.postDelayed(autoSlidingRunnable, AUTO_DELAY_TIME);
        }
        getTgidHideInfo();

        //获取游戏Tab显示状态
        getGameTabStatus();
    }

    /**
     * 初始化ViewPagerView
     */
    private void bindViews() {
        imageViews = new ArrayList<>();

        // 初始化引导页视图列表
        ImageView imageView1 = new ImageView(this);
        imageView1.setImageResource(R.mipmap.img_guide_page_1);
        imageView1.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageView imageView2 = new ImageView(this);
        imageView2.setImageResource(R.mipmap.img_guide_page_2);
        imageView2.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageView imageView3 = new ImageView(this);
        imageView3.setImageResource(R.mipmap.img_guide_page_3);
        imageView3.setScaleType(ImageView.ScaleType.FIT_XY);

        // The last page is the inflated guide layout, whose start button ends the guide.
        View guideView = LayoutInflater.from(this).inflate(R.layout.layout_guide, null);

        imageViews.add(imageView1);
        imageViews.add(imageView2);
        imageViews.add(imageView3);
        imageViews.add(guideView);


        // Disabling the button before btnStart stops a second tap from writing the flag and
        // posting navigation twice.
        ButterKnife.findById(guideView, R.id.btn_start)
                .setOnClickListener(v -> {
                    v.setEnabled(false);
                    btnStart();
                });
    }

    /**
     * Records under "isGudie" in BTGame_GeneralSettings that the guide was completed, then opens
     * the next screen through the shared runnable.
     */
    public void btnStart() {

        SPUtils mSPUtils = new SPUtils(AppApplication.getContext(), "BTGame_GeneralSettings");
        mSPUtils.putBoolean("isGudie", true);

        mHandler.post(runnable);
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Each page's own View serves as its key object, which is why isViewFromObject compares by
     * identity.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews == null ? 0 : imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(imageViews.get(position), 0);
            // Reuses the prebuilt view, so a page removed when scrolled away is reattached as the
            // same object later.
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(imageViews.get(position));
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so after onPause has cancelled pending navigation, coming back
        // starts the login or the 5-second wait again.
        if (isGuide) {
            initLogin();
        }
    }

    private void initLogin() {

        SPUtils mSPUtils = new SPUtils(AppApplication.getContext(), "BTGame_GeneralSettings");

        String username = mSPUtils.getString("lastUserName");
        String password = mSPUtils.getString("lastPassword");
        String token = mSPUtils.getString("lastToken");
        String auth = mSPUtils.getString("lastAuth");

        // A saved username and a saved auth value are both needed to try the auto login; if either
        // is empty the splash just waits DELAY_TIME and moves on.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(auth)) {
            mHandler.postDelayed(runnable, DELAY_TIME);
            return;
        } else {
            primitiveTimestamp = System.currentTimeMillis();
            loginByAuth(username, auth);
        }
    }

    private void loginByAuth(String username, String auth) {

        // On an OK reply with data, the returned username, token and auth overwrite the saved
        // ones, so the next auto login uses the newest auth value.
        HttpApiHolder.getInstance().loginByAuth(null, username, auth, new DataCallBack() {
            @Override
            public void onData(String data) {

                Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<UserInfoBean> userInfoBeanBaseBean = gson.fromJson(data, type);
                if (userInfoBeanBaseBean.isStateOK()) {
                    if (userInfoBeanBaseBean.getData() != null) {
                        UserInfoBean userInfoBean = userInfoBeanBaseBean.getData();

                        SPUtils mSPUtils = new SPUtils(AppApplication.getContext(), "BTGame_GeneralSettings");
                        mSPUtils.putString("lastUserName", userInfoBean.getUsername());
                        mSPUtils.putString("lastToken", userInfoBean.getToken());
                        mSPUtils.putString("lastAuth", userInfoBean.getAuth());

                        UserInfoModel.getInstance().setUserInfo(userInfoBean);

                        getCpsStatus();
                    }
                }

                // Runs whether or not the login succeeded and waits only for the rest of the
                // minimum splash time: a reply after 1200 ms gives 5000 - 1200 = 3800 ms, while a
                // reply after 6000 ms gives -1000, which is clamped to 0 so navigation is posted
                // at once.
                long differenceTimestamp = DELAY_TIME - (System.currentTimeMillis() - primitiveTimestamp);
                if (differenceTimestamp <= 0) {
                    differenceTimestamp = 0;
                }

                mHandler.postDelayed(runnable, differenceTimestamp);

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                Logger.e(e.getMessage());
                // Applies the same remaining-time rule as the success path, so a failed login
                // neither shortens nor lengthens the splash.
                mHandler.postDelayed(runnable, Math.max(0, DELAY_TIME - (System.currentTimeMillis() - primitiveTimestamp)));
            }
        });
    }

    private void getTgidHideInfo() {
        // Stores the reply's data in the static ConstantValue.hideInfoBean; a non-OK state leaves
        // any earlier value in place.
        HttpApiHolder.getInstance().getShieldInfo(null, new DataCallBack() {
            @Override
            public void onData(String data) {
                Type type = new TypeToken<BaseBean<HideInfoBean>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<HideInfoBean> hideInfoBaseBean = gson.fromJson(data, type);
                if (hideInfoBaseBean.isStateOK()) {
                    ConstantValue.hideInfoBean = hideInfoBaseBean.getData();
                }
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_splash;
    }


    /**
     * The single navigation task shared by skip, the guide button, the login path and the
     * countdown, so removeCallbacks(runnable) cancels whichever of them scheduled it.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            openNextScreen();
        }
    };

    /**
     * finish() keeps the splash out of the back stack once the next screen is started. Once the
     * splash is finishing it does nothing, so a login reply that comes later opens nothing again.
     */
    final void openNextScreen() {
        if (isFinishing()) {
            return;
        }
        SPUtils mSPUtils = new SPUtils(this, "BTGame_GeneralSettings");
        mSPUtils.getBoolean("isGudie2");
        boolean isGudie = true;
        if (isGudie) {
            Intent mIntent = new Intent(this, MainActivity.class);
            startActivity(mIntent);

        } else {
            Intent mIntent = new Intent(this, GuideActivity.class);
            startActivity(mIntent);
        }
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels pending navigation so the next screen does not open while the splash is in the
        // background; onResume schedules it again.
        mHandler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending navigation and countdown ticks so none of them run against a destroyed
        // activity.
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacks(countDownRunnable);
    }

    private Handler mPollingHandler;//心跳请求遍历URL Handler

    /**
     * 遍历获取可用的域名
     */
    public void pollingUrls(final PollingCallBack pollingCallBack) {
        // The handler is built once and captures the first caller's callback, so a callback passed
        // by a later call is never invoked.
        if (mPollingHandler == null) {
            mPollingHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // A what of 0 reports that a host answered with state 1; a what of 1 reports
                    // that none did.
                    switch (msg.what) {
                        case 0:
                            if (pollingCallBack != null) {
                                pollingCallBack.onSuccess();
                            }
                            break;
                        case 1:
                            if (pollingCallBack != null) {
                                pollingCallBack.onFailure();
                            }
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        // The probe makes blocking network calls, so it runs on a new thread and reports back only
        // through mPollingHandler.
        new Thread(pollingUrlRunnable).start();
    }

    Runnable pollingUrlRunnable = new Runnable() {
        @Override
        public void run() {
            Response response;

            String[] HTTP_URLS = URLConfig.HTTP_URLS;
            // Hosts are tried in array order and the first one answering state 1 wins; a failed
            // connection (3-second connect timeout), a non-JSON body or any other state moves on
            // to the next host.
            for (int i = 0; i < HTTP_URLS.length; i++) {
                try {
                    response = OkGo.get(HTTP_URLS[i] + "/ok.txt")
                            .connTimeOut(3 * 1000)
                            .execute();
                    String result = response.body().string();

                    Logger.e("pollingUrlRunnable result :" + result);


                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int state = jsonObject.optInt("state");
                        if (state == 1) {
                            // The chosen host plus the API path becomes the base URL for later
                            // requests; it is written from this background thread.
                            URLConfig.HTTP_URL = HTTP_URLS[i] + URLConfig.HTTP_API;
                            mPollingHandler.sendEmptyMessage(0);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached only when no host qualifies, including when the host list is empty.
            mPollingHandler.sendEmptyMessage(1);
        }
    };

    /**
     * The splash shown comes from the cached JSON, and the fresh response is only written to the
     * cache, so a changed splash appears on a later launch. With an empty cache nothing is shown
     * and no countdown starts.
     */
    private void getSplash() {

        String cacheJson = CacheManager.getInstance().getCacheJsonData(splashCache);
        setSplashView(cacheJson);

        HttpApiHolder.getInstance().getSplash(null, new DataCallBack() {
            @Override
            public void onData(String data) {
                CacheManager.getInstance().cacheJsonData(splashCache, data);
            }
        });

    }

    /**
     * Expects a body such as {"state":"ok","data":{"pic":...,"gameid":...}}.
     */
    private void setSplashView(String data) {
        if (TextUtils.isEmpty(data))
            return;
        try {
            JSONObject jsonObject = new JSONObject(data);
            String state = jsonObject.optString("state");
            String msg = jsonObject.optString("msg");
            // Any state other than "ok" shows the msg text as a toast and starts no countdown.
            if ("ok".equals(state)) {
                if (!jsonObject.isNull("data")) {

                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    final String pic = dataJson.optString("pic");
                    final String gameid = dataJson.optString("gameid");

                    // Even with zero delay, posting moves the image load and the countdown out of
                    // bindView to a later main-loop turn.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Glide.with(SplashActivity.this).load(pic).into(img_welcome);
                            img_welcome.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Tapping the image cancels pending navigation and opens
                                    // MainActivity with the gameid extra instead.
                                    mHandler.removeCallbacks(runnable);

                                    Intent mIntent = new Intent(SplashActivity.this, MainActivity.class);
                                    mIntent.putExtra("gameid", gameid);
                                    startActivity(mIntent);
                                    finish();
                                }
                            });

                            showCountDown();
                        }
                    }, 0);
                } else {
                    showCountDown();
                }
            } else {
                UIHelper.showToast(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Seconds left on the skip label; bindView sets it to 5.
     */
    private int countDownSecond = 0;
    /**
     * Shows the current value, then decrements it: starting at 5 the label reads 5s, 4s, ..., 0s
     * at one-second steps. After the 0s tick the value is -1, so navigation is posted about five
     * seconds after the first tick. While ticking, it removes any navigation pending at that
     * moment, so the countdown rather than the login delay usually decides when the next screen
     * opens.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            mTvSkip.setText("跳过 " + countDownSecond + "s");
            countDownSecond--;
            if (countDownSecond < 0) {
                mHandler.post(runnable);
                mHandler.removeCallbacks(this);
            } else {
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    private void showCountDown() {
        // Makes the skip label visible again, since bindView hid it, and starts ticking at once.
        mTvSkip.setVisibility(View.VISIBLE);
        mHandler.post(countDownRunnable);
    }

    private void getRollData() {
        HttpApiHolder.getInstance().getHomeRollData(null, new DataCallBack() {
            @Override
            public void onData(String data) {
                // The raw response is cached under the RollData key whatever its state.
                CacheManager.getInstance().cacheJsonData("RollData", data);

                Type type = new TypeToken<BaseBean<List<RollDataBean>>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<List<RollDataBean>> listBaseBean = gson.fromJson(data, type);
            }
        });
    }
}
