/*
 * Shows the logged-in user's coupons in a list split by three radio tabs (unused, used, expired),
 * and explains one coupon in a popup when it is tapped. bindView wires the views and the list,
 * then starts two independent requests. The first returns the coupon lists; the parsed response is
 * kept in couponsBean and re-filtered on every tab change without another request. The second
 * returns a text of excluded games, kept in unEnableGames, and pull-to-refresh repeats only the
 * coupon request. The popup is built once and reused, and it reads unEnableGames at the moment it
 * opens, so the two responses may arrive in either order.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.jdsjlzx.BaseRecyclerAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;
import com.quavizo.btgame.model.BaseBean;
import com.quavizo.btgame.model.UserInfoModel;
import com.quavizo.btgame.model.bean.CouponsBean;
import com.quavizo.btgame.model.bean.UserInfoBean;
import com.quavizo.btgame.net.DataCallBack;
import com.quavizo.btgame.net.HttpApiHolder;
import com.quavizo.btgame.ui.activity.DiscountGameDetailActivity;
import com.quavizo.btgame.ui.holder.CouponsHolder;
import com.quavizo.btgame.utils.Utils;
import com.quavizo.btgame.widget.CommonDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 代金券
 */
public class CouponsFragment extends BaseFragment {
    @Override
    protected String getBaseFragmentTag() {
        return "优惠券";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    private RadioGroup mRgCoupons;
    private RadioButton mTabCouponsUnused;
    private RadioButton mTabCouponsUsed;
    private RadioButton mTabCouponsPastDue;
    private RecyclerView mRecyclerView;
    private ImageView mIvNoData;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Holds the last successful coupon response. It stays null until one arrives, and tabSwitch
     * does nothing while it is null.
     */
    CouponsBean couponsBean;

    /**
     * Id of the selected tab's RadioButton, as handed to the group's listener. It picks which of
     * the three lists tabSwitch shows and which placeholder image setEmptyView uses.
     */
    private int mCheckedTabId;


    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("我的优惠券");

        initViews();

        initList();

        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // A pull reloads only the coupons; the excluded-games text is fetched once per bindView.
        mSwipeRefreshLayout.setOnRefreshListener(() -> getMyCoupons());

        getMyCoupons();

        getUnEnableGames();
    }

    private void initViews() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mRgCoupons = (RadioGroup) findViewById(R.id.rg_coupons);
        mTabCouponsUnused = (RadioButton) findViewById(R.id.tab_coupons_unused);
        mTabCouponsUsed = (RadioButton) findViewById(R.id.tab_coupons_used);
        mTabCouponsPastDue = (RadioButton) findViewById(R.id.tab_coupons_past_due);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mIvNoData = (ImageView) findViewById(R.id.iv_no_data);

        // The listener's second argument is the newly checked button's id. Storing it before
        // tabSwitch makes both the redraw and the empty image follow the new tab.
        mRgCoupons.setOnCheckedChangeListener((radioGroup, i) -> {
            mCheckedTabId = i;
            tabSwitch();
        });

        // Defaults to the unused tab, so the first response fills that list even though no tab has
        // been tapped.
        mCheckedTabId = mTabCouponsUnused.getId();
    }

    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        List<CouponsBean.CouponsInfoBean> list = new ArrayList<>();
        // Starts with an empty list; tabSwitch clears and refills it each time the data or the tab
        // changes.
        mAdapter = new BaseRecyclerAdapter<CouponsBean.CouponsInfoBean>(list,
                R.layout.item_coupons, CouponsHolder.class)
                .setTag(R.id.tag_first, this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setmOnItemClickListener((view, position, data) -> {
            // Only coupon beans open the popup; a null or differently typed item is ignored.
            if (data != null && data instanceof CouponsBean.CouponsInfoBean) {
                CouponsBean.CouponsInfoBean couponsInfoBean = (CouponsBean.CouponsInfoBean) data;
                showCouponsDialog(couponsInfoBean);
            }
        });
    }

    private void setCouponsList(CouponsBean couponsBean) {
        if (couponsBean != null) {
            this.couponsBean = couponsBean;

            // Only the unused tab shows a count, and it comes from the response's own counter
            // rather than from the size of the unused list.
            mTabCouponsUnused.setText("未使用（"+couponsBean.getUnused_count()+"）");

            tabSwitch();
        }
    }


    String unEnableGames = "";

    /**
     * A null payload keeps the previous text, so the field never becomes null and the popup's
     * isEmpty check sees "" instead.
     */
    public void setUnEnableGames(String unEnableGames) {
        if (unEnableGames != null) {
            this.unEnableGames = unEnableGames;
        }
    }

    private void tabSwitch() {
        tabSwitch(mCheckedTabId);
    }

    private void tabSwitch(int tabId) {
        if (couponsBean == null) {
            return;
        }

        // check() may fire the group's listener, which re-enters this method with the same id.
        // Because the adapter is cleared after check() returns, the list still ends up holding a
        // single copy of the tab's coupons.
        mRgCoupons.check(tabId);
        mAdapter.clear();
        // A missing list for the selected tab leaves the adapter empty, which setEmptyView then
        // shows as that tab's placeholder image.
        switch (tabId) {
            case R.id.tab_coupons_unused:
                if (couponsBean.getUnused() != null) {
                    mAdapter.addAll(couponsBean.getUnused());
                }
                break;
            case R.id.tab_coupons_used:
                if (couponsBean.getUsed() != null) {
                    mAdapter.addAll(couponsBean.getUsed());
                }
                break;
            case R.id.tab_coupons_past_due:
                if (couponsBean.getExpired() != null) {
                    mAdapter.addAll(couponsBean.getExpired());
                }
                break;
            default:
                break;
        }
        mAdapter.notifyDataSetChanged();

        setEmptyView();
    }

    private void setEmptyView() {
        // Reads the count after tabSwitch has refilled the adapter. An empty tab shows its own
        // placeholder image and a non-empty one hides it.
        if (mAdapter != null && mAdapter.getItemCount() == 0) {
            switch (mCheckedTabId) {
                case R.id.tab_coupons_unused:
                    mIvNoData.setImageResource(R.mipmap.ic_no_coupon_unused);
                    break;
                case R.id.tab_coupons_used:
                    mIvNoData.setImageResource(R.mipmap.ic_no_coupon_used);
                    break;
                case R.id.tab_coupons_past_due:
                    mIvNoData.setImageResource(R.mipmap.ic_no_coupon_past_due);
                    break;
                default:
                    break;
            }

            mIvNoData.setVisibility(View.VISIBLE);
        } else {
            mIvNoData.setVisibility(View.GONE);
        }
    }

    private BaseRecyclerAdapter mAdapter;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_coupons;
    }

    private CommonDialog couponsDialog;

    private TextView mTvDialogTitle;
    private TextView mTvAvailableRange;
    private TextView mTvValidityPeriod;
    private TextView mTvGetIt;
    private TextView mTvGoDownload;
    private LinearLayout mLlUnEnableGames;
    private TextView mTvUnEnableGames;

    private void showCouponsDialog(CouponsBean.CouponsInfoBean couponsInfoBean) {
        // The dialog and its view references are created on the first tap and reused afterwards.
        // Only the close button's listener is set here because it does not depend on which coupon
        // is shown.
        if (couponsDialog == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(_mActivity);
            View view = layoutInflater.inflate(R.layout.layout_dialog_coupon_usage, null);
            couponsDialog = new CommonDialog(_mActivity, view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            mTvDialogTitle = (TextView) couponsDialog.findViewById(R.id.tv_dialog_title);
            mTvAvailableRange = (TextView) couponsDialog.findViewById(R.id.tv_available_range);
            mTvValidityPeriod = (TextView) couponsDialog.findViewById(R.id.tv_validity_period);
            mTvGetIt = (TextView) couponsDialog.findViewById(R.id.tv_get_it);
            mTvGoDownload = (TextView) couponsDialog.findViewById(R.id.tv_go_download);

            mLlUnEnableGames = (LinearLayout) couponsDialog.findViewById(R.id.ll_un_enable_games);
            mTvUnEnableGames = (TextView) couponsDialog.findViewById(R.id.tv_un_enable_games);

            mTvGetIt.setOnClickListener(v -> {
                if (couponsDialog != null && couponsDialog.isShowing()) {
                    couponsDialog.dismiss();
                }
            });
        }

        StringBuilder mTitleStringBuilder = new StringBuilder();
        // Type 0 is a coupon for the whole online-game area and type 1 is tied to one named game.
        // Any other value leaves the title empty and keeps the range text and excluded-games row
        // as the previous popup left them.
        if (couponsInfoBean.getType() == 0) {
            mTitleStringBuilder.append("网游区首充优惠券");

            mTvAvailableRange.setText("限手机网游区使用");

            // The excluded-games row is shown only for type 0 and only when the text is non-empty;
            // if that request has not answered yet, the row stays hidden.
            mLlUnEnableGames.setVisibility(View.VISIBLE);
            mTvUnEnableGames.setText(unEnableGames);
            if (TextUtils.isEmpty(unEnableGames)) {
                mLlUnEnableGames.setVisibility(View.GONE);
            }

        } else if (couponsInfoBean.getType() == 1) {
            mTitleStringBuilder.append("《").append(couponsInfoBean.getName()).append("》首充优惠券");

            mTvAvailableRange.setText(couponsInfoBean.getName()+"专用");
            mLlUnEnableGames.setVisibility(View.GONE);
        }
        mTvDialogTitle.setText(mTitleStringBuilder.toString());

        // expiry is in seconds and is scaled to milliseconds for the formatter; for example, 1,000
        // becomes 1,000,000. The pattern appends a fixed suffix after the time.
        long expiry = couponsInfoBean.getExpiry();
        long millis = expiry * 1000l;
        String formatTime = Utils.formatTimeStamp(millis, "yyyy-MM-dd HH:mm:ss过期");
        mTvValidityPeriod.setText(formatTime);


        // Re-registered on every show so the click acts on the coupon now displayed, not on the
        // one from the first tap. Type 0 opens the game center with argument "2", and type 1 opens
        // the detail screen for the coupon's game id.
        mTvGoDownload.setOnClickListener(v -> {
            if (couponsDialog != null && couponsDialog.isShowing()) {
                couponsDialog.dismiss();
            }
            if (couponsInfoBean.getType() == 0) {
                start(GameCenterFragment.newInstance("2"));//网游
            } else if (couponsInfoBean.getType() == 1) {
                DiscountGameDetailActivity.newInstance(_mActivity, couponsInfoBean.getGameid());
            }
        });

        couponsDialog.show();

    }

    /**
     * 获取代金券
     * username
     * token
     */
    private void getMyCoupons() {
        // Nothing is requested when no user is logged in, and a pull's spinner is ended here.
        UserInfoBean userInfoBean = UserInfoModel.getInstance().getUserInfo();
        if (userInfoBean == null) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        HttpApiHolder.getInstance().getCoupons(this, userInfoBean.getUsername(), userInfoBean.getToken(), new DataCallBack() {
            @Override
            public void onData(final String data) {
                // The body is parsed as a BaseBean wrapping a CouponsBean. When its state is not
                // OK, the current lists and tab label stay as they are.
                Type type = new TypeToken<BaseBean<CouponsBean>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<CouponsBean> mBaseBean = gson.fromJson(data, type);
                if (mBaseBean.isStateOK()) {
                    setCouponsList(mBaseBean.getData());
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Ends the pull-to-refresh spinner once the request finishes, skipping
                // setRefreshing when no pull is in progress.
                if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void getUnEnableGames() {
        // Unlike getMyCoupons, this request takes no login data and passes null where that call
        // passes the fragment. A non-OK state leaves unEnableGames unchanged.
        HttpApiHolder.getInstance().getUnEnableGames(null, new DataCallBack() {
            @Override
            public void onData(final String data) {
                Type type = new TypeToken<BaseBean<String>>() {
                }.getType();
                Gson gson = new Gson();
                BaseBean<String> mBaseBean = gson.fromJson(data, type);
                if (mBaseBean.isStateOK()) {
                    setUnEnableGames(mBaseBean.getData());
                }
            }
        });
    }
}
