/*
 * Runs a game search screen with two lists: a recommended list fetched once when the view is
 * bound, and a paged result list filled by search requests. Typing schedules a search that runs
 * 500 ms after the last keystroke, while the search button and the keyboard send or Enter key
 * search at once. doSearchGame resets the shared params map to the new game name and page 1.
 * getGameList adds the page fields and calls the API; its callback replaces the list for page 1
 * and appends for later pages. Pull-to-refresh and onBottom reuse the same params, page and
 * isRefresh fields, so they repeat the last query. game_type picks the row layout and which detail
 * screen a click opens.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.quavizo.btgame.model.bean.SearchGameBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.activity.DiscountGameDetailActivity;
import com.quavizo.btgame.ui.activity.GameDetailActivity;
import com.quavizo.btgame.ui.holder.GameDiscountListHolder;
import com.quavizo.btgame.ui.holder.GameListHolder;
import com.quavizo.btgame.ui.holder.RecommendHolder;
import com.quavizo.btgame.ui.inter.OnGameDetail;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.logger.Logger;
import com.quavizo.btgame.utils.utilcode.KeyboardUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SearchFragment extends BaseFragment implements OnGameDetail {

    private EditText etSearch;
    /**
     * Used only to post and cancel searchRunnable, which gives typing its delay.
     */
    private Handler mHandler = new Handler();
    /**
     * Milliseconds between the last text change and the search it triggers.
     */
    long delayMillis = 500;

    private LRecyclerView mLRecyclerView;
    private BaseRecyclerAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    /**
     * Set by onRefresh so that the next response or error ends the pull-to-refresh animation, then
     * cleared so it ends only once.
     */
    private boolean isRefresh = false;

    /**
     * Page to request next. It is reset to 1 by a new search or a pull-to-refresh, raised by
     * onBottom, stepped back when that page fails, and set to -1 once a later page comes back
     * with no data.
     */
    private int page = 1;
    /**
     * Sent as the pagecount request field on every page request.
     */
    private int pageCount = 12;
    String game_type = "1";

    private LinearLayout llRecommended;
    private RecyclerView mRecommendRecyclerView;

    private BaseRecyclerAdapter mRecommendAdapter;

    /**
     * While true, the next text change neither schedules nor cancels a search; that change only
     * clears the flag.
     */
    private boolean isSearchClick = false;


    /**
     * Stores game_type in the arguments so bindView can read it after the fragment is recreated.
     */
    public static SearchFragment newInstance(String game_type) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("game_type", game_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getBaseFragmentTag() {
        return "搜索界面";
    }

    @OnClick(R.id.tv_search)
    public void tvSearch() {
        gameSearch();
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("");
        if (getArguments() != null) {
            // The "1" default applies when the key is absent, as without arguments. Any other value
            // than "1" or "2" makes row and item clicks open nothing.
            game_type = getArguments().getString("game_type", "1");
        }
        // initViews must run before initL, because initL sets up the views it looks up;
        // getSearchList runs last, because its callback fills mRecommendAdapter, which initL
        // creates.
        initViews();
        initL();
        getSearchList();
    }

    /**
     * Sets up both lists: the recommended RecyclerView with a click handler, and the result
     * LRecyclerView with paging through its scroll listener.
     */
    private void initL() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        mRecommendRecyclerView.setLayoutManager(layoutManager);

        List<SearchGameBean> list = new ArrayList<>();
        mRecommendAdapter = new BaseRecyclerAdapter<SearchGameBean>(list, R.layout.item_recommend, RecommendHolder.class);
        mRecommendRecyclerView.setAdapter(mRecommendAdapter);
        // A recommended item opens the normal detail screen for type "1" and the discount detail
        // screen for type "2".
        mRecommendAdapter.setmOnItemClickListener((view, position, data) -> {
            if (data != null && data instanceof SearchGameBean) {
                SearchGameBean searchGameBean = (SearchGameBean) data;
                if ("1".equals(game_type)) {
                    GameDetailActivity.newInstance(_mActivity, searchGameBean.getGameid());
                } else if ("2".equals(game_type)) {
                    DiscountGameDetailActivity.newInstance(_mActivity, searchGameBean.getGameid());
                }
            }
        });

        LinearLayoutManager lLayoutManager = new LinearLayoutManager(_mActivity);
        mLRecyclerView.setLayoutManager(lLayoutManager);

        List<GameInfoBean> gameInfoBeen = new ArrayList<>();
        if ("1".equals(game_type)) {
            // The adapter is tagged with this fragment, which implements OnGameDetail, under
            // R.id.tag_first.
            mAdapter = new BaseRecyclerAdapter<GameInfoBean>(gameInfoBeen, R.layout.item_game_center, GameListHolder.class).setTag(R.id.tag_first, this);
        } else if ("2".equals(game_type)) {
            mAdapter = new BaseRecyclerAdapter<GameInfoBean>(gameInfoBeen, R.layout.item_game_discount_center, GameDiscountListHolder.class).setTag(R.id.tag_first, this);
        }
        // The LRecyclerView receives the wrapper, so onData notifies changes on
        // mLRecyclerViewAdapter rather than on mAdapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mLRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mLRecyclerView.setRefreshProgressStyle(3);
        mLRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);

        mLRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads page 1 with whatever params holds, so it repeats the last
                // searched game name.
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
                // page is set to -1 once the last page has been loaded
                if (page < 0) {
                    RecyclerViewStateUtils.setFooterViewState(_mActivity, mLRecyclerView, 12, LoadingFooter.State.TheEnd, null);
                } else {
                    LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mLRecyclerView);
                    // While a page is loading, further bottom events are ignored, so page cannot
                    // be raised twice for one request.
                    if (state == LoadingFooter.State.Loading) {
                        Logger.e("the state is Loading, just wait..");
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(_mActivity, mLRecyclerView, 12, LoadingFooter.State.Loading, null);
                        // For example, page 2 becomes 3 before the request, and a failed request
                        // sets it back to 2.
                        page++;
                        getGameList();
                    }
                }
            }

            @Override
            public void onScrolled(int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(int state) {

            }

        });
    }


    @Override
    public void goGameDetail(String gameid) {
        if ("1".equals(game_type)) {
            GameDetailActivity.newInstance(_mActivity, gameid);
        } else if ("2".equals(game_type)) {
            DiscountGameDetailActivity.newInstance(_mActivity, gameid);
        }
    }

    private void initViews() {
        etSearch = (EditText) findViewById(R.id.et_search);
        mLRecyclerView = (LRecyclerView) findViewById(R.id.lRecyclerView);
        llRecommended = (LinearLayout) findViewById(R.id.ll_recommended);
        mRecommendRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isSearchClick) {
                    // Each keystroke cancels the pending search. For example, typing "a" then "b"
                    // within 500 ms runs a single search, 500 ms after "b".
                    mHandler.removeCallbacks(searchRunnable);
                    String value = etSearch.getText().toString().trim();
                    if (TextUtils.isEmpty(value)) {
                        // Clearing the box shows the recommended panel only if it has items, and
                        // hides the results in either case.
                        if(mRecommendAdapter!=null && mRecommendAdapter.getItemCount()>0 ) {
                            llRecommended.setVisibility(View.VISIBLE);
                        }else {
                            llRecommended.setVisibility(View.GONE);
                        }
                        mLRecyclerView.setVisibility(View.GONE);
                    } else {
                        // debounce: search only after typing pauses
                        mHandler.postDelayed(searchRunnable, delayMillis);
                    }
                }else{
                    isSearchClick = false;
                }
            }
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Either the send action or an Enter key event triggers a search; returning false lets
            // the editor keep its default handling.
            if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                KeyboardUtils.hideSoftInput(_mActivity, etSearch);
                gameSearch();
            }
            return false;
        });
        hideSoftInput();

        llRecommended.setVisibility(View.GONE);
    }

    /**
     * The same instance is both posted and removed, which is what makes removeCallbacks cancel it.
     */
    Runnable searchRunnable = () -> gameSearch();

    @Override
    public int getContentLayout() {
        return R.layout.fragment_search;
    }

    @Override
    public void onDestroy() {
        // Drops any pending delayed search, so none runs after the fragment is destroyed.
        mHandler.removeCallbacks(searchRunnable);
        super.onDestroy();
    }

    /**
     * Resets the list's no-more state. Blank or whitespace-only text shows a toast instead of
     * sending a request.
     */
    private void gameSearch() {
        mLRecyclerView.setNoMore(false);
        String value = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            UIHelper.showToast("搜索不能为空...");
        } else {
            doSearchGame(value);
        }
    }

    /**
     * Holds the current query and survives across page requests; a TreeMap keeps its keys sorted.
     */
    private Map<String, String> params;

    private void doSearchGame(String value) {
        if (params == null) {
            params = new TreeMap<>();
        }
        // Clearing removes the previous page fields and all other keys, so only gamename remains
        // before getGameList adds paging.
        params.clear();
        page = 1;
        params.put("gamename", value);
        getGameList();
    }

    private void getGameList() {
        if (params == null) {
            params = new TreeMap<>();
        }
        // This class never puts order, word or genre_id, so getGameList passes them as null.
        params.put("page", String.valueOf(page));
        params.put("pagecount", String.valueOf(pageCount));
        if (page == 1) {
            mLRecyclerView.setNoMore(false);
        }

        HttpApiHolder.getInstance().getGameList(this,
                game_type,
                params.get("order"),
                params.get("gamename"),
                params.get("word"),
                params.get("genre_id"),
                params.get("page"),
                params.get("pagecount"),
                new DataCallBack() {
                    @Override
                    public void onData(String json) {
                        // Ends the refresh animation first, whatever the response turns out to
                        // contain.
                        if (isRefresh) {
                            isRefresh = false;
                            mLRecyclerView.refreshComplete();
                        }

                        Type listType = new TypeToken<BaseBean<List<GameInfoBean>>>() {
                        }.getType();
                        Gson gson = new Gson();
                        BaseBean<List<GameInfoBean>> data = gson.fromJson(json, listType);
                        if (data.isStateOK() && data.getData() != null) {

                            // Page 1 replaces the list and later pages append. For example, page 2
                            // with 12 items grows a list of 12 to 24.
                            if (page == 1) {
                                mAdapter.clear();
                            }
                            mAdapter.addAll(data.getData());
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                            RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.Normal);

                            llRecommended.setVisibility(View.GONE);
                            mLRecyclerView.setVisibility(View.VISIBLE);

                        } else {
                            // An OK response with no data empties the list on page 1; on a later
                            // page it sets page to -1, so onBottom then shows the end footer.
                            if (data.isStateOK() && data.getData() == null) {
                                if (page == 1) {
                                    mAdapter.clear();
                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                    UIHelper.showToast("没有搜索到您想要的游戏");
                                } else {
                                    UIHelper.showToast("没有更多记录了");
                                    page = -1;
                                }
                            } else {
                                // A non-OK state shows the server's message and leaves the list as
                                // it is; a failed later page steps page back so the next onBottom
                                // asks for it again.
                                UIHelper.showToast(data.getMsg());
                                if (page > 1) {
                                    page--;
                                    RecyclerViewStateUtils.setFooterViewState(mLRecyclerView, LoadingFooter.State.NetWorkError);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the refresh animation is ended and the list stays unchanged. A
                        // failed later page steps page back so the next onBottom asks for it again.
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

    /**
     * Loads the recommended list for game_type. Success with data shows and fills the panel, and
     * any other response hides it; no onError handling is done here.
     */
    private void getSearchList() {
        HttpApiHolder.getInstance().getSearchList(this,
                game_type,
                new DataCallBack() {
                    @Override
                    public void onData(String json) {
                        Type listType = new TypeToken<BaseBean<List<SearchGameBean>>>() {
                        }.getType();
                        Gson gson = new Gson();
                        BaseBean<List<SearchGameBean>> data = gson.fromJson(json, listType);
                        if (data.isStateOK() && data.getData() != null) {
                            llRecommended.setVisibility(View.VISIBLE);
                            mRecommendAdapter.clear();
                            mRecommendAdapter.addAll(data.getData());
                            mRecommendAdapter.notifyDataSetChanged();
                        } else {
                            llRecommended.setVisibility(View.GONE);
                        }
                    }
                }
        );
    }

}
