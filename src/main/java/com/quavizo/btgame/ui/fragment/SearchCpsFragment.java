/*
 * Searches CPS games in two ways that share one text box and three stacked views: a hot list, a
 * name-suggestion list and a client result list, with only one shown at a time. Typing schedules a
 * debounced name search into mRecyclerViewSearchName through getCpsGameList. The search button,
 * the keyboard action, a tap on a hot or suggested name, or a name passed to newInstance run a
 * client search into mRecyclerViewSearch through getCpsClientList. Each result list pages on its
 * own counter, page or clientPage, where -1 marks that no more pages exist, and isSearchClick lets
 * a tap write the box without also starting the debounced name search.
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
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.CpsGameInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.activity.CpsGameDetailActivity;
import com.quavizo.btgame.ui.holder.SearchGameHolder;
import com.quavizo.btgame.ui.holder.SearchGameNameHolder;
import com.quavizo.btgame.ui.holder.SimpleHolder;
import com.quavizo.btgame.utils.UIHelper;
import com.quavizo.btgame.utils.logger.Logger;
import com.quavizo.btgame.utils.utilcode.KeyboardUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SearchCpsFragment extends BaseFragment {

    @Bind(R.id.edit_search)
    EditText editSearch;
    @Bind(R.id.ll_hot_search)
    View ll_hot_search;

    @Bind(R.id.recyclerViewHot)
    RecyclerView mRecyclerViewHot;

    @Bind(R.id.recyclerViewSearch)
    LRecyclerView mRecyclerViewSearch;

    @Bind(R.id.recyclerViewSearchName)
    LRecyclerView mRecyclerViewSearchName;

    /**
     * Set by a pull on either result list and cleared by the next response or error callback,
     * which then calls refreshComplete on its own list.
     */
    private boolean isRefresh = false;

    /**
     * Holds at most the one pending searchRunnable, because every text change removes it before
     * posting again and clientSearch and onDestroy remove it too.
     */
    private Handler mHandler = new Handler();

    /**
     * Debounce delay: typing three characters less than 500 ms apart cancels the first two posts,
     * so only one name search runs, 500 ms after the last change.
     */
    long delayMillis = 500;
    /**
     * Next page of the name search; reset to 1 by each new name search and set to -1 once a later
     * page comes back without data.
     */
    private int page = 1;
    /**
     * Page size sent as pagecount by both the client and the name search.
     */
    private int pageCount = 12;

    Map<String, String> keyMap = new TreeMap<>();

    /**
     * Both values go into the arguments bundle and are read back in bindView, where either one
     * being non-empty makes the fragment start with a client search.
     */
    public static SearchCpsFragment newInstance(String gameid, String gamename) {
        SearchCpsFragment searchCpsFragment = new SearchCpsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameName", gamename);
        bundle.putString("gameid", gameid);
        searchCpsFragment.setArguments(bundle);
        return searchCpsFragment;
    }

    @Override
    protected String getBaseFragmentTag() {
        return "cps搜索页面";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Hides the keyboard before running the explicit search on the current text.
     */
    @OnClick(R.id.tv_search)
    public void tvSearch() {
        KeyboardUtils.hideSoftInput(_mActivity, editSearch);
        clientSearch();
    }

    private String gameid;
    private String gameName;

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("");
        if (getArguments() != null) {
            gameid = getArguments().getString("gameid");
            gameName = getArguments().getString("gameName");
        }
        initList();
        getHotGame();
        // Only the text in the box is searched, so a gameid with an empty gameName hides the hot
        // list but clientSearch then stops at the empty-keyword toast. The text is set here,
        // before the watcher below is added, so it does not also schedule a name search.
        if (!TextUtils.isEmpty(gameid) || !TextUtils.isEmpty(gameName)) {
            ll_hot_search.setVisibility(View.GONE);
            mRecyclerViewSearch.setVisibility(View.VISIBLE);

            editSearch.setText(gameName);
            editSearch.setSelection(editSearch.getText().toString().length());
            clientSearch();
        }
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A tap on a hot or suggested name sets isSearchClick before setText; this branch
                // consumes the flag once, so that programmatic text does not also queue a name
                // search.
                if (!isSearchClick) {
                    // Cancels the pending search, so only the last change within delayMillis is
                    // searched.
                    mHandler.removeCallbacks(searchRunnable);
                    String key = editSearch.getText().toString().trim();
                    // Clearing the box goes back to the hot list and hides both result lists
                    // without sending a request.
                    if (TextUtils.isEmpty(key)) {
                        mRecyclerViewSearch.setVisibility(View.GONE);
                        mRecyclerViewSearchName.setVisibility(View.GONE);
                        ll_hot_search.setVisibility(View.VISIBLE);
                    } else {
                        mHandler.postDelayed(searchRunnable, delayMillis);
                    }
                } else {
                    isSearchClick = false;
                }
            }
        });
        editSearch.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Both the IME send action and an Enter key event count as a submit; returning false
            // leaves the action unconsumed for the editor's default handling.
            if (actionId == EditorInfo.IME_ACTION_SEND || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                KeyboardUtils.hideSoftInput(_mActivity, editSearch);
                clientSearch();
            }
            return false;
        });

        hideSoftInput();
    }


    BaseRecyclerAdapter mAdapterHot;
    /**
     * Wires the three lists in display order: the hot list with a plain adapter, then each result
     * list wrapped in an LRecyclerViewAdapter for its LRecyclerView, whose scroll listener drives
     * refresh and paging.
     */
    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        mRecyclerViewHot.setLayoutManager(layoutManager);

        List<CpsGameInfoBean> listHot = new ArrayList<>();
        mAdapterHot = new BaseRecyclerAdapter(listHot, R.layout.item_simple_text2, SimpleHolder.class);
        mRecyclerViewHot.setAdapter(mAdapterHot);

        // Tapping a hot entry copies its game name into the box and runs a client search on it;
        // data that is not a CpsGameInfoBean is ignored.
        mAdapterHot.setmOnItemClickListener((view1, position, data) -> {
            if (data != null) {
                if (data instanceof CpsGameInfoBean) {
                    CpsGameInfoBean item = (CpsGameInfoBean) data;
                    isSearchClick = true;
                    editSearch.setText(item.getGamename());
                    editSearch.setSelection(editSearch.getText().toString().length());
                    clientSearch();
                }
            }
        });



        final LinearLayoutManager layoutManage = new LinearLayoutManager(_mActivity);
        mRecyclerViewSearch.setLayoutManager(layoutManage);
        List<CpsGameInfoBean> list = new ArrayList<>();
        // The client result adapter carries this fragment under R.id.tag_second, giving code
        // holding the adapter a reference back to it.
        mAdapterSearch = new BaseRecyclerAdapter(list, R.layout.item_simple_game_list, SearchGameHolder.class).setTag(R.id.tag_second, this);

        lRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapterSearch);
        mRecyclerViewSearch.setAdapter(lRecyclerViewAdapter);
        mRecyclerViewSearch.setRefreshProgressStyle(3);
        mRecyclerViewSearch.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);

        mRecyclerViewSearch.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the first client page for the last explicit keyword; clientPage
                // is reset even when it was -1, so paging works again after a refresh.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerViewSearch, LoadingFooter.State.Normal);
                isRefresh = true;
                clientPage = 1;
                getGameClientList();
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onBottom() {
                // clientPage below zero means the last request found no more data, so the footer
                // shows the end and nothing is requested.
                if (clientPage < 0) {
                    RecyclerViewStateUtils.setFooterViewState(_mActivity, mRecyclerViewSearch, 12, LoadingFooter.State.TheEnd, null);
                } else {
                    LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerViewSearch);
                    // While a page is already loading, a second bottom event returns before
                    // incrementing, so no page number is skipped.
                    if (state == LoadingFooter.State.Loading) {
                        Logger.e("the state is Loading, just wait..");
                        return;
                    }
                    RecyclerViewStateUtils.setFooterViewState(_mActivity, mRecyclerViewSearch, 12, LoadingFooter.State.Loading, null);
                    // Example: after pages 1 and 2 the counter becomes 3; if that request fails,
                    // the callbacks step it back to 2 and the next bottom event asks for 3 again.
                    clientPage++;
                    getGameClientList();
                }

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
            }

            @Override
            public void onScrollStateChanged(int state) {
            }
        });


        final LinearLayoutManager layoutManage2 = new LinearLayoutManager(_mActivity);
        mRecyclerViewSearchName.setLayoutManager(layoutManage2);
        List<CpsGameInfoBean> list2 = new ArrayList<>();
        mAdapterSearchName = new BaseRecyclerAdapter(list2, R.layout.item_layout_search, SearchGameNameHolder.class);


        lNameRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapterSearchName);
        mRecyclerViewSearchName.setAdapter(lNameRecyclerViewAdapter);
        mRecyclerViewSearchName.setRefreshProgressStyle(3);
        mRecyclerViewSearchName.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);

        mRecyclerViewSearchName.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                // A pull on the suggestion list reruns search(), which takes the current box text
                // and restarts from page 1.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerViewSearchName, LoadingFooter.State.Normal);
                isRefresh = true;
                search();
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onBottom() {
                // Same end and loading checks as the client list, but against page and followed by
                // getGameInfoList.
                if (page < 0) {
                    RecyclerViewStateUtils.setFooterViewState(_mActivity, mRecyclerViewSearchName, 12, LoadingFooter.State.TheEnd, null);
                } else {
                    LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerViewSearchName);
                    if (state == LoadingFooter.State.Loading) {
                        Logger.e("the state is Loading, just wait..");
                        return;
                    }
                    RecyclerViewStateUtils.setFooterViewState(_mActivity, mRecyclerViewSearchName, 12, LoadingFooter.State.Loading, null);
                    page++;
                    getGameInfoList();
                }

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
            }

            @Override
            public void onScrollStateChanged(int state) {
            }
        });


        // Picking a suggestion turns it into a client search, so the suggestion list is replaced
        // by the client list, and the keyboard is hidden afterwards.
        mAdapterSearchName.setmOnItemClickListener((view1, position, data) -> {
            if (data != null) {
                if (data instanceof CpsGameInfoBean) {
                    CpsGameInfoBean item = (CpsGameInfoBean) data;
                    isSearchClick = true;
                    editSearch.setText(item.getGamename());
                    editSearch.setSelection(editSearch.getText().toString().length());
                    clientSearch();
                    KeyboardUtils.hideSoftInput(_mActivity, editSearch);
                }
            }
        });
    }

    /**
     * Posted with a delay by the text watcher and removed by clientSearch and onDestroy.
     */
    Runnable searchRunnable = () -> search();

    /**
     * Empty text only shows a toast; any other text starts a name search from page 1.
     */
    private void search() {
        String keyword = editSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            UIHelper.showToast("搜索不能为空...");
        } else {
            doSearchGame(keyword);
        }
    }

    private void doSearchGame(String keyword) {
        keyMap.clear();
        // Resetting page to 1 makes getGameInfoList clear the suggestion list before adding the
        // first page.
        page = 1;
        keyMap.put("gamename", keyword);
        getGameInfoList();
    }


    /**
     * Next page of the client search, with the same meaning of 1 and -1 as page.
     */
    private int clientPage = 1;
    /**
     * Keyword of the last explicit search; refreshes and later pages reuse it even if the box text
     * has changed since.
     */
    private String clientGameName = "";

    private void clientSearch() {
        // Resets the no-more state and the page, so a new explicit search starts fresh. A name
        // search still waiting for the debounce is dropped, so it cannot replace these results.
        mHandler.removeCallbacks(searchRunnable);
        mRecyclerViewSearch.setNoMore(false);
        clientPage = 1;
        String keyword = editSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            UIHelper.showToast("搜索不能为空...");
        } else {
            clientGameName = keyword;
            getGameClientList();
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_search_cps;
    }

    @Override
    public void onDestroy() {
        // Drops a pending debounced search so it cannot run after the fragment is destroyed.
        mHandler.removeCallbacks(searchRunnable);
        super.onDestroy();
    }

    /**
     * 去游戏详情界面
     *
     * @param clientInfoBean
     */
    public void toCpsGameInfo(CpsGameInfoBean clientInfoBean) {
        // Opens the CPS game detail activity for the bean's cid.
        CpsGameDetailActivity.newInstance(_mActivity, clientInfoBean.getCid());
    }


    LRecyclerViewAdapter lRecyclerViewAdapter;
    BaseRecyclerAdapter mAdapterSearch;
    LRecyclerViewAdapter lNameRecyclerViewAdapter;
    BaseRecyclerAdapter mAdapterSearchName;

    /**
     * Set by a tap just before setText; the next afterTextChanged resets it instead of scheduling
     * a name search.
     */
    private boolean isSearchClick = false;


    private void getGameClientList() {
        // An empty clientGameName, for example before any explicit search, sends nothing.
        if (!TextUtils.isEmpty(clientGameName)) {

            // Each request shows the client list and hides the hot and suggestion lists before the
            // response arrives.
            ll_hot_search.setVisibility(View.GONE);
            mRecyclerViewSearch.setVisibility(View.VISIBLE);
            mRecyclerViewSearchName.setVisibility(View.GONE);

            Map<String, String> keyMap = new TreeMap<>();
            // Username and token are added only when user info is stored; the search still runs
            // without them.
            if (UserInfoModel.getInstance().getUserInfo() != null) {
                keyMap.put("username", UserInfoModel.getInstance().getUserInfo().getUsername());
                keyMap.put("token", UserInfoModel.getInstance().getUserInfo().getToken());
            }

            keyMap.put("page", String.valueOf(clientPage));
            keyMap.put("pagecount", String.valueOf(pageCount));
            keyMap.put("gamename", clientGameName);

            HttpApiHolder.getInstance().getCpsClientList(this, keyMap, new DataCallBack() {
                @Override
                public void onData(String data) {
                    // Ends a pull-to-refresh before the result is inspected, so the spinner stops
                    // whatever state the response carries.
                    if (isRefresh) {
                        isRefresh = false;
                        mRecyclerViewSearch.refreshComplete();
                    }
                    Type type = new TypeToken<BaseBean<List<CpsGameInfoBean>>>() {
                    }.getType();
                    Gson gson = new Gson();
                    BaseBean<List<CpsGameInfoBean>> listBaseBean = gson.fromJson(data, type);
                    if (listBaseBean != null) {
                        if (listBaseBean.isStateOK()) {
                            if (listBaseBean.getData() != null) {
                                // Page 1 replaces the list and later pages append; the footer
                                // returns to Normal so the next bottom event can load again.
                                if (clientPage == 1) {
                                    mAdapterSearch.clear();
                                }
                                mAdapterSearch.addAll(listBaseBean.getData());
                                lRecyclerViewAdapter.notifyDataSetChanged();
                                RecyclerViewStateUtils.setFooterViewState(mRecyclerViewSearch, LoadingFooter.State.Normal);
                            } else {
                                // A null data field ends paging: on page 1 it empties the list,
                                // and on a later page it shows the no-more toast and sets
                                // clientPage to -1 for onBottom.
                                if (clientPage == 1) {
                                    mAdapterSearch.clear();
                                    lRecyclerViewAdapter.notifyDataSetChanged();
                                } else {
                                    UIHelper.showToast("没有更多记录了");
                                    clientPage = -1;
                                }
                                RecyclerViewStateUtils.setFooterViewState(_mActivity, mRecyclerViewSearch, 12, LoadingFooter.State.TheEnd, null);
                            }

                        } else {
                            // A failed state on a later page steps clientPage back so that page is
                            // asked for again and shows the network error footer; a failed page 1
                            // keeps the current list.
                            UIHelper.showToast(listBaseBean.getMsg());
                            if (clientPage > 1) {
                                clientPage--;
                                RecyclerViewStateUtils.setFooterViewState(mRecyclerViewSearch, LoadingFooter.State.NetWorkError);
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Stops the refresh spinner on failure as well, so the list does not stay in
                    // the refreshing state. A failed later page steps clientPage back, so the next
                    // bottom event asks for it again.
                    super.onError(e);
                    if (isRefresh) {
                        isRefresh = false;
                        mRecyclerViewSearch.refreshComplete();
                    }
                    if (clientPage > 1) {
                        clientPage--;
                        RecyclerViewStateUtils.setFooterViewState(mRecyclerViewSearch, LoadingFooter.State.NetWorkError);
                    }
                }
            });
        } else if (isRefresh) {
            // Nothing to reload, so a pull ends at once.
            isRefresh = false;
            mRecyclerViewSearch.refreshComplete();
        }
    }

    /**
     * Mirrors getGameClientList for the suggestion list, but reads the keyword from the box on
     * every call instead of from a saved field. The visibility switch happens before the empty
     * check, so empty text shows the suggestion list unchanged together with a toast.
     */
    private void getGameInfoList() {
        ll_hot_search.setVisibility(View.GONE);
        mRecyclerViewSearch.setVisibility(View.GONE);
        mRecyclerViewSearchName.setVisibility(View.VISIBLE);

        String keyword = editSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            UIHelper.showToast("搜索不能为空...");
            return;
        }

        Map<String, String> keyMap = new TreeMap<>();
        keyMap.put("page", String.valueOf(page));
        keyMap.put("pagecount", String.valueOf(pageCount));
        keyMap.put("gamename", keyword);
        HttpApiHolder.getInstance().getCpsGameList(this, keyMap, new DataCallBack() {
            @Override
            public void onData(String data) {
                if (isRefresh) {
                    isRefresh = false;
                    mRecyclerViewSearchName.refreshComplete();
                }
                Type type = new TypeToken<BaseBean<List<CpsGameInfoBean>>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<List<CpsGameInfoBean>> listBaseBean = gson.fromJson(data, type);
                if (listBaseBean != null) {
                    if (listBaseBean.isStateOK()) {
                        if (listBaseBean.getData() != null) {
                            if (page == 1) {
                                mAdapterSearchName.clear();
                            }
                            mAdapterSearchName.addAll(listBaseBean.getData());
                            lNameRecyclerViewAdapter.notifyDataSetChanged();
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerViewSearchName, LoadingFooter.State.Normal);
                        } else {
                            if (page == 1) {
                                mAdapterSearchName.clear();
                                lNameRecyclerViewAdapter.notifyDataSetChanged();
                            } else {
                                UIHelper.showToast("没有更多记录了");
                                // Marks the end for the suggestion list's onBottom, which then
                                // shows the end footer without requesting.
                                page = -1;
                            }
                            RecyclerViewStateUtils.setFooterViewState(_mActivity, mRecyclerViewSearchName, 12, LoadingFooter.State.TheEnd, null);
                        }

                    } else {
                        UIHelper.showToast(listBaseBean.getMsg());
                        if (page > 1) {
                            page--;
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerViewSearchName, LoadingFooter.State.NetWorkError);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isRefresh) {
                    isRefresh = false;
                    mRecyclerViewSearchName.refreshComplete();
                }
                // A failed later page steps page back, so the next bottom event asks for it again.
                if (page > 1) {
                    page--;
                    RecyclerViewStateUtils.setFooterViewState(mRecyclerViewSearchName, LoadingFooter.State.NetWorkError);
                }
                super.onError(e);
            }
        });
    }

    /**
     * Loads the recommended games once from bindView; the hot list is replaced only when the
     * response is OK and carries data, and a failed state only shows the message.
     */
    private void getHotGame() {
        HttpApiHolder.getInstance().cpsSearchRec(this,  new DataCallBack() {
            @Override
            public void onData(String data) {
                Type type = new TypeToken<BaseBean<List<CpsGameInfoBean>>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<List<CpsGameInfoBean>> listBaseBean = gson.fromJson(data, type);
                if (listBaseBean != null) {
                    if (listBaseBean.isStateOK()) {
                        if (listBaseBean.getData() != null) {
                            mAdapterHot.clear();
                            mAdapterHot.setAll(listBaseBean.getData());
                        }

                    } else {
                        UIHelper.showToast(listBaseBean.getMsg());
                    }
                }
            }
        });
    }

}
