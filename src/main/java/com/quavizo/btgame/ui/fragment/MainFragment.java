/*
 * Builds the home screen: a ViewPager of game pages, a tab bar and a search bar, all shaped by the
 * menu bean held in GameControlModel. bindView registers this fragment as an observer, then runs
 * initViews, initViewPager and switchGameTab in that order, because the later two use the views
 * the first looks up. A GAME_TAB_CHANGE notification re-runs the same three steps, so every
 * rebuild works from the current menu. Separately, onCreate requests a home ad, and its callback
 * may show a full-screen dialog that onDestroy dismisses. The pager, fragmentList, tab buttons and
 * search text are shared state that these steps keep in step.
 */
package com.quavizo.btgame.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wooplr.spotlight.SpotlightConfig;
import com.wooplr.spotlight.prefs.PreferencesManager;
import com.wooplr.spotlight.utils.SpotlightSequence;
import com.quavizo.btgame.MainActivity;
import com.quavizo.btgame.R;
import com.quavizo.btgame.adapter.MainFragmentPagerAdapter;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.GameControlModel;
import com.quavizo.btgame.model.bean.GameMenuBean;
import com.quavizo.btgame.model.bean.HomeAdBean;
import com.quavizo.btgame.model.bean.HomeNewADBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.activity.GameDetailActivity;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.utilcode.ScreenUtils;
import com.quavizo.btgame.widget.CommonDialog;
import com.quavizo.btgame.widget.imageview.BaseImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MainFragment extends BaseFragment implements View.OnClickListener, Observer {

    private RadioGroup mHomePageTabGroup;
    private RadioButton mHomePageTabBtn1;
    private RadioButton mHomePageTabBtn2;
    private List<Fragment> fragmentList;
    private MainFragmentPagerAdapter pagerAdapter;
    private ViewPager mViewpager;
    private ImageView mIvSendFreeRecharge;

    private TextView mTvSearchGame;
    private LinearLayout mLlSearchGame;

    private LinearLayout mLlTab;
    private ImageView mIvMainToolbar;

    /**
     * Keys that identify each step of the spotlight sequence started in doBootAnimation, one per
     * highlighted view.
     */
    private final static String INTRO_NUMBER_1 = "intro_number_1";
    private final static String INTRO_NUMBER_2 = "intro_number_2";
    private final static String INTRO_NUMBER_3 = "intro_number_3";
    private final static String INTRO_NUMBER_4 = "intro_number_4";

    /**
     * Set from MainActivity in onActivityCreated, so it is null until the host activity has been
     * created.
     */
    private View mIvCenterButton;
    private View mRebateView;

    @Override
    protected String getBaseFragmentTag() {
        return "";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists; the ad dialog is built later, in the network callback, from
        // _mActivity.
        getHomeAD();
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // Registered here and removed in onDestroy, so menu changes keep reaching this fragment
        // for its whole lifetime.
        GameControlModel.getInstance().addObserver(this);
        initViews();
        initViewPager();
        switchGameTab();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires this fragment to be hosted by MainActivity; any other host throws
        // ClassCastException.
        mIvCenterButton = ((MainActivity) _mActivity).getCenterButtonView();
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    /**
     * Adds a BT page when show_bt is 1 and a discount page when show_normal is 1, in that order.
     * For example, show_bt 0 and show_normal 1 gives a single discount page at position 0, and the
     * search text comes from the mobile tab. A null menu gives an empty pager.
     */
    private void initViewPager() {
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
        }
        // Pages of an earlier menu leave the child manager, or the pager would hand them back by
        // position.
        if (!fragmentList.isEmpty()) {
            FragmentTransaction removeOld = getChildFragmentManager().beginTransaction();
            for (Fragment old : fragmentList) {
                removeOld.remove(old);
            }
            removeOld.commitNowAllowingStateLoss();
        }
        fragmentList.clear();
        GameMenuBean gameMenuBean = GameControlModel.getInstance().getGameMenuBean();
        if (gameMenuBean != null) {
            if (gameMenuBean.getShow_bt() == 1) {
                fragmentList.add(new GameBTHomeFragment());
                // The search text names the first page, which the pager shows until switchGameTab
                // or a page change sets it again.
                setSearchText(R.id.main_tab_bt_game);
            }
            if (gameMenuBean.getShow_normal() == 1) {
                fragmentList.add(new GameDiscountHomeFragment());
                // A size of 1 here means no BT page was added, so the discount page is first and
                // names the search text.
                if (fragmentList.size() == 1) {
                    setSearchText(R.id.main_tab_mobile_game);
                }
            }
        }

        // A fresh adapter over the rebuilt list makes the pager drop the pages it held from the
        // previous menu.
        pagerAdapter = new MainFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        mViewpager.setAdapter(pagerAdapter);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 maps to the BT tab and any other position to the mobile tab, matching
                // the tag_first values set in initViews.
                @IdRes int checkedId;
                if (position == 0) {
                    checkedId = R.id.main_tab_bt_game;
                } else {
                    checkedId = R.id.main_tab_mobile_game;
                }
                mHomePageTabGroup.check(checkedId);
                setSearchText(checkedId);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Looks the tab button up inside the group and puts a fixed prefix before its label. If no
     * button matches the id, the search text is left unchanged.
     */
    private void setSearchText(@IdRes int currentTabId) {
        RadioButton current = (RadioButton) mHomePageTabGroup.findViewById(currentTabId);
        if (current != null) {
            mTvSearchGame.setText("搜" + current.getText().toString());
        }
    }

    private void initViews() {
        mHomePageTabGroup = (RadioGroup) findViewById(R.id.home_page_tab_group);
        mLlSearchGame = (LinearLayout) findViewById(R.id.ll_search_game);
        mTvSearchGame = (TextView) findViewById(R.id.tv_search_game);

        mLlTab = (LinearLayout) findViewById(R.id.ll_tab);
        mIvMainToolbar = (ImageView) findViewById(R.id.iv_main_toolbar);

        mHomePageTabBtn1 = (RadioButton) findViewById(R.id.main_tab_bt_game);
        mHomePageTabBtn2 = (RadioButton) findViewById(R.id.main_tab_mobile_game);
        mIvSendFreeRecharge = (ImageView) findViewById(R.id.iv_send_free_recharge);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);

        // Each button's tag_first holds its pager position; onClick and switchGameTab read it to
        // move the pager.
        mHomePageTabBtn1.setTag(R.id.tag_first, 0);
        mHomePageTabBtn2.setTag(R.id.tag_first, 1);

        mHomePageTabBtn1.setOnClickListener(this);
        mHomePageTabBtn2.setOnClickListener(this);

        // The tab bar is shown only when both game kinds are enabled; otherwise the toolbar image
        // replaces it. A null menu leaves both views as the layout defines them.
        GameMenuBean gameMenuBean = GameControlModel.getInstance().getGameMenuBean();
        if (gameMenuBean != null) {
            if (gameMenuBean.getShow_bt() == 1 && gameMenuBean.getShow_normal() == 1) {
                mLlTab.setVisibility(View.VISIBLE);
                mIvMainToolbar.setVisibility(View.GONE);
            } else {
                mLlTab.setVisibility(View.GONE);
                mIvMainToolbar.setVisibility(View.VISIBLE);
            }
        }

        // Opens search with game_type "2" when the mobile tab is current, and "1" for the BT tab
        // or any other id.
        mLlSearchGame.setOnClickListener(v -> {
            String game_type = "1";
            if (getCheckedTabId() == R.id.main_tab_bt_game) {
                game_type = "1";
            } else if (getCheckedTabId() == R.id.main_tab_mobile_game) {
                game_type = "2";
            }
            FragmentHolderActivity.startFragmentInActivity(_mActivity, SearchFragment.newInstance(game_type));
        });

    }

    /**
     * When both kinds are shown, the answer is the group's checked button, which is -1 if nothing
     * is checked. When only one kind is shown, the answer is fixed to that kind's tab, regardless
     * of the radio state.
     */
    public int getCheckedTabId() {
        @IdRes int id = R.id.main_tab_bt_game;
        GameMenuBean gameMenuBean = GameControlModel.getInstance().getGameMenuBean();
        if (gameMenuBean.getShow_bt() == 1 && gameMenuBean.getShow_normal() == 1) {
            id = mHomePageTabGroup.getCheckedRadioButtonId();
        } else if (gameMenuBean.getShow_bt() == 1) {
            id = R.id.main_tab_bt_game;
        } else {
            id = R.id.main_tab_mobile_game;
        }
        return id;
    }

    /**
     * Checks the button, reads its stored position and scrolls the pager there smoothly. If the id
     * names no button in the group, only the check is applied.
     */
    public void switchGameTab(@IdRes int id) {
        mHomePageTabGroup.check(id);

        RadioButton current = (RadioButton) mHomePageTabGroup.findViewById(id);
        if (current != null) {
            int position = (int) current.getTag(R.id.tag_first);
            mViewpager.setCurrentItem(position, true);
            setSearchText(id);
        }
    }

    /**
     * Chooses the first tab from index_page, but only when both kinds are shown. "bt" or "normal"
     * selects a tab; any other value leaves the pager on position 0.
     */
    public void switchGameTab() {
        GameMenuBean gameMenuBean = GameControlModel.getInstance().getGameMenuBean();
        if (gameMenuBean != null) {
            if (gameMenuBean.getShow_bt() == 1 && gameMenuBean.getShow_normal() == 1) {
                String gameTab = gameMenuBean.getIndex_page();
                switch (gameTab) {
                    case "bt":
                        switchGameTab(R.id.main_tab_bt_game);
                        break;
                    case "normal":
                        switchGameTab(R.id.main_tab_mobile_game);
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GameControlModel.getInstance().deleteObserver(this);
        // The ad dialog belongs to this screen's window and goes with it.
        if (homeAdDialog != null) {
            homeAdDialog.dismiss();
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_main;
    }

    @Override
    public void onClick(View v) {
        // Only the two tab buttons use this listener, and both branches move the pager to the
        // position stored in the clicked button's tag.
        int position = (int) v.getTag(R.id.tag_first);
        switch (v.getId()) {
            case R.id.main_tab_bt_game:
                mViewpager.setCurrentItem(position, true);
                break;
            case R.id.main_tab_mobile_game:
                mViewpager.setCurrentItem(position, true);
                break;
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof Integer) {
            // Only the Integer payload GAME_TAB_CHANGE, the menu changed, rebuilds the tabs and
            // pages and re-runs tab selection; all other notifications are ignored.
            if (((Integer) o) == GameControlModel.GAME_TAB_CHANGE) {
                initViews();
                initViewPager();
                switchGameTab();
            }
        }
    }


    /**
     * Chooses which entry of the ad response is shown: getCeshi when true, getZhengshi when false.
     */
    private boolean isDebugHomeAD = false;

    /**
     * Parses the JSON response into BaseBean<HomeNewADBean>. A failed state shows the server
     * message as a toast, and a null data field shows nothing.
     */
    private void getHomeAD() {
        HttpApiHolder.getInstance().getHomeAD(null, new DataCallBack() {
            @Override
            public void onData(String s) {
                Type type = new TypeToken<BaseBean<HomeNewADBean>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<HomeNewADBean> baseBean = gson.fromJson(s, type);
                if (baseBean.isStateOK()) {
                    if (baseBean.getData() != null) {
                        if (isDebugHomeAD) {
                            doShowAdDialog(baseBean.getData().getCeshi());
                        } else {
                            doShowAdDialog(baseBean.getData().getZhengshi());
                        }
                    }
                } else {
                    UIHelper.showToast(baseBean.getMsg());
                }
            }
        });
    }


    /**
     * Shows the dialog only when the ad's ishow flag equals 1; a null bean or any other flag value
     * does nothing.
     */
    public void doShowAdDialog(HomeAdBean homeAdBean) {
        if (homeAdBean != null) {
            if (1 == homeAdBean.getIshow()) {
                showHomeAdDialog(homeAdBean);
            }
        }
    }

    CommonDialog homeAdDialog;

    /**
     * Builds the dialog once, screen-sized and centred, and fills it from the first ad it is
     * given. Later calls only show that same dialog again, with its original text and game id.
     * Touching outside the dialog does not cancel it.
     */
    public void showHomeAdDialog(HomeAdBean data) {
        if (homeAdDialog == null) {
            homeAdDialog = new CommonDialog(_mActivity, LayoutInflater.from(_mActivity).inflate(R.layout.layout_dialog_home_ad, null), ScreenUtils.getScreenWidth(_mActivity), ScreenUtils.getScreenHeight(_mActivity), Gravity.CENTER);
            homeAdDialog.setCanceledOnTouchOutside(false);
            homeAdDialog.findViewById(R.id.iv_closed).setOnClickListener(v -> {
                if (homeAdDialog != null && homeAdDialog.isShowing()) {
                    homeAdDialog.dismiss();
                }
            });
            TextView tv_title =(TextView)homeAdDialog.findViewById(R.id.tv_title);
            tv_title.setText(data.getTitle());
            TextView tv_ad_name = (TextView) homeAdDialog.findViewById(R.id.tv_ad_name);
            tv_ad_name.setText(Html.fromHtml(data.getDes()));
            TextView tv_button = (TextView) homeAdDialog.findViewById(R.id.tv_button);
            tv_button.setText(data.getButton());

            BaseImageView iv_game_image = (BaseImageView) homeAdDialog.findViewById(R.id.iv_game_image);
            iv_game_image.loadImageDefault(data.getImgurl());

            // Dismisses the dialog first, then opens the detail screen for the ad's game id.
            homeAdDialog.findViewById(R.id.tv_button).setOnClickListener(v -> {
                if (homeAdDialog != null && homeAdDialog.isShowing()) {
                    homeAdDialog.dismiss();
                }
                GameDetailActivity.newInstance(_mActivity, data.getGameid());
            });
        }
        homeAdDialog.show();
    }

    /**
     * resetAll clears the spotlight library's stored state, so the four-step sequence is shown
     * again on each call. The sequence starts 500 ms later, on the main looper.
     */
    private void doBootAnimation() {
        PreferencesManager mPreferencesManager = new PreferencesManager(_mActivity);
        mPreferencesManager.resetAll();

        SpotlightConfig spotlightConfig = new SpotlightConfig();
        // 背景色
        spotlightConfig.setMaskColor(Color.parseColor("#aa000000"));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                SpotlightSequence.getInstance(_mActivity, spotlightConfig)
                        .addSpotlight(mLlTab, "LlTab", "Click to swtich the animation", INTRO_NUMBER_1)
                        .addSpotlight(mIvCenterButton, "CenterButton", "Click here to reset preferences", INTRO_NUMBER_2)
                        .addSpotlight(mLlSearchGame, "SearchGame", "Click here to play again", INTRO_NUMBER_3)
                        .addSpotlight(mRebateView, "RebateView", "RebateView RebateView RebateView", INTRO_NUMBER_4)
                        .startSequence();
            }
        }, 500);
    }
}
