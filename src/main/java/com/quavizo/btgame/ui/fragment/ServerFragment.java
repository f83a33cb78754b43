/*
 * Shows the server-opening schedule as a pager of ServerInfoFragment pages, one for each game kind
 * the GameControlModel menu enables, with a two-button tab bar that appears only when both kinds
 * are enabled. bindView registers the fragment as an observer of GameControlModel. It then builds
 * the views and pages from the current GameMenuBean and selects the tab the menu names as its
 * index page. A GAME_TAB_CHANGE notification repeats the same build and selection, so the menu
 * bean decides which pages exist. Each tab button carries its pager position as a tag, which
 * clicks and switchGameTab(int) both read to move the pager.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavizo.btgame.MainActivity;
import com.quavizo.btgame.R;
import com.quavizo.btgame.adapter.MainFragmentPagerAdapter;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.GameControlModel;
import com.quavizo.btgame.model.bean.GameMenuBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ServerFragment extends BaseFragment implements View.OnClickListener, Observer {
    private MainFragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragmentList;

    private RadioGroup mServerPageTabGroup;
    private ViewPager mViewpager;
    private RadioButton mHomePageTabBtn1;
    private RadioButton mHomePageTabBtn2;


    @Override
    protected String getBaseFragmentTag() {
        return "开服表";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GameControlModel.getInstance().deleteObserver(this);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        GameControlModel.getInstance().addObserver(this);

        // The title starts empty, and the back arrow is shown only when the host is not
        // MainActivity.
        initActionBackBarAndTitle("", !(_mActivity instanceof MainActivity));

        initViews();

        switchGameTab();
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_server;
    }

    private void initViews(){
        mServerPageTabGroup = (RadioGroup) findViewById(R.id.server_page_tab_group);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        mHomePageTabBtn1 = (RadioButton) findViewById(R.id.main_tab_bt_game);
        mHomePageTabBtn2 = (RadioButton) findViewById(R.id.main_tab_mobile_game);

        // The tag is the pager position each button leads to: the bt button leads to page 0 and
        // the mobile button to page 1.
        mHomePageTabBtn1.setTag(R.id.tag_first, 0);
        mHomePageTabBtn2.setTag(R.id.tag_first, 1);

        mHomePageTabBtn1.setOnClickListener(this);
        mHomePageTabBtn2.setOnClickListener(this);

        GameMenuBean gameMenuBean = GameControlModel.getInstance().getGameMenuBean();
        // With a null menu bean the tab group keeps whatever visibility the layout gave it. With
        // only one kind enabled the group is hidden and a title takes its place.
        if (null != gameMenuBean) {
            if (gameMenuBean.getShow_bt() == 1 && gameMenuBean.getShow_normal() == 1) {
                mServerPageTabGroup.setVisibility(View.VISIBLE);
            }else {
                setTitle("开服表");
                mServerPageTabGroup.setVisibility(View.GONE);
            }
        }
        initViewPager();
    }


    private void initViewPager() {
        if (null == fragmentList) {
            fragmentList = new ArrayList<>();
        }
        // Pages of an earlier menu leave the child manager, or the pager would hand them back by
        // position. Clearing before rebuilding keeps a repeat call from appending duplicate pages.
        if (!fragmentList.isEmpty()) {
            FragmentTransaction removeOld = getChildFragmentManager().beginTransaction();
            for (Fragment old : fragmentList) {
                removeOld.remove(old);
            }
            removeOld.commitNowAllowingStateLoss();
        }
        fragmentList.clear();

        GameMenuBean gameMenuBean = GameControlModel.getInstance().getGameMenuBean();
        if (null != gameMenuBean) {
            // Pages are added in a fixed order, type "1" before type "2". With both kinds enabled
            // the bt page sits at position 0, matching the button tags. With one kind enabled its
            // single page is at position 0.
            if (gameMenuBean.getShow_bt() == 1) {
                fragmentList.add(ServerInfoFragment.newInstance("1"));
            }
            if (gameMenuBean.getShow_normal() == 1) {
                fragmentList.add(ServerInfoFragment.newInstance("2"));
            }
        }

        pagerAdapter = new MainFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        mViewpager.setAdapter(pagerAdapter);

        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 checks the mobile button, which keeps the radio group
                // in step when the user swipes instead of tapping.
                int tabId = position == 0 ? R.id.main_tab_bt_game : R.id.main_tab_mobile_game;
                mServerPageTabGroup.check(tabId);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void switchGameTab() {
        GameMenuBean gameMenuBean = GameControlModel.getInstance().getGameMenuBean();
        if (null != gameMenuBean) {
            // The menu's index page applies only when both tabs are shown. A value other than "bt"
            // or "normal" leaves the pager where it is.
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

    public void switchGameTab(int id) {
        mServerPageTabGroup.check(id);
        // The position comes from the tag set in initViews, so id must be one of the two tab
        // buttons. For example, main_tab_mobile_game yields 1 and the pager smooth-scrolls to the
        // second page.
        int position = (int) mServerPageTabGroup.findViewById(id).getTag(R.id.tag_first);

        mViewpager.setCurrentItem(position, true);
    }

    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof Integer) {
            int flag = (int) o;
            // game menu changed notification: the tabs and pages follow the menu again
            if (flag == GameControlModel.GAME_TAB_CHANGE) {
                initViews();
                switchGameTab();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both cases do the same thing: move to the tagged position. Clicking the bt button, for
        // example, moves to page 0.
        int tagPosition = (int) view.getTag(R.id.tag_first);
        switch (view.getId()) {
            case R.id.main_tab_bt_game:
                mViewpager.setCurrentItem(tagPosition, true);
                break;
            case R.id.main_tab_mobile_game:
                mViewpager.setCurrentItem(tagPosition, true);
                break;
            default:
                break;
        }
    }

}
