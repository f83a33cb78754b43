/*
 * Loads a server-paged list of games for one fixed genre filter and shows the first three results
 * of page 1 in a header above the list. The header also has two tag rows that open another list or
 * show a toast. bindView puts the genre into params and inflates the header with initHeaderView2.
 * It then calls initL, which attaches that header and sets the refresh and bottom listeners, and
 * finally starts a refresh. Those listeners share page and isRefresh with getGameList, whose
 * callback fills the header through setTop3GameInfo and the list adapter. The header must be
 * inflated before initL runs, because initL adds whatever headerView holds at that moment.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.github.jdsjlzx.BaseRecyclerAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.activity.GameDetailActivity;
import com.quavizo.btgame.ui.holder.GameListHolder;
import com.quavizo.btgame.ui.holder.SpecialGameHolder;
import com.quavizo.btgame.ui.inter.OnGameDetail;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.glide.GlideLoadHelper;
import com.quavizo.btgame.utils.logger.Logger;
import com.quavizo.btgame.widget.imageview.RoundImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * @Description 标签游戏列表
 */

public class GameTagListFragment extends BaseFragment implements OnGameDetail {

    /**
     * List view bound by ButterKnife; it drives paging through the listener set in initL.
     */
    @Bind(R.id.lRecyclerView)
    LRecyclerView mLRecyclerView;

    /**
     * Holds the games after the first three on page 1, plus every game from later pages.
     */
    BaseRecyclerAdapter mAdapter;

    /**
     * Set by onRefresh so that the next response or failure closes the pull-to-refresh indicator
     * once; onData and onError both clear it.
     */
    private boolean isRefresh = false;
    /**
     * One-based page that the next request asks for. onBottom raises it and onRefresh resets it to
     * 1. A failed later page steps it back by one, and it becomes -1 when a later page comes back
     * empty, which stops further requests.
     */
    private int page = 1;
    /**
     * Sent as "pagecount" with every request.
     */
    private int pageCount = 15;

    /**
     * Request parameters. Only genre_id, page and pagecount are ever put here, so the order,
     * gamename and word lookups in getGameList yield null.
     */
    private Map<String, String> params = new TreeMap<>();

    /**
     * Wraps mAdapter and carries the header view, so changes are announced on this wrapper rather
     * than on mAdapter.
     */
    LRecyclerViewAdapter mLRecyclerViewAdapter;

    /**
     * Back-to-top button; selectItem shows or hides it.
     */
    @Bind(R.id.back_top)
    ImageView mBackTop;

    /**
     * Header inflated by initHeaderView2 (or initHeaderView) and added to the wrapper in initL.
     */
    private View headerView;

    /**
     * Views for the three header slots; slot 1 takes the first game of page 1, slot 2 the second
     * and slot 3 the third.
     */
    private LinearLayout mLlGameRank2;
    private RoundImageView mIvGameRank2;
    private TextView mTvGameNameRank2;
    private TextView mTvGamePlayRank2;
    private LinearLayout llGameTag1;
    private LinearLayout llGameTag2;
    private LinearLayout mLlGameRank1;
    private RoundImageView mIvGameRank1;
    private TextView mTvGameNameRank1;
    private TextView mTvGamePlayRank1;

    private LinearLayout mLlGameRank3;
    private RoundImageView mIvGameRank3;
    private TextView mTvGameNameRank3;
    private TextView mTvGamePlayRank3;

    /**
     * Up to three leading games of the latest page-1 response; created on first use and cleared
     * before each page-1 fill.
     */
    private List<GameInfoBean> top3GameList;

    /**
     * Grid and adapter set only by initHeaderView.
     */
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter specialAdapter;


    @Override
    protected String getBaseFragmentTag() {
        return "必玩游戏集合";
    }

    /**
     * No presenter; data is fetched directly through HttpApiHolder.
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Opens GameListFragment with a title and the argument 1.
     */
    public void gameTag1(){
        start(GameListFragment.newInstance("首充福利专区",1));
    }

    /**
     * This tag only shows a toast.
     */
    public void gameTag2(){
        UIHelper.showToast("精彩内容，敬请期待...");
    }

    @OnClick(R.id.iv_header_search)
    public void search(){
        start(new SearchFragment());
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("必玩游戏推荐合集");

        // The genre filter stays in params across pages, since getGameList only overwrites page
        // and pagecount.
        params.put("genre_id", "48");

        // Must run before initL, which adds headerView to the list wrapper.
        initHeaderView2();
        initL();
        // getGameList is not called directly here; the first page depends on this refresh reaching
        // onRefresh in initL.
        mLRecyclerView.forceToRefresh();
    }

    /**
     * Builds a header with a two-column grid of two hard-coded games; tapping one opens
     * GameDetailFragment for its game id.
     */
    private void initHeaderView(){
        // The parent is passed only for layout parameters; attachToRoot is false because the view
        // is added later as a list header.
        headerView = LayoutInflater.from(_mActivity).inflate(R.layout.layout_game_list_head_view,
                (ViewGroup) findViewById(R.id.rootView), false);

        recyclerView = (RecyclerView) headerView.findViewById(R.id.recyclerView);

        // GridLayoutManager is a LinearLayoutManager with two columns, so the two entries sit side
        // by side.
        LinearLayoutManager layoutManager = new GridLayoutManager(_mActivity,2);
        recyclerView.setLayoutManager(layoutManager);

        List<GameInfoBean> list = new ArrayList<>();

        GameInfoBean ZTJGameInfo = new GameInfoBean();
        ZTJGameInfo.setGamename("泽天记");
        ZTJGameInfo.setGameid("197");
        ZTJGameInfo.setGameicon("http://img.cdn.example/2017/05/22/592293e826ea3.png");
        ZTJGameInfo.setGamedes("不一样的仙侠世界，谱写逆天神话");
        ZTJGameInfo.setGenre_name("仙侠RPG");
        ZTJGameInfo.setApksize("119.9");
        ZTJGameInfo.setBigGameImgRes(R.mipmap.img_game_ztj);

        GameInfoBean MFMGameInfo = new GameInfoBean();
        MFMGameInfo.setGamename("魔法门之古堡恶灵");
        MFMGameInfo.setGameid("201");
        MFMGameInfo.setGameicon("http://img.cdn.example/2017/05/23/5923a4452edda.png");
        MFMGameInfo.setGamedes("魔幻策略，战棋玩法，千万兵种选择");
        MFMGameInfo.setGenre_name("策略游戏");
        MFMGameInfo.setApksize("126.2");
        MFMGameInfo.setBigGameImgRes(R.mipmap.img_game_mfm);

        list.add(ZTJGameInfo);
        list.add(MFMGameInfo);

        specialAdapter = new BaseRecyclerAdapter<>(list,R.layout.item_special_game_list,SpecialGameHolder.class);
        recyclerView.setAdapter(specialAdapter);

        specialAdapter.setmOnItemClickListener((view, position, data) -> {
            if(data!=null && data instanceof GameInfoBean){
                GameInfoBean gameInfoBean = (GameInfoBean) data;
                start(GameDetailFragment.newInstance(gameInfoBean.getGameid(),false));
            }
        });
    }

    /**
     * Looks up the header's slot views and tag rows. The slots stay empty until setTop3GameInfo
     * runs after page 1 arrives.
     */
    private void initHeaderView2(){
        headerView = LayoutInflater.from(_mActivity).inflate(R.layout.layout_game_list_head_view_2,
                (ViewGroup) findViewById(R.id.rootView), false);

        mLlGameRank2 = (LinearLayout) headerView.findViewById(R.id.ll_game_rank_2);
        mIvGameRank2 = (RoundImageView) headerView.findViewById(R.id.iv_game_rank_2);
        mTvGameNameRank2 = (TextView) headerView.findViewById(R.id.tv_game_name_rank_2);
        mTvGamePlayRank2 = (TextView) headerView.findViewById(R.id.tv_game_play_rank_2);

        mLlGameRank1 = (LinearLayout) headerView.findViewById(R.id.ll_game_rank_1);
        mIvGameRank1 = (RoundImageView) headerView.findViewById(R.id.iv_game_rank_1);
        mTvGameNameRank1 = (TextView) headerView.findViewById(R.id.tv_game_name_rank_1);
        mTvGamePlayRank1 = (TextView) headerView.findViewById(R.id.tv_game_play_rank_1);

        mLlGameRank3 = (LinearLayout) headerView.findViewById(R.id.ll_game_rank_3);
        mIvGameRank3 = (RoundImageView) headerView.findViewById(R.id.iv_game_rank_3);
        mTvGameNameRank3 = (TextView) headerView.findViewById(R.id.tv_game_name_rank_3);
        mTvGamePlayRank3 = (TextView) headerView.findViewById(R.id.tv_game_play_rank_3);

        llGameTag1 = (LinearLayout) headerView.findViewById(R.id.ll_game_tag_1);
        llGameTag2 = (LinearLayout) headerView.findViewById(R.id.ll_game_tag_2);

        llGameTag1.setOnClickListener(view -> {
            gameTag1();
        });

        llGameTag2.setOnClickListener(view -> {
            gameTag2();
        });
    }

    /**
     * Fills each slot whose index exists in top3GameList. For example, with two games slots 1 and
     * 2 are set while slot 3 keeps its earlier content and listener. Each play label's listener
     * captures its own game, and a later refresh replaces it.
     */
    private void setTop3GameInfo(){
        if(top3GameList!=null) {
            if(top3GameList.size()>0){
                GameInfoBean gameInfoBean = top3GameList.get(0);
                GlideLoadHelper.getInstance().loadBTPortrait(gameInfoBean.getGameicon(), mIvGameRank1);
                mTvGameNameRank1.setText(gameInfoBean.getGamename());
                mTvGamePlayRank1.setOnClickListener(view -> {
                    goGameDetail(gameInfoBean.getGameid());
                });
            }

            if (top3GameList.size() > 1) {
                GameInfoBean gameInfoBean = top3GameList.get(1);
                GlideLoadHelper.getInstance().loadBTPortrait(gameInfoBean.getGameicon(), mIvGameRank2);
                mTvGameNameRank2.setText(gameInfoBean.getGamename());
                mTvGamePlayRank2.setOnClickListener(view -> {
                    goGameDetail(gameInfoBean.getGameid());
                });
            }

            if (top3GameList.size() > 2) {
                GameInfoBean gameInfoBean = top3GameList.get(2);
                GlideLoadHelper.getInstance().loadBTPortrait(gameInfoBean.getGameicon(), mIvGameRank3);
                mTvGameNameRank3.setText(gameInfoBean.getGamename());
                mTvGamePlayRank3.setOnClickListener(view -> {
                    goGameDetail(gameInfoBean.getGameid());
                });
            }
        }
    }


    /**
     * Configures the paged list. Refresh resets to page 1, and reaching the bottom loads the next
     * page unless the list has ended or a load is already running.
     */
    private void initL(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        mLRecyclerView.setLayoutManager(layoutManager);

        List<GameInfoBean> list = new ArrayList<>();

        // Stores this fragment on the adapter under R.id.tag_first; as an OnGameDetail its
        // goGameDetail opens the detail activity.
        mAdapter = new BaseRecyclerAdapter<>(list,R.layout.item_game_center,GameListHolder.class)
                .setTag(R.id.tag_first,this);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);

        mLRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mLRecyclerView.setRefreshProgressStyle(3);//设置下拉刷新Progress的样式
        mLRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);//设置下拉刷新箭头

        // The header sits in the wrapper, not in mAdapter's data, so mAdapter.clear leaves it in
        // place.
        mLRecyclerViewAdapter.addHeaderView(headerView);

        mLRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                // Resets the footer, marks the load as a refresh and restarts from page 1.
                RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.Normal);
                isRefresh = true;
                page = 1;
                getGameList();
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onBottom() {
                // A negative page means a later page already came back empty, so only the end
                // footer is shown and nothing is requested.
                if (page < 0) {
                    RecyclerViewStateUtils.setFooterViewState(_mActivity, mLRecyclerView, 12, LoadingFooter.State.TheEnd, null);
                } else {
                    LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mLRecyclerView);
                    // While a load is in flight, further bottom events are ignored so that page is
                    // not advanced twice.
                    if (state == LoadingFooter.State.Loading) {
                        Logger.e("the state is Loading, just wait..");
                    } else {
                        // The footer is set to Loading before the request. A response sets it
                        // back to Normal or TheEnd, a failure to NetWorkError.
                        RecyclerViewStateUtils.setFooterViewState(_mActivity, mLRecyclerView, 12, LoadingFooter.State.Loading, null);
                        page++;
                        getGameList();
                    }
                }
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
            }

            @Override
            public void onScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Estimates the scrolled distance by assuming every item is as tall as the first visible one.
     * For example, position 3, height 200 and top -50 give 3*200+50 = 650. It needs a visible
     * child at that position.
     */
    private int getScollYDistance(LinearLayoutManager layoutManager) {
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int firstVisiableChildViewTop = firstVisiableChildView.getTop();
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildViewTop;
    }

    /**
     * Shows the button once the estimate reaches 400, so 650 shows it and 399 hides it.
     */
    private void selectItem(LinearLayoutManager layoutManager,ImageView mBackTop){
        int scollYDistance = getScollYDistance(layoutManager);
        if(scollYDistance >= 400){
            mBackTop.setVisibility(View.VISIBLE);
        }else {
            mBackTop.setVisibility(View.GONE);
        }
    };

    @Override
    public int getContentLayout() {
        return R.layout.fragment_game_tag_list;
    }

    /**
     * Requests the current page with the stored params. The callback either splits page 1 between
     * header and list or appends a later page, and then sets the footer state.
     */
    private void getGameList(){
        if(params!=null) {
            params.put("page", String.valueOf(page));
            params.put("pagecount", String.valueOf(pageCount));
            // A fresh first page clears any earlier no-more mark.
            if (page == 1) {
                mLRecyclerView.setNoMore(false);
            }

            HttpApiHolder.getInstance().getGameList(this,params.get("order"),
                    params.get("gamename"), params.get("word"), params.get("genre_id"),
                    params.get("page"), params.get("pagecount"),
                    new DataCallBack(){
                        @Override
                        public void onData(String json) {
                            // Closes the pull indicator only for loads that came from onRefresh.
                            if (isRefresh) {
                                isRefresh = false;
                                mLRecyclerView.refreshComplete();
                            }

                            // The anonymous TypeToken subclass keeps the full generic type so Gson
                            // can build the nested list.
                            Type listType = new TypeToken<BaseBean<List<GameInfoBean>>>() {}.getType();
                            Gson gson = new Gson();
                            BaseBean<List<GameInfoBean>> data = gson.fromJson(json, listType);

                            // On page 1 the first three games go to the header and the rest to the
                            // list. With 10 games, 3 fill the slots and subList(3,10) adds 7 rows;
                            // with 2 games only two slots fill and the list stays empty.
                            if (data.isStateOK() && data.getData() != null) {
                                if (page == 1) {
                                    // Clearing first makes a refresh replace the rows instead of
                                    // appending to them.
                                    mAdapter.clear();
                                    if(top3GameList==null){
                                        top3GameList = new ArrayList<>();
                                    }
                                    top3GameList.clear();
                                    if(data.getData().size()>0) {
                                        top3GameList.add(data.getData().get(0));
                                    }
                                    if(data.getData().size()>1){
                                        top3GameList.add(data.getData().get(1));
                                    }
                                    if(data.getData().size()>2){
                                        top3GameList.add(data.getData().get(2));
                                    }

                                    setTop3GameInfo();
                                    if(data.getData().size()>3) {
                                        mAdapter.addAll(data.getData().subList(3,data.getData().size()));
                                    }
                                } else {
                                    mAdapter.addAll(data.getData());
                                }
                                // Announced on the wrapper, which owns the header and footer
                                // positions.
                                mLRecyclerViewAdapter.notifyDataSetChanged();

                                RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.Normal);
                            } else if (data.isStateOK() && data.getData() == null) {
                                // An empty first page empties the list but leaves the header slots
                                // as they were. An empty later page sets page to -1 so that
                                // onBottom stops requesting.
                                if (page == 1) {
                                    mAdapter.clear();
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                } else {
                                    UIHelper.showToast("没有更多记录了");
                                    page = -1;
                                }
                                RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.TheEnd);
                            } else {
                                // Any other response leaves the list as it is and shows the server
                                // message; a failed later page steps page back so the next bottom
                                // event asks for it again.
                                UIHelper.showToast(data.getMsg());
                                if (page > 1) {
                                    page--;
                                    RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.NetWorkError);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            // On failure the refresh indicator is closed and the list is left as it
                            // is. A failed later page steps page back and shows the NetWorkError
                            // footer, so the next bottom event asks for it again.
                            if (isRefresh) {
                                isRefresh = false;
                                mLRecyclerView.refreshComplete();
                            }
                            if (page > 1) {
                                page--;
                                RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.NetWorkError);
                            }
                        }
                    });
        }
    }

    /**
     * The OnGameDetail callback, also used by the header slots; it opens GameDetailActivity rather
     * than the GameDetailFragment used by initHeaderView.
     */
    @Override
    public void goGameDetail(String gameid) {
        GameDetailActivity.newInstance(_mActivity, gameid);
    }

}
