/*
 * Robolectric tests drive the app's browsing screens against the test server's seed data: the home
 * pages, the BT and discount homes, the game centre, the must-play tag list, search, the server
 * schedule and activities. They check the rows each list loads, paging, filters, and which
 * activity or fragment each tap opens. A test starts from SplashActivity, builds MainActivity
 * directly, or puts one fragment in a FragmentHolderActivity through open(). Started intents are
 * read from the application's shadow, so a test calls drainStarted() before the tap it checks.
 * Some state is shared across tests: the posted game menu, URLConfig.HTTP_URL, the server's closed
 * days and ButterKnife's click flag. A test that changes one of them sets it back.
 */
package com.quavizo.btgame;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.jdsjlzx.BaseRecyclerAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.lzy.okgo.OkGo;
import com.quavizo.btgame.model.GameControlModel;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.model.bean.GameMenuBean;
import com.quavizo.btgame.net.URLConfig;
import com.quavizo.btgame.server.StubServer;
import com.quavizo.btgame.ui.activity.DiscountGameDetailActivity;
import com.quavizo.btgame.ui.activity.FragmentHolderActivity;
import com.quavizo.btgame.ui.activity.GameDetailActivity;
import com.quavizo.btgame.ui.activity.SplashActivity;
import com.quavizo.btgame.ui.fragment.ActivitiesCenterFragment;
import com.quavizo.btgame.ui.fragment.ActivityInfoFragment;
import com.quavizo.btgame.ui.fragment.ApplyNewRewardFragment;
import com.quavizo.btgame.ui.fragment.CpsGameFragment;
import com.quavizo.btgame.ui.fragment.DownloadManagerFragment;
import com.quavizo.btgame.ui.fragment.GameActivitiesFragment;
import com.quavizo.btgame.ui.fragment.GameBTHomeFragment;
import com.quavizo.btgame.ui.fragment.GameCenterFragment;
import com.quavizo.btgame.ui.fragment.GameDiscountHomeFragment;
import com.quavizo.btgame.ui.fragment.GameListFragment;
import com.quavizo.btgame.ui.fragment.GameTagListFragment;
import com.quavizo.btgame.ui.fragment.KefuCenterFragment;
import com.quavizo.btgame.ui.fragment.MainFragment;
import com.quavizo.btgame.ui.fragment.SearchFragment;
import com.quavizo.btgame.ui.fragment.ServerFragment;
import com.quavizo.btgame.ui.fragment.ServerInfoFragment;
import com.quavizo.btgame.ui.fragment.StrategyDiscountFragment;
import com.quavizo.btgame.ui.fragment.StrategyFragment;
import com.quavizo.btgame.ui.fragment.ZhuanYouFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import butterknife.internal.DebouncingOnClickListener;
import me.yokeyword.fragmentation.SupportFragment;

import static com.quavizo.btgame.TestServer.dialogWith;
import static com.quavizo.btgame.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Browsing games from the app's start, against the server stand-in's seed data. */
@RunWith(RobolectricTestRunner.class)
public class BrowseGamesTest {

    /**
     * The end-of-list text the app shows, both as a toast and in the home footer, once a list has
     * no further page; the tests wait for it after scrolling to the end.
     */
    private static final String END = "没有更多记录了";

    @Before
    public void startServer() throws Exception {
        // Makes sure the shared server is up before every test; a test that pointed
        // URLConfig.HTTP_URL elsewhere relies on this same call to reach the server again.
        TestServer.get();
        // ButterKnife turns clicks back on with a post; a test that ended before that post ran
        // (the looper is cleared between tests) would leave every later click ignored.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        // The flag is reached by reflection, so access checks are turned off before writing it.
        enabled.setAccessible(true);
        // The field is static, so null is passed as the instance.
        enabled.set(null, true);
    }

    @Test
    public void homeFollowsTheTabMenuShowsTheAdAndSearchesTheShownTab() {
        MainActivity main = startApp();
        MainFragment home = child(main.getSupportFragmentManager().getFragments(), MainFragment.class);
        View v = home.getView();
        ViewPager pager = (ViewPager) v.findViewById(R.id.viewpager);
        // Two pages, and a visible tab strip, show that the default menu holds both the BT and the
        // discount home.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_tab).getVisibility());
        assertEquals(0, pager.getCurrentItem());

        // The ad dialog only appears once its data has come back from the server, so the test
        // waits for it rather than looking right away.
        waitFor(() -> dialogWith(R.id.tv_ad_name) != null);
        Dialog ad = dialogWith(R.id.tv_ad_name);
        assertEquals("龙城霸业火爆开服", text(ad.findViewById(R.id.tv_title)));
        assertEquals("立即下载", text(ad.findViewById(R.id.tv_button)));
        // Intents started earlier (for example during start-up) are dropped, so started() below
        // finds the one the ad button opens.
        drainStarted();
        click(ad.findViewById(R.id.tv_button));
        assertFalse(ad.isShowing());
        assertEquals("1001", started(GameDetailActivity.class).getStringExtra("gameid"));

        click(v.findViewById(R.id.ll_search_game));
        // The first tab is shown, so search is opened for game_type "1".
        assertEquals("1", openHolder(SearchFragment.class).getArguments().getString("game_type"));
        click(v.findViewById(R.id.main_tab_mobile_game));
        // Lets the pager finish its page change before its current item and the search hint are
        // read.
        settle();
        assertEquals(1, pager.getCurrentItem());
        // The search hint is the prefix 搜 followed by the label of the tab now shown, so it
        // follows the tab switch.
        assertEquals("搜" + text(v.findViewById(R.id.main_tab_mobile_game)), text(v.findViewById(R.id.tv_search_game)));
        click(v.findViewById(R.id.ll_search_game));
        assertEquals("2", openHolder(SearchFragment.class).getArguments().getString("game_type"));
    }

    @Test
    public void homeWithOnlyTheDiscountPageHasNoTabStripAndSearchesDiscountGames() {
        // A menu posted before MainActivity is built decides its pages; the assertions below show
        // that this one leaves only the discount page.
        GameControlModel.getInstance().post(new GameMenuBean("bt", 0, 1));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View v = child(main.getSupportFragmentManager().getFragments(), MainFragment.class).getView();
            ViewPager pager = (ViewPager) v.findViewById(R.id.viewpager);
            assertEquals(1, pager.getAdapter().getCount());
            assertEquals(View.GONE, v.findViewById(R.id.ll_tab).getVisibility());
            drainStarted();
            click(v.findViewById(R.id.ll_search_game));
            assertEquals("2", openHolder(SearchFragment.class).getArguments().getString("game_type"));
        } finally {
            // GameControlModel is a singleton, so the posted menu is cleared again and later tests
            // in the same process do not inherit it.
            GameControlModel.getInstance().post((GameMenuBean) null);
        }
    }

    @Test
    public void btHomeListsNewAndHotGamesPagesTheHotOnesAndOpensEachHeaderScreen() {
        // The session is set before the app starts, so every screen below loads as this user.
        TestServer.loginAs("test001", "123456");
        MainActivity main = startApp();
        GameBTHomeFragment bt = child(child(main.getSupportFragmentManager().getFragments(), MainFragment.class)
                .getChildFragmentManager().getFragments(), GameBTHomeFragment.class);
        View v = bt.getView();
        RecyclerView newGames = (RecyclerView) v.findViewById(R.id.recycler_new_game);
        RecyclerView hotGames = (RecyclerView) v.findViewById(R.id.recycler_hot_game);
        // 5 newest games plus the must-play tile in the second row
        waitFor(() -> games(newGames).size() == 6 && games(hotGames).size() == 3);
        assertEquals("拳皇觉醒", games(newGames).get(0).getGamename());
        // The row at position 1 carries the id "-1" instead of a real game; tapping it opens the
        // tag list, as the clicks below check.
        assertEquals("-1", games(newGames).get(1).getGameid());
        assertEquals(Arrays.asList("龙城霸业", "仙剑奇缘", "三国战神"), names(games(hotGames)));
        // the roll lines cached by the splash screen replace the plain banner; a tap opens the line's game
        assertEquals(View.VISIBLE, v.findViewById(R.id.ScrollTextView).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.ll_bt_game).getVisibility());
        drainStarted();
        click(v.findViewById(R.id.ScrollTextView));
        // Which line the roller shows is not fixed, so only a non-empty game id is required.
        assertFalse(started(GameDetailActivity.class).getStringExtra("gameid").isEmpty());

        NestedScrollView scroll = (NestedScrollView) v.findViewById(R.id.id_overscrollview);
        // Scrolling the outer view to its bottom is what asks for the next page of hot games.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        waitFor(() -> v.findViewById(R.id.fl_home_bottom).getVisibility() == View.VISIBLE);
        assertEquals(END, text(v.findViewById(R.id.fl_home_bottom)));
        // The footer tells that the end was reached, and the list still has three rows, so no
        // further hot games were added.
        assertEquals(3, games(hotGames).size());

        clickRow(newGames, 0, R.id.ll_rootview);
        assertEquals("1004", started(GameDetailActivity.class).getStringExtra("gameid"));
        clickRow(newGames, 1, R.id.ll_rootview);
        openHolder(GameTagListFragment.class);

        // Each pair is a header or tab button and the fragment that its tap must show in a new
        // FragmentHolderActivity.
        Object[][] buttons = {
                {R.id.ll_game_center, GameCenterFragment.class}, {R.id.fl_new_game, GameCenterFragment.class},
                {R.id.fl_hot_game, GameCenterFragment.class}, {R.id.ll_apply_zhuan_you, ZhuanYouFragment.class},
                {R.id.ll_activities_center, ActivitiesCenterFragment.class}, {R.id.iv_ad, ActivitiesCenterFragment.class},
                {R.id.ll_play_strategy, ApplyNewRewardFragment.class}, {R.id.iv_banner, StrategyFragment.class},
                {R.id.ll_search, SearchFragment.class}, {R.id.iv_download_manager, DownloadManagerFragment.class},
                {R.id.tv_cps_game, CpsGameFragment.class}};
        for (Object[] b : buttons) {
            // The lookup starts from the window's root view, so buttons are found even when they
            // sit outside this fragment's own view.
            click(v.getRootView().findViewById((Integer) b[0]));
            // openHolder takes the intent this tap started, builds its holder activity and checks
            // that the expected fragment class is on top.
            Fragment f = openHolder((Class<? extends Fragment>) b[1]);
            if (b[0].equals(R.id.fl_new_game) || b[0].equals(R.id.fl_hot_game)) {
                // The new-games shortcut opens the game centre on tab 1 and the hot-games shortcut
                // opens it on tab 2.
                assertEquals(b[0].equals(R.id.fl_new_game) ? 1 : 2, f.getArguments().getInt("tab"));
            }
        }
        // invites are shared straight away (invite_type 1)
        click(v.getRootView().findViewById(R.id.ll_invite_friends));
        // The share dialog is detected by its circle-share button.
        waitFor(() -> dialogWith(R.id.btn_share_circle) != null);
    }

    @Test
    public void discountHomeShowsTheSliderAndPagedGamesAndOpensDiscountDetails() {
        MainActivity main = startApp();
        GameDiscountHomeFragment d = child(child(main.getSupportFragmentManager().getFragments(), MainFragment.class)
                .getChildFragmentManager().getFragments(), GameDiscountHomeFragment.class);
        View v = d.getView();
        RecyclerView list = (RecyclerView) v.findViewById(R.id.lRecyclerView);
        waitFor(() -> games(list).size() == 3);
        assertEquals(Arrays.asList("开心消消乐园", "王者荣光", "梦幻西游记"), names(games(list)));

        ViewPager slider = (ViewPager) v.findViewById(R.id.viewpager);
        // The slider gets its adapter only after the banner data arrives.
        waitFor(() -> slider.getAdapter() != null);
        int slides = slider.getAdapter().getCount();
        // With the limit equal to the slide count, the pager lays out every slide as a child, so
        // each one can be clicked in the loop below.
        slider.setOffscreenPageLimit(slides);
        settle();
        drainStarted();
        for (int i = 0; i < slider.getChildCount(); i++) {
            click(slider.getChildAt(i));
        }
        List<String> opened = new ArrayList<>();
        // Collects every intent the slides started as "ActivityName:gameid", or "ActivityName:url"
        // when there is no gameid. For example, ".ui.activity.DiscountGameDetailActivity" with
        // gameid 1101 becomes "DiscountGameDetailActivity:1101", because the regex removes
        // everything up to the last dot.
        for (Intent in; (in = shadowOf(app()).getNextStartedActivity()) != null; ) {
            opened.add(in.getComponent().getShortClassName().replaceAll(".*\\.", "") + ":"
                    + (in.hasExtra("gameid") ? in.getStringExtra("gameid") : in.getStringExtra("url")));
        }
        // All slides are still children, so none was dropped while being clicked.
        assertEquals(slides, slider.getChildCount());
        // Sets are compared, so the order of the slides does not matter, only which screens they
        // open.
        assertEquals(new HashSet<>(Arrays.asList("DiscountGameDetailActivity:1101", "DiscountGameDetailActivity:1102",
                "BrowserActivity:" + TestServer.get().url() + "/invite")), new HashSet<>(opened));

        NestedScrollView scroll = (NestedScrollView) v.findViewById(R.id.nestScrollView);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        waitFor(() -> v.findViewById(R.id.fl_home_bottom).getVisibility() == View.VISIBLE);
        assertEquals(END, text(v.findViewById(R.id.fl_home_bottom)));

        clickRow(list, 1, R.id.ll_rootview);
        assertEquals("1102", started(DiscountGameDetailActivity.class).getStringExtra("gameid"));
        // The bottom tabs are looked up from the root view, like the header buttons of the BT
        // home.
        click(v.getRootView().findViewById(R.id.ll_tab_1));
        openHolder(StrategyDiscountFragment.class);
        click(v.getRootView().findViewById(R.id.ll_tab_2));
        assertEquals("2", openHolder(GameCenterFragment.class).getArguments().getString("game_type"));
    }

    @Test
    public void gameCentreFiltersBtGamesByNewHotSortGenreAndLetter() {
        GameCenterFragment gc = (GameCenterFragment) open(GameCenterFragment.newInstance("1"));
        View v = gc.getView();
        RecyclerView list = (RecyclerView) v.findViewById(R.id.lRecyclerView);
        waitFor(() -> games(list).size() == 5);
        assertEquals("拳皇觉醒", games(list).get(0).getGamename());
        // The seed has five BT games, so scrolling past them finds no next page: the end toast
        // appears and the row count stays the same.
        scrollToEnd(list);
        waitFor(() -> END.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, games(list).size());
        // a pull reloads the first page, so the end can be reached (and told) again
        list.scrollToPosition(0);
        settle();
        pull(list);
        // A pull shows the refresh header by making its height above zero. A height of 0 again,
        // together with five rows, means the reload has finished.
        waitFor(() -> list.getChildAt(0).getLayoutParams().height == 0 && games(list).size() == 5);
        // The earlier end toast is still the latest one, so it is cleared; otherwise the wait
        // below would pass before the list reaches its end a second time.
        ShadowToast.reset();
        scrollToEnd(list);
        waitFor(() -> END.equals(ShadowToast.getTextOfLatestToast()));
        drainStarted();
        clickRow(list, 0, R.id.ll_rootview);
        assertEquals("1004", started(GameDetailActivity.class).getStringExtra("gameid"));

        // The hot tab reorders the list, and the wait checks its new first game.
        click(v.findViewById(R.id.tab_hot));
        waitFor(() -> !games(list).isEmpty() && "狂暴传奇".equals(games(list).get(0).getGamename()));
        // For BT games the welfare tab carries this label; the discount test checks a different
        // label on the same tab.
        assertEquals("游戏福利", text(v.findViewById(R.id.tab_welfare)));
        click(v.findViewById(R.id.tab_welfare));
        // Each filter tab opens a popup list, and pick() taps the given position in it.
        pick(3); // 返利最高
        waitFor(() -> names(games(list)).equals(Arrays.asList("狂暴传奇", "龙城霸业", "仙剑奇缘", "三国战神", "拳皇觉醒")));
        click(v.findViewById(R.id.tab_type));
        pick(2); // 动作格斗
        // Filters combine: the genre filter applies on top of the welfare sort chosen above.
        waitFor(() -> names(games(list)).equals(Arrays.asList("拳皇觉醒", "狂暴传奇")));
        // The letter filter is added last, narrowing the list to a single game.
        click(v.findViewById(R.id.tab_litter));
        pick(12); // L
        waitFor(() -> names(games(list)).equals(Arrays.asList("龙城霸业")));
    }

    @Test
    public void gameCentreForDiscountGamesSortsByDiscountAndOpensTheDiscountDetail() {
        GameCenterFragment gc = (GameCenterFragment) open(GameCenterFragment.newInstance("2"));
        View v = gc.getView();
        RecyclerView list = (RecyclerView) v.findViewById(R.id.lRecyclerView);
        waitFor(() -> games(list).size() == 3);
        // The welfare tab is relabelled for discount games.
        assertEquals("折扣", text(v.findViewById(R.id.tab_welfare)));
        click(v.findViewById(R.id.tab_welfare));
        pick(3); // 折扣最低
        // This sort gives the reverse of the seed order checked on the discount home.
        waitFor(() -> names(games(list)).equals(Arrays.asList("梦幻西游记", "王者荣光", "开心消消乐园")));
        drainStarted();
        clickRow(list, 0, R.id.ll_rootview);
        // A discount row opens DiscountGameDetailActivity, not GameDetailActivity.
        assertEquals("1101", started(DiscountGameDetailActivity.class).getStringExtra("gameid"));
    }

    @Test
    public void mustPlayTagListRanksItsGamesAndLeadsToTheFirstRechargeList() {
        GameTagListFragment tags = (GameTagListFragment) open(new GameTagListFragment());
        View v = tags.getView();
        RecyclerView list = (RecyclerView) v.findViewById(R.id.lRecyclerView);
        // the first three of the must-play genre rank in the header, the others are rows
        waitFor(() -> games(list).size() == 2);
        assertEquals(Arrays.asList("龙城霸业", "狂暴传奇"), names(games(list)));
        assertEquals("拳皇觉醒", text(v.findViewById(R.id.tv_game_name_rank_1)));
        assertEquals("仙剑奇缘", text(v.findViewById(R.id.tv_game_name_rank_3)));
        scrollToEnd(list);
        waitFor(() -> END.equals(ShadowToast.getTextOfLatestToast()));
        drainStarted();
        // The play button of the rank-2 header entry opens that game's detail page.
        click(v.findViewById(R.id.tv_game_play_rank_2));
        assertEquals("1003", started(GameDetailActivity.class).getStringExtra("gameid"));
        click(v.findViewById(R.id.ll_game_tag_2));
        // The second tag entry opens nothing and only shows this toast.
        assertEquals("精彩内容，敬请期待...", ShadowToast.getTextOfLatestToast());

        click(v.findViewById(R.id.ll_game_tag_1));
        // The first tag entry pushes GameListFragment into the same holder activity, so it is
        // found on top of that activity rather than through a new intent.
        GameListFragment gl = top(tags.getActivity(), GameListFragment.class);
        RecyclerView glList = (RecyclerView) gl.getView().findViewById(R.id.lRecyclerView);
        // 首充福利专区: the games with a first-recharge welfare
        waitFor(() -> names(games(glList)).equals(Arrays.asList("拳皇觉醒", "仙剑奇缘", "龙城霸业")));
        scrollToEnd(glList);
        waitFor(() -> END.equals(ShadowToast.getTextOfLatestToast()));
        clickRow(glList, 0, R.id.ll_rootview);
        // The expected id is read from the loaded data, so the assertion does not depend on which
        // game comes first.
        assertEquals(games(glList).get(0).getGameid(), started(GameDetailActivity.class).getStringExtra("gameid"));
    }

    @Test
    public void searchRecommendsThenListsMatchesAndTellsAnEmptyOrUnmatchedKeyword() {
        SearchFragment s = (SearchFragment) open(SearchFragment.newInstance("1"));
        View v = s.getView();
        RecyclerView recommended = (RecyclerView) v.findViewById(R.id.RecyclerView);
        // Recommendations load on their own before anything is typed.
        waitFor(() -> recommended.getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_recommended).getVisibility());
        drainStarted();
        // NO_ID makes clickRow tap the recommended row itself.
        clickRow(recommended, 0, View.NO_ID);
        assertEquals("1005", started(GameDetailActivity.class).getStringExtra("gameid"));

        EditText box = (EditText) v.findViewById(R.id.et_search);
        click(v.findViewById(R.id.tv_search));
        // Searching with an empty box only shows this toast.
        assertEquals("搜索不能为空...", ShadowToast.getTextOfLatestToast());

        box.setText("三");
        settle(); // the search starts 500 ms after typing stops
        RecyclerView found = (RecyclerView) v.findViewById(R.id.lRecyclerView);
        // The result list becomes visible only after the results arrive, and the recommendation
        // block is hidden once they do.
        waitFor(() -> found.getVisibility() == View.VISIBLE && games(found).size() == 1);
        assertEquals("三国战神", games(found).get(0).getGamename());
        assertEquals(View.GONE, v.findViewById(R.id.ll_recommended).getVisibility());
        scrollToEnd(found);
        waitFor(() -> END.equals(ShadowToast.getTextOfLatestToast()));
        clickRow(found, 0, R.id.ll_rootview);
        assertEquals("1003", started(GameDetailActivity.class).getStringExtra("gameid"));

        box.setText("不存在的游戏");
        settle();
        waitFor(() -> "没有搜索到您想要的游戏".equals(ShadowToast.getTextOfLatestToast()));
        // A keyword that matches nothing also clears the earlier result.
        assertEquals(0, games(found).size());
    }

    @Test
    public void serverScheduleListsTodayTomorrowAndHistoryForBothKinds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Building MainActivity alone does not create the server schedule, so the test taps to its
        // tab first.
        click(main.findViewById(R.id.tab_server_page));
        settle();
        ServerFragment sf = child(main.getSupportFragmentManager().getFragments(), ServerFragment.class);
        List<Fragment> pages = sf.getChildFragmentManager().getFragments();
        // The schedule holds one page per game kind, told apart by their game_type argument.
        ServerInfoFragment bt = serverPage(pages, "1");
        ServerInfoFragment discount = serverPage(pages, "2");
        View v = bt.getView();
        ViewPager days = (ViewPager) v.findViewById(R.id.viewpager);
        waitFor(() -> games(dayList(days, 0)).size() == 3);
        assertEquals(Arrays.asList("双线88服", "仙缘12服", "S5服"), servers(games(dayList(days, 0))));
        scrollToEnd(dayList(days, 0));
        waitFor(() -> END.equals(ShadowToast.getTextOfLatestToast()));
        drainStarted();
        // In a schedule row, the game name is the view that opens the game.
        clickRow(dayList(days, 0), 0, R.id.tv_game_name);
        assertEquals("1001", started(GameDetailActivity.class).getStringExtra("gameid"));

        click(v.findViewById(R.id.tab_server_tomorrow));
        // After the tab switch, dayList(days, 1) finds the tomorrow page where the pager has
        // placed it.
        waitFor(() -> servers(games(dayList(days, 1))).equals(Arrays.asList("双线89服", "觉醒3服")));
        click(v.findViewById(R.id.tab_server_history));
        // History also lists today's servers whose time has passed, so its length depends on when
        // the test runs; only the last, oldest, two entries are compared.
        waitFor(() -> games(dayList(days, 2)).size() >= 2);
        List<String> history = servers(games(dayList(days, 2))); // newest first, today's past ones on top
        assertEquals(Arrays.asList("双线87服", "传奇201服"), history.subList(history.size() - 2, history.size()));

        ViewPager discountDays = (ViewPager) discount.getView().findViewById(R.id.viewpager);
        // The discount schedule's day pages are checked in the same way, and its rows open the
        // discount detail.
        waitFor(() -> servers(games(dayList(discountDays, 0))).equals(Arrays.asList("西游1服")));
        clickRow(dayList(discountDays, 0), 0, R.id.tv_game_name);
        assertEquals("1101", started(DiscountGameDetailActivity.class).getStringExtra("gameid"));
    }

    @Test
    public void anEmptyDayHidesItsBtTabAndMovesOnToTheNextDay() {
        StubServer server = TestServer.get();
        // Closes day 0 on the server, so today's BT schedule comes back empty.
        server.closeServerDay(0, true);
        try {
            List<Fragment> pages = open(new ServerFragment()).getChildFragmentManager().getFragments();
            View bt = serverPage(pages, "1").getView();
            ViewPager days = (ViewPager) bt.findViewById(R.id.viewpager);
            // With today empty, the BT schedule moves its pager to tomorrow on its own.
            waitFor(() -> days.getCurrentItem() == 1 && games(dayList(days, 1)).size() == 2);
            assertEquals(View.GONE, bt.findViewById(R.id.tab_server_today).getVisibility());
            assertTrue(((RadioButton) bt.findViewById(R.id.tab_server_tomorrow)).isChecked());
            // the rule is for BT games only: the discount schedule keeps its empty today
            View discount = serverPage(pages, "2").getView();
            assertEquals(View.VISIBLE, discount.findViewById(R.id.tab_server_today).getVisibility());

            server.closeServerDay(1, true);
            // A fresh ServerFragment is opened because the first one has already loaded its days.
            View bt2 = serverPage(open(new ServerFragment()).getChildFragmentManager().getFragments(), "1").getView();
            ViewPager days2 = (ViewPager) bt2.findViewById(R.id.viewpager);
            waitFor(() -> days2.getCurrentItem() == 2 && games(dayList(days2, 2)).size() >= 2);
            // With both today and tomorrow empty, only history is left, so the whole day tab group
            // is hidden.
            assertEquals(View.GONE, bt2.findViewById(R.id.rg_server).getVisibility());
        } finally {
            // The server is shared, so both days are reopened even if an assertion failed.
            server.closeServerDay(0, false);
            server.closeServerDay(1, false);
        }
    }

    @Test
    public void activitiesCentreListsActivitiesAndOpensOneWithItsGame() {
        ActivitiesCenterFragment ac = (ActivitiesCenterFragment) open(new ActivitiesCenterFragment());
        RecyclerView list = (RecyclerView) ac.getView().findViewById(R.id.lRecyclerView);
        // The wrapping adapter also counts its header and footer rows, so the data count is read
        // from inner().
        waitFor(() -> list.getAdapter().getItemCount() > 1 && inner(list).getItemCount() == 4);
        scrollToEnd(list);
        waitFor(() -> END.equals(ShadowToast.getTextOfLatestToast()));
        clickRow(list, 0, View.NO_ID); // newest: 梦幻西游记周末双倍
        // The tapped activity is pushed into the same holder activity.
        ActivityInfoFragment info = top(ac.getActivity(), ActivityInfoFragment.class);
        View v = info.getView();
        waitFor(() -> "梦幻西游记周末双倍".equals(text(v.findViewById(R.id.tv_title))));
        assertEquals("梦幻西游记", text(v.findViewById(R.id.tv_game_name)));
        assertEquals("160M", text(v.findViewById(R.id.tv_game_size)));
        // The game's rate is shown in the form "1:rate".
        assertEquals("1:100", text(v.findViewById(R.id.tv_game_rate)));
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_game_info).getVisibility());
        drainStarted();
        click(v.findViewById(R.id.tv_game_detail));
        assertEquals("1101", started(GameDetailActivity.class).getStringExtra("gameid"));
    }

    @Test
    public void anActivityThatFailsToLoadShowsTheErrorPageAndReloads() {
        URLConfig.HTTP_URL = "http://127.0.0.1:1" + URLConfig.HTTP_API; // nothing answers there
        // The page opens while nothing answers, so its first load fails.
        View v = open(ActivityInfoFragment.newInstance("2")).getView();
        waitFor(() -> v.findViewById(R.id.fl_error_page).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, v.findViewById(R.id.fl_correct_page).getVisibility());
        TestServer.get(); // the server answers again
        click(v.findViewById(R.id.btn_reLoad));
        // Reload asks for the same activity again, and this time the server answers.
        waitFor(() -> "仙剑奇缘充值返利".equals(text(v.findViewById(R.id.tv_title))));
        assertEquals(View.GONE, v.findViewById(R.id.fl_error_page).getVisibility());

        // An id the server does not know also ends on the error page, with the server's message
        // shown as a toast.
        View unknown = open(ActivityInfoFragment.newInstance("999")).getView();
        waitFor(() -> unknown.findViewById(R.id.fl_error_page).getVisibility() == View.VISIBLE);
        assertEquals("活动不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameActivityPageShowsItsArgumentsAndLeadsToCustomerService() {
        Bundle b = new Bundle();
        b.putString("gamename", "龙城霸业");
        // Size and rate are passed as plain numbers; the page adds the unit, so "100" is shown as
        // "100M" and "1:100".
        b.putString("gamesize", "100");
        b.putString("gamerate", "100");
        b.putString("title", "开服冲级赛");
        b.putString("time", "");
        b.putString("content", "<p>冲级</p>");
        // With this category, the page's action button reads 联系客服 and opens KefuCenterFragment, as
        // checked below.
        b.putString("gamecategory", "other");
        Fragment ga = open(GameActivitiesFragment.newInstance(b));
        View g = ga.getView();
        assertEquals("龙城霸业", text(g.findViewById(R.id.tv_game_name)));
        assertEquals("100M", text(g.findViewById(R.id.tv_game_size)));
        assertEquals("1:100", text(g.findViewById(R.id.tv_game_rate)));
        assertEquals("开服冲级赛", text(g.findViewById(R.id.tv_title)));
        assertEquals("联系客服", text(g.findViewById(R.id.tv_apply_reward)));
        click(g.findViewById(R.id.tv_apply_reward));
        top(ga.getActivity(), KefuCenterFragment.class);
    }

    @Test
    public void guidesShowTheirTextsAndCloseOnFinish() {
        // Both guides share the same text ids and finish button, so one loop checks them both.
        for (SupportFragment f : new SupportFragment[]{new StrategyFragment(), new StrategyDiscountFragment()}) {
            View v = open(f).getView();
            Activity a = f.getActivity();
            assertEquals(a.getString(R.string.tv_btgame_1), text(v.findViewById(R.id.tv_btgame_1)));
            assertEquals(a.getString(R.string.tv_btgame_2), text(v.findViewById(R.id.tv_btgame_2)));
            click(v.findViewById(R.id.btn_finish));
            // Finishing is checked after the looper has run, in case the button's effect is
            // posted.
            settle();
            assertTrue(a.isFinishing());
        }
    }

    // ---- helpers ----

    /** A tap: ButterKnife's click debounce lets one click through per main-looper turn. */
    private static void click(View v) {
        // Runs any pending post first, including ButterKnife's re-enable, so this click is not
        // debounced away.
        shadowOf(Looper.getMainLooper()).idle();
        v.performClick();
        // Runs what the click posted, such as fragment transactions and dialog changes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Advances the main looper by ten steps of 100 ms, one second in all. That is long enough for
     * the 500 ms search delay and for pager or scroll animations.
     */
    private static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** SplashActivity as the launcher starts it, followed to MainActivity. */
    private static MainActivity startApp() {
        TestServer.get();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Up to 150 rounds, each made of 100 ms of looper time and 20 ms of real sleep, give the
        // splash screen's requests on other threads time to answer before it starts the next
        // screen.
        for (int i = 0; i < 150 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
            // The splash screen's own shadow is asked for its next intent, so the start of
            // MainActivity is taken from there.
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash screen opened no next screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built with the intent the splash screen sent, so any extras it carries
        // reach the home screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        return main;
    }

    private static void sleep() {
        try {
            // A short real sleep lets network threads make progress while the looper is advanced
            // in virtual time.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so the interruption is not lost.
            Thread.currentThread().interrupt();
        }
    }

    private static void drainStarted() {
        // Pops started intents until the queue is empty, so later lookups only see new starts.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // drop
        }
    }

    /** The next started intent for the class; others started before it are skipped. */
    private static Intent started(Class<? extends Activity> cls) {
        // Intents for other classes are consumed while searching, so a later lookup cannot find
        // them again.
        for (Intent in; (in = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (cls.getName().equals(in.getComponent().getClassName())) {
                return in;
            }
        }
        fail("no " + cls.getSimpleName() + " started");
        // Never reached, because fail throws.
        return null;
    }

    /** Builds the FragmentHolderActivity that was just started and returns its fragment. */
    private static <F extends Fragment> F openHolder(Class<F> cls) {
        Intent in = started(FragmentHolderActivity.class);
        FragmentActivity a = Robolectric.buildActivity(FragmentHolderActivity.class, in).setup().get();
        // Runs the holder's pending fragment transaction so its fragment is attached before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return top(a, cls);
    }

    private static Fragment open(SupportFragment f) {
        // Clears old intents so openHolder picks up the holder started for this fragment.
        drainStarted();
        FragmentHolderActivity.startFragmentInActivity(app(), f);
        // The class check inside openHolder uses f's runtime class, so the returned f is the
        // fragment now on top.
        openHolder(f.getClass());
        return f;
    }

    private static <F extends Fragment> F top(Activity a, Class<F> cls) {
        List<Fragment> fs = new ArrayList<>();
        // Only SupportFragment instances count, and the last one added is taken to be the fragment
        // shown on top.
        for (Fragment x : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (x instanceof SupportFragment) {
                fs.add(x);
            }
        }
        assertTrue("no fragment shown", !fs.isEmpty());
        Fragment f = fs.get(fs.size() - 1);
        // An exact class match is required; a subclass fails.
        assertEquals(cls, f.getClass());
        return cls.cast(f);
    }

    private static <F extends Fragment> F child(List<Fragment> fs, Class<F> cls) {
        // Returns the first fragment of the class, so it relies on there being only one such
        // fragment in the list.
        for (Fragment f : fs) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        fail("no " + cls.getSimpleName());
        return null;
    }

    private static RecyclerView.Adapter<?> inner(RecyclerView rv) {
        RecyclerView.Adapter<?> a = rv.getAdapter();
        // The LRecyclerView wrapper adds header and footer rows, so the real data adapter is taken
        // from inside it.
        return a instanceof LRecyclerViewAdapter ? ((LRecyclerViewAdapter) a).getInnerAdapter() : a;
    }

    @SuppressWarnings("unchecked")
    private static List<GameInfoBean> games(RecyclerView rv) {
        // Assumes the list's data adapter is a BaseRecyclerAdapter of GameInfoBean; any other
        // adapter causes a ClassCastException.
        return ((BaseRecyclerAdapter<GameInfoBean>) inner(rv)).getData();
    }

    private static List<String> names(List<GameInfoBean> games) {
        List<String> out = new ArrayList<>();
        for (GameInfoBean g : games) {
            out.add(g.getGamename());
        }
        return out;
    }

    private static List<String> servers(List<GameInfoBean> games) {
        List<String> out = new ArrayList<>();
        for (GameInfoBean g : games) {
            // Schedule rows are GameInfoBean too, and the server name is what the schedule tests
            // compare.
            out.add(g.getServername());
        }
        return out;
    }

    private static ServerInfoFragment serverPage(List<Fragment> pages, String gameType) {
        for (Fragment f : pages) {
            // Pages are matched on their game_type argument: "1" for the BT schedule and "2" for
            // the discount one.
            if (f instanceof ServerInfoFragment && gameType.equals(f.getArguments().getString("game_type"))) {
                return (ServerInfoFragment) f;
            }
        }
        fail("no schedule for game_type " + gameType);
        return null;
    }

    /** The list of the day page i, found where the pager lays that page out. */
    private static RecyclerView dayList(ViewPager days, int i) {
        for (int c = 0; c < days.getChildCount(); c++) {
            View page = days.getChildAt(c);
            // The pager places page i at i times its width. With a width of 1080, page 2 starts at
            // 2160. A width of 0 means no layout has happened yet; without this check every page
            // would sit at 0 and page 0 would match for any i.
            if (days.getWidth() > 0 && page.getLeft() == i * days.getWidth()) {
                return (RecyclerView) page.findViewById(R.id.lRecyclerView);
            }
        }
        fail("day page " + i + " not laid out");
        return null;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Clicks the view (or the row itself for NO_ID) of the row showing the adapter position. */
    private static void clickRow(RecyclerView rv, int position, int id) {
        // The offset is the number of wrapper header rows. It is the wrapper's count minus the
        // data rows and the footers; for example 6 − 4 − 1 = 1, so data position 0 is adapter
        // position 1.
        int offset = rv.getAdapter() instanceof LRecyclerViewAdapter ? rv.getAdapter().getItemCount() - inner(rv).getItemCount()
                - ((LRecyclerViewAdapter) rv.getAdapter()).getFooterViewsCount() : 0;
        // The row must be on screen to have a view holder, so the list scrolls to it first.
        rv.scrollToPosition(position + offset);
        settle();
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position + offset);
        assertNotNull("row " + position + " not shown", h);
        // A row without the given view id makes findViewById return null, so the click fails.
        click(id == View.NO_ID ? h.itemView : h.itemView.findViewById(id));
    }

    /** Brings the last row on screen and drags a little further, as a user reaching the end does. */
    private static void scrollToEnd(RecyclerView rv) {
        settle();
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        settle();
        // Dragging past the last row is what makes the list notice its end and ask for the next
        // page.
        rv.smoothScrollBy(0, 200);
        settle();
    }

    /** Drags the list down from its top and lets go. */
    private static void pull(RecyclerView rv) {
        long t = SystemClock.uptimeMillis();
        // Every event gets the same time, so the motion counts as one quick drag from y = 10 to y
        // = 600 in steps of 20.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 20; y <= 600; y += 20) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 600, 0));
        // Child 0 is the refresh header; a height above zero shows that the release started a
        // refresh.
        assertTrue("no refresh started", rv.getChildAt(0).getLayoutParams().height > 0);
    }

    /** Picks an item of the filter popup just shown. */
    private static void pick(int position) {
        settle();
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertNotNull(pop);
        assertTrue(pop.isShowing());
        RecyclerView rv = (RecyclerView) pop.getContentView().findViewById(R.id.recyclerView);
        // The item has to be laid out before it has a view holder to click.
        rv.scrollToPosition(position);
        settle();
        click(rv.findViewHolderForAdapterPosition(position).itemView);
        // Choosing an item closes the popup.
        assertFalse(pop.isShowing());
    }

    @Test
    public void aLaterPageThatFailsIsAskedForAgainByTheNextScroll() throws Exception {
        // Smaller pages make the seed span several; must-play ranks page one's first three in its header.
        RecyclerView center = pagedList(open(pageSize(GameCenterFragment.newInstance("1"), 2)));
        waitFor(() -> games(center).size() == 2);
        failNextPageThenScrollAgain(center);
        // Distinct names are counted, so a page loaded twice cannot make up the four games; the
        // two later rows must be the retried second page.
        waitFor(() -> new HashSet<>(names(games(center))).size() == 4);

        RecyclerView tags = pagedList(open(pageSize(new GameTagListFragment(), 4)));
        // With four rows per page, the three ranked in the header leave a single list row on the
        // first page.
        waitFor(() -> games(tags).size() == 1);
        failNextPageThenScrollAgain(tags);
        waitFor(() -> games(tags).size() == 2);
        // The second row is a different game, so the page that failed was not loaded twice.
        assertEquals(2, new HashSet<>(names(games(tags))).size());

        Fragment search = open(pageSize(SearchFragment.newInstance("1"), 1));
        ((EditText) search.getView().findViewById(R.id.et_search)).setText("奇");
        settle();
        // The list is looked up only after the delayed search has run.
        RecyclerView found = pagedList(search);
        waitFor(() -> games(found).size() == 1);
        failNextPageThenScrollAgain(found);
        waitFor(() -> new HashSet<>(names(games(found))).equals(new HashSet<>(Arrays.asList("狂暴传奇", "仙剑奇缘"))));
    }

    private static <F extends Fragment> F pageSize(F fragment, int rows) throws Exception {
        // getDeclaredField only looks at the fragment's own class, so each paged fragment must
        // declare pageCount itself.
        Field pageCount = fragment.getClass().getDeclaredField("pageCount");
        pageCount.setAccessible(true);
        pageCount.setInt(fragment, rows);
        return fragment;
    }

    private static RecyclerView pagedList(Fragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.lRecyclerView);
    }

    /** Scrolls to the end while nothing answers, then again once the server is back. */
    private static void failNextPageThenScrollAgain(RecyclerView list) throws InterruptedException {
        // Like the activity test, this port gets no answer, so the next-page request fails.
        URLConfig.HTTP_URL = "http://127.0.0.1:1" + URLConfig.HTTP_API; // nothing answers there
        scrollToEnd(list);
        // A real pause gives the request time to be sent before the running-call count is checked.
        Thread.sleep(300);
        // No running OkHttp calls means the failed request has finished.
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // The failure callback is then given time to post to the main thread, and settle() runs
        // it.
        Thread.sleep(100);
        settle();
        TestServer.get();
        // Going back to the top and down again makes the list reach its end a second time, which
        // asks for the page once more.
        list.scrollToPosition(0);
        scrollToEnd(list);
    }

    @Test
    public void theHomeAdGoesWithTheHomeScreen() {
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> dialogWith(R.id.tv_ad_name) != null);
        Dialog ad = dialogWith(R.id.tv_ad_name);
        // Taking MainActivity through pause, stop and destroy must also close its ad dialog.
        shown.pause().stop().destroy();
        assertFalse(ad.isShowing());
    }

    @Test
    public void aDayListKeepsItsOwnPagesAcrossTabSwitches() {
        StubServer server = TestServer.get();
        View bt = serverPage(open(new ServerFragment()).getChildFragmentManager().getFragments(), "1").getView();
        ViewPager days = (ViewPager) bt.findViewById(R.id.viewpager);
        settle();
        waitFor(() -> games(dayList(days, 0)).size() == 3);
        RecyclerView today = dayList(days, 0);
        // today's next page is answered only after the user has moved on to tomorrow
        synchronized (server) {
            scrollToEnd(today);
            click(bt.findViewById(R.id.tab_server_tomorrow));
        }
        waitFor(() -> games(dayList(days, 1)).size() == 2);
        settle();
        // Today's list still holds its own three rows, so tomorrow's rows did not land in it.
        assertEquals(3, games(today).size());
        assertEquals(View.VISIBLE, bt.findViewById(R.id.tab_server_tomorrow).getVisibility());
    }

    @Test
    public void homeAndServerScheduleFollowAMenuThatComesLater() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tab_server_page));
        settle();
        // The menu is posted after the home screen and the schedule already exist, so both must
        // rebuild from it.
        GameControlModel.getInstance().post(new GameMenuBean("normal", 0, 1));
        try {
            settle();
            MainFragment mf = child(main.getSupportFragmentManager().getFragments(), MainFragment.class);
            View home = mf.getView();
            assertEquals(View.GONE, home.findViewById(R.id.ll_tab).getVisibility());
            assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
            for (Fragment page : mf.getChildFragmentManager().getFragments()) {
                // No BT home page may remain among the home screen's child fragments.
                assertFalse(page instanceof GameBTHomeFragment);
            }
            ServerFragment sf = child(main.getSupportFragmentManager().getFragments(), ServerFragment.class);
            assertEquals(View.GONE, sf.getView().findViewById(R.id.server_page_tab_group).getVisibility());
            List<Fragment> pages = sf.getChildFragmentManager().getFragments();
            // Only the discount schedule is left, and its tab group is hidden.
            assertEquals(1, pages.size());
            serverPage(pages, "2");
            drainStarted();
            click(home.findViewById(R.id.ll_search_game));
            assertEquals("2", openHolder(SearchFragment.class).getArguments().getString("game_type"));
        } finally {
            // Clears the posted menu so later tests do not inherit it.
            GameControlModel.getInstance().post((GameMenuBean) null);
        }
    }
}
