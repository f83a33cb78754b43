/*
 * Shows two tabbed lists for the signed-in user: one built from a UserZhuanYouBean response and
 * one of ZhuanYouInfoBean records, each in its own LRecyclerView whose visibility follows the
 * selected tab. bindView finds the views, builds both adapters, wires swipe-to-refresh and then
 * selects the first tab, which fetches that list because its adapter starts empty. The tab field
 * is shared state that refresh, the empty-panel update and the header indicators all read, so it
 * must be set before they run. Network replies are parsed with Gson into BaseBean wrappers,
 * replace the adapter contents on success and end by updating the shared empty panel. Public
 * methods taking a ZhuanYouInfoBean open follow-up fragments or cancel an entry, and results
 * returning with code 200 reload the first list.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.OnClick;

import com.github.jdsjlzx.BaseRecyclerAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.model.bean.UserZhuanYouBean;
import com.quavizo.btgame.model.bean.ZhuanYouInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.holder.ZhuanYouListHolder;
import com.quavizo.btgame.ui.holder.ZhuanYouRecordHolder;
import com.quavizo.btgame.utils.UIHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ZhuanYouFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shared by both startForResult calls, so onFragmentResult cannot tell the apply flow from the
     * game-choice flow; either one returning 200 reloads the first list.
     */
    private static final int zhuanYou_requestCode = 0x78880;

    @Override
    protected String getBaseFragmentTag(){
        return "转游首页";
    }

    /**
     * No presenter is used; requests go straight through the HttpApiHolder singleton, with this
     * fragment passed as the first argument.
     */
    @Override
    public BasePresenter getPresenter(){
        return null;
    }

    @OnClick(R.id.tv_kefu_1)
    public void toKefu(){
        start(new KefuCenterFragment());
    }

    /**
     * tab starts at 0x00, which matches neither constant, so until a tab is chosen setEmptyImage
     * does nothing and refreshData falls through to the record list.
     */
    private final int TAB_ZHUANYOU_LIST = 0x01;
    private final int TAB_ZHUANYOU_RECORD = 0x02;
    private int tab = 0x00;

    /**
     * Read and then flipped on each setTabStatus call while the list tab is active, so the first
     * call (true) picks the down icon and the next call the up icon.
     */
    private boolean zhuanyouListOrder = true;

    /**
     * Only records the tab and swaps which list is visible; unlike switchTab2, it neither loads
     * data nor moves the indicator lines or updates the empty panel.
     */
    @OnClick({R.id.tab_zhuanyou_list, R.id.tab_zhuanyou_record})
    public void switchTab(View view) {
        switch (view.getId()) {
            case R.id.tab_zhuanyou_list:
                tab = TAB_ZHUANYOU_LIST;
                mLRecyclerViewZhuanyouList.setVisibility(View.VISIBLE);
                mLRecyclerViewZhuanyouRecord.setVisibility(View.GONE);
                break;
            case R.id.tab_zhuanyou_record:
                tab = TAB_ZHUANYOU_RECORD;

                mLRecyclerViewZhuanyouList.setVisibility(View.GONE);
                mLRecyclerViewZhuanyouRecord.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Fetches the chosen tab's data only while its adapter is empty, so returning to a loaded tab
     * keeps the current rows. setTabStatus runs even for an unmatched view id, using whatever tab
     * was last set.
     */
    @OnClick({R.id.fl_zhuanyou_list, R.id.tv_zhuanyou_record})
    public void switchTab2(View view){
        switch(view.getId()){
            case R.id.fl_zhuanyou_list:
                tab = TAB_ZHUANYOU_LIST;
                mLRecyclerViewZhuanyouList.setVisibility(View.VISIBLE);
                mLRecyclerViewZhuanyouRecord.setVisibility(View.GONE);
                if(mListAdapter != null) {
                    if(mListAdapter.getItemCount() == 0) {
                        getZhuanYouList();
                    }
                }
                break;
            case R.id.tv_zhuanyou_record:
                tab = TAB_ZHUANYOU_RECORD;
                mLRecyclerViewZhuanyouList.setVisibility(View.GONE);
                mLRecyclerViewZhuanyouRecord.setVisibility(View.VISIBLE);
                if(mRecordAdapter != null) {
                    if(mRecordAdapter.getItemCount() == 0){
                        getZhuanYouRecordList();
                    }
                }
                break;
            default:
                break;
        }
        setTabStatus();
    }

    /**
     * Moves the underline to the active tab and picks the order icon, then hides that icon
     * whichever branch ran, and finally refreshes the empty panel for the active tab.
     */
    private void setTabStatus() {
        if (tab == TAB_ZHUANYOU_LIST) {
            mViewLine1.setVisibility(View.VISIBLE);
            mViewLine2.setVisibility(View.INVISIBLE);

            mIvZhuanyouOrder.setBackgroundResource(zhuanyouListOrder ? R.mipmap.ic_zhuanyou_order_down : R.mipmap.ic_zhuanyou_order_up);

            zhuanyouListOrder = !zhuanyouListOrder;
        } else if (tab == TAB_ZHUANYOU_RECORD) {
            mViewLine1.setVisibility(View.INVISIBLE);
            mViewLine2.setVisibility(View.VISIBLE);

            mIvZhuanyouOrder.setBackgroundResource(R.mipmap.ic_zhuanyou_order);
        }
        mIvZhuanyouOrder.setVisibility(View.GONE);

        setEmptyImage();
    }

    @Override
    public void bindView(Bundle savedInstanceState){
        // Views must be found before initList and the listeners below touch them, and doDefault
        // comes last because it needs both adapters to exist.
        initActionBackBarAndTitle("申请转游");
        initViews();
        initList();

        // Scales the spinner in as it appears and moves it from -20 px to 100 px below the top of
        // the layout.
        mSwipeRefreshLayout.setProgressViewOffset(true,-20,100);

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,android.R.color.holo_green_light,
                android.R.color.holo_orange_light,android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(() -> refreshData());

        mAppbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if(verticalOffset >= 0){
                    //AppBarLayout 完全展开时才允许下拉刷新
                    mSwipeRefreshLayout.setEnabled(true);
                }else {
                    // While the bar is partly or fully collapsed, disabling refresh lets a
                    // downward drag scroll or expand the bar instead of starting a reload.
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });

        doDefault();
    }

    /**
     * Any tab other than TAB_ZHUANYOU_LIST, including the initial 0, reloads the record list.
     */
    private void refreshData(){
        if(tab == TAB_ZHUANYOU_LIST){
            getZhuanYouList();
        }else{
            getZhuanYouRecordList();
        }
    }

    /**
     * Checks the list radio button and runs both click handlers. switchTab2 starts the first fetch
     * because the adapter is empty, and its setEmptyImage shows the panel for zero rows, so the
     * panel is hidden again here until the reply calls setEmptyImage once more.
     */
    private void doDefault(){
        mRgServer.check(R.id.tab_zhuanyou_list);
        switchTab(mTabZhuanyouList);
        switchTab2(mFlZhuanyouList);

        mLlNoZhuangyou.setVisibility(View.GONE);
    }

    /**
     * Each list gets a BaseRecyclerAdapter over a new empty ArrayList, wrapped in an
     * LRecyclerViewAdapter that is the one attached to the view; this fragment is stored on each
     * adapter under R.id.tag_first.
     */
    private void initList(){
        LinearLayoutManager layoutManager_list = new LinearLayoutManager(_mActivity);
        mLRecyclerViewZhuanyouList.setLayoutManager(layoutManager_list);

        List<ZhuanYouInfoBean> list = new ArrayList<>();
        mListAdapter = new BaseRecyclerAdapter<>(list, R.layout.item_layout_zhuanyou_list, ZhuanYouListHolder.class)
               .setTag(R.id.tag_first, this);
        lListRecyclerViewAdapter = new LRecyclerViewAdapter(mListAdapter);
        mLRecyclerViewZhuanyouList.setAdapter(lListRecyclerViewAdapter);
        mLRecyclerViewZhuanyouList.setRefreshProgressStyle(3);
        mLRecyclerViewZhuanyouList.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        // The list's own pull refresh is off because SwipeRefreshLayout handles that gesture;
        // onRefresh below still reloads if the view fires it.
        mLRecyclerViewZhuanyouList.setPullRefreshEnabled(false);
        mLRecyclerViewZhuanyouList.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }

            @Override
            public void onScrollStateChanged(int state) {

            }

            @Override
            public void onRefresh() {
                getZhuanYouList();
            }

            @Override
            public void onBottom() {

            }
        });

        // Same setup for the record list, with its own item layout and holder class.
        LinearLayoutManager layoutManager_record = new LinearLayoutManager(_mActivity);
        mLRecyclerViewZhuanyouRecord.setLayoutManager(layoutManager_record);
        List<ZhuanYouInfoBean> list2 = new ArrayList<>();
        mRecordAdapter = new BaseRecyclerAdapter<>(list2,R.layout.item_layout_zhuanyou_record,ZhuanYouRecordHolder.class)
                .setTag(R.id.tag_first,this);
        lRecordRecyclerViewAdapter = new LRecyclerViewAdapter(mRecordAdapter);
        mLRecyclerViewZhuanyouRecord.setAdapter(lRecordRecyclerViewAdapter);
        mLRecyclerViewZhuanyouRecord.setRefreshProgressStyle(3);
        mLRecyclerViewZhuanyouRecord.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        mLRecyclerViewZhuanyouRecord.setPullRefreshEnabled(false);
        mLRecyclerViewZhuanyouRecord.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }

            @Override
            public void onScrollStateChanged(int state) {

            }

            @Override
            public void onRefresh() {
                getZhuanYouRecordList();
            }

            @Override
            public void onBottom() {

            }
        });

    }

    private AppBarLayout mAppbarLayout;
    private RadioGroup mRgServer;
    private RadioButton mTabZhuanyouList;
    private RadioButton mTabZhuanyouRecord;

    private LRecyclerView mLRecyclerViewZhuanyouList;
    private LRecyclerView mLRecyclerViewZhuanyouRecord;
    private LinearLayout mLlNoZhuangyou;
    private Button mBtnBtGame;
    private ImageView mIvNoData;
    private TextView mTvZhuanyouTips;

    private FrameLayout mFlZhuanyouList;
    private TextView mTvZhuanyouRecord;

    private View mViewLine1;
    private View mViewLine2;
    private ImageView mIvZhuanyouOrder;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Raw-typed, so addAll takes any list without a compile-time element check; both start from
     * ZhuanYouInfoBean lists.
     */
    private BaseRecyclerAdapter mListAdapter;
    private BaseRecyclerAdapter mRecordAdapter;
    private LRecyclerViewAdapter lListRecyclerViewAdapter;
    private LRecyclerViewAdapter lRecordRecyclerViewAdapter;

    /**
     * Each cast assumes the layout id refers to that widget type, and a mismatch throws
     * ClassCastException here. The tips string resource is parsed as HTML, so markup in it is
     * rendered rather than shown as text.
     */
    private void initViews(){
        mAppbarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        mRgServer = (RadioGroup) findViewById(R.id.rg_server);
        mTabZhuanyouList = (RadioButton) findViewById(R.id.tab_zhuanyou_list);
        mTabZhuanyouRecord = (RadioButton) findViewById(R.id.tab_zhuanyou_record);
        mLRecyclerViewZhuanyouList = (LRecyclerView) findViewById(R.id.lRecyclerView_zhuanyou_list);
        mLRecyclerViewZhuanyouRecord = (LRecyclerView) findViewById(R.id.lRecyclerView_zhuanyou_record);
        mLlNoZhuangyou = (LinearLayout) findViewById(R.id.ll_no_zhuangyou);
        mBtnBtGame = (Button) findViewById(R.id.btn_bt_game);
        mIvNoData = (ImageView) findViewById(R.id.iv_no_data);
        mTvZhuanyouTips = (TextView) findViewById(R.id.tv_zhuanyou_tips);

        mFlZhuanyouList = (FrameLayout) findViewById(R.id.fl_zhuanyou_list);
        mTvZhuanyouRecord = (TextView) findViewById(R.id.tv_zhuanyou_record);
        mViewLine1 = findViewById(R.id.view_line_1);
        mViewLine2 = findViewById(R.id.view_line_2);
        mIvZhuanyouOrder = (ImageView) findViewById(R.id.iv_zhuanyou_order);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        mBtnBtGame.setOnClickListener(this);

        mTvZhuanyouTips.setText(Html.fromHtml(_mActivity.getResources().getString(R.string.string_zhuanyou_tips_2)));
    }

    /**
     * Null beans are ignored; otherwise the entry's id goes to the cancel request, whose success
     * reloads the first list.
     */
    public void undoZhuanYou(ZhuanYouInfoBean zhuanYouInfoBean){
        if(zhuanYouInfoBean != null){
            undoZhuanyou(zhuanYouInfoBean.getId());
        }
    }

    /**
     * Opens the apply screen with the entry's rollout and rollin game ids and waits for a result
     * under the shared request code.
     */
    public void getZhuanYouWelfare(ZhuanYouInfoBean zhuanYouInfoBean){
        if(zhuanYouInfoBean != null){
            startForResult(ZhuanYouApplyFragment.newInstance(zhuanYouInfoBean.getRollout_gameid(), zhuanYouInfoBean.getRollin_gameid()),zhuanYou_requestCode);
        }
    }

    /**
     * Passes only the rollout game id; its result is handled the same way as getZhuanYouWelfare's.
     */
    public void applyZhuanYou(ZhuanYouInfoBean zhuanYouInfoBean){
        if(zhuanYouInfoBean != null){
            startForResult(ZhuanYouChooseGameFragment.newInstance(zhuanYouInfoBean.getRollout_gameid()),zhuanYou_requestCode);
        }
    }

    /**
     * Opens the detail screen by entry id with plain start, so no result comes back and nothing is
     * reloaded afterwards.
     */
    public void zhuanYouRecordDetail(ZhuanYouInfoBean zhuanYouInfoBean){
        if(zhuanYouInfoBean != null){
            start(ZhuanYouRecordFragment.newInstance(zhuanYouInfoBean.getId()));
        }
    }

    /**
     * For tab 0 the panel is left as it is. Both adapters must exist before this runs.
     */
    private void setEmptyImage(){
        // One panel serves both tabs, and only its image differs; the branch follows the current
        // tab, not the list that just loaded.
        if(tab == TAB_ZHUANYOU_LIST){
            if(mListAdapter.getItemCount() == 0){
                mLlNoZhuangyou.setVisibility(View.VISIBLE);
                mIvNoData.setImageResource(R.mipmap.ic_no_zhuanyou_list);
            }else{
                mLlNoZhuangyou.setVisibility(View.GONE);
            }
        }else if(tab == TAB_ZHUANYOU_RECORD){
            if(mRecordAdapter.getItemCount() == 0){
                mLlNoZhuangyou.setVisibility(View.VISIBLE);
                mIvNoData.setImageResource(R.mipmap.ic_no_zhuanyou_record);
            }else{
                mLlNoZhuangyou.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only resultCode 200 on the shared request code triggers a reload; any other code leaves
        // the rows as they are. The record list is not reloaded here.
        if(requestCode == zhuanYou_requestCode && resultCode == 200){
            getZhuanYouList();
        }
    }

    @Override
    public int getContentLayout(){
        return R.layout.fragment_zhuan_you;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_bt_game:
                // startWithPop replaces this fragment with the game center instead of stacking the
                // new screen above it.
                startWithPop(GameCenterFragment.newInstance("1"));
                break;
            default:
                break;
        }
    }

    /**
     * Without a stored user no request is sent, so none of the callbacks below run.
     */
    private void getZhuanYouList(){
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if(userInfoBean != null) {
            HttpApiHolder.getInstance()
                    .getUserZhuanYou(this, userInfoBean.getUsername(), userInfoBean.getToken(), new DataCallBack() {
                @Override
                public void onData(String json) {
                    // The spinner is stopped in onData, onError and onAfter; the isRefreshing
                    // check makes the repeated calls harmless.
                    if(mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()){
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
                    // BaseBean<UserZhuanYouBean> rather than untyped maps.
                    Type type = new TypeToken<BaseBean<UserZhuanYouBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    BaseBean<UserZhuanYouBean> data = gson.fromJson(json, type);
                    // A null parse result or a failed state leaves the rows unchanged. On success
                    // the rows are replaced, not appended, so repeated loads never duplicate
                    // entries, and a null data field leaves the list empty.
                    if (data != null) {
                        if (data.isStateOK()) {
                            mListAdapter.clear();
                            if(data.getData() != null) {
                                mListAdapter.addAll(data.getData().getAllZhuanYouInfoBean());
                            }
                            // The wrapping LRecyclerViewAdapter is notified because it is the
                            // adapter attached to the view.
                            lListRecyclerViewAdapter.notifyDataSetChanged();
                        } else {
                            UIHelper.showToast(data.getMsg());
                        }
                    }

                    // Runs after success, failure message and null parse alike. It reads tab at
                    // reply time, so if the user switched to the record tab meanwhile, it checks
                    // the record adapter instead.
                    setEmptyImage();
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    if(mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()){
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    if(mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()){
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    /**
     * Follows the same steps as getZhuanYouList, but the payload is a plain list of
     * ZhuanYouInfoBean passed straight to addAll.
     */
    private void getZhuanYouRecordList(){
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if(userInfoBean != null) {
            HttpApiHolder.getInstance()
                    .getZhuanyouRecordList(this, userInfoBean.getUsername(), userInfoBean.getToken(), new DataCallBack() {
                @Override
                public void onData(String json) {
                    if(mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()){
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    Type type = new TypeToken<BaseBean<List<ZhuanYouInfoBean>>>() {
                    }.getType();
                    Gson gson = new Gson();
                    BaseBean<List<ZhuanYouInfoBean>> data = gson.fromJson(json, type);
                    if (data != null) {
                        if (data.isStateOK()) {
                            mRecordAdapter.clear();
                            if(data.getData() != null) {
                                mRecordAdapter.addAll(data.getData());
                            }
                            lRecordRecyclerViewAdapter.notifyDataSetChanged();
                        } else {
                            UIHelper.showToast(data.getMsg());
                        }
                    }

                    setEmptyImage();
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    if(mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()){
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    if(mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()){
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    /**
     * Only reports the outcome and, on success, reloads the first list; the spinner is not touched
     * because this request is not started from a swipe.
     */
    private void undoZhuanyou(String id){
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if(userInfoBean != null) {
            HttpApiHolder.getInstance()
                    .undoZhuanyou(this, userInfoBean.getUsername(), userInfoBean.getToken(), id, new DataCallBack() {
                        @Override
                        public void onData(String json) {
                            // Raw BaseBean type is enough here because only the state and message
                            // are read.
                            Type type = new TypeToken<BaseBean>() {
                            }.getType();
                            Gson gson = new Gson();
                            BaseBean data = gson.fromJson(json, type);
                            if (data != null) {
                                if (data.isStateOK()) {
                                    UIHelper.showToast("撤销成功");
                                    getZhuanYouList();
                                } else {
                                    UIHelper.showToast(data.getMsg());
                                }
                            }
                        }
                    });
        }
    }
}
