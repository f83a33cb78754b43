/*
 * Binds one GameInfoBean row of a game server list to its item view. init reads the owning
 * fragment and a list type code from view tags and looks up the extra widgets, so it must run
 * before setDatas. setDatas fills icon, name, genre, pay rate, opening time and server name, then
 * switches between two layout variants by the type code. A click on the name or the download area
 * asks the fragment, when it implements OnGameDetail, to open the game's detail page.
 */
package com.quavizo.btgame.ui.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.ConstantValue;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.ui.inter.OnGameDetail;
import com.quavizo.btgame.utils.Utils;
import com.quavizo.btgame.utils.glide.GlideLoadHelper;
import com.quavizo.btgame.widget.imageview.RoundImageView;

import java.util.List;

import yyydjk.com.library.CouponView;

public class ServerHolder extends BaseHolder<GameInfoBean> {

    /**
     * ButterKnife fills these annotated fields from the item view; the remaining widgets are
     * looked up by hand in init.
     */
    @Bind(R.id.gameIconIV)
    public RoundImageView gameIconIV;
    @Bind(R.id.tv_game_name)
    public TextView tvGameName;
    @Bind(R.id.tv_game_type)
    public TextView tvGameType;
    @Bind(R.id.tv_rate)
    public TextView tvRate;
    @Bind(R.id.tv_time)
    public TextView tvTime;
    @Bind(R.id.tv_server)
    public TextView tvServer;

    private CouponView mCouponView;
    private TextView mTvGameDiscount;
    private LinearLayout mLlLayout1;
    private TextView mTvGameSize;
    private LinearLayout mLlLayout2;
    private TextView mTvGameStarting;

    private TextView mTvDownload;

    /**
     * Fragment hosting the list, read from the item view's tag_first tag; when it is null the
     * click handler does nothing.
     */
    BaseFragment baseFragment;

    GameInfoBean gameInfoBean;

    /**
     * List type code read from tag_second; the value "1" selects the variant without coupon, size
     * and first-release label.
     */
    String game_type;

    public ServerHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {
        super.init();
        baseFragment = (BaseFragment) mView.getTag(R.id.tag_first);

        game_type = (String) mView.getTag(R.id.tag_second);

        mCouponView = (CouponView) mView.findViewById(R.id.couponView);
        mTvGameDiscount = (TextView) mView.findViewById(R.id.tv_game_discount);
        mLlLayout1 = (LinearLayout) mView.findViewById(R.id.ll_layout_1);
        mTvGameSize = (TextView) mView.findViewById(R.id.tv_game_size);
        mLlLayout2 = (LinearLayout) mView.findViewById(R.id.ll_layout_2);
        mTvGameStarting = (TextView) mView.findViewById(R.id.tv_game_starting);
        mTvDownload = (TextView) mView.findViewById(R.id.tv_download);
    }

    @Override
    public void setDatas(List<GameInfoBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        gameInfoBean = mDatas.get(position);

        GlideLoadHelper.getInstance().loadBTPortrait(gameInfoBean.getGameicon(), gameIconIV);
        tvGameName.setText(gameInfoBean.getGamename());
        tvGameType.setText(gameInfoBean.getGenre_name());
        tvRate.setText("1:" + gameInfoBean.getPayrate());

        // Begin time arrives as seconds in text, and multiplying by 1000 gives the millisecond
        // timestamp the formatter expects, e.g. "1000" becomes 1000000.
        long showTime = Long.parseLong(gameInfoBean.getBegintime()) * 1000;
        // Tags 0 and 1 choose the two day-word prefixes; any other result falls back to a month
        // and day pattern.
        int tag = Utils.isTodayOrTomorrow(showTime);
        if (tag == 0) {
            tvTime.setText(Utils.formatTimeStamp(showTime, "今日-HH:mm"));
        } else if (tag == 1) {
            tvTime.setText(Utils.formatTimeStamp(showTime, "明日-HH:mm"));
        } else {
            tvTime.setText(Utils.formatTimeStamp(showTime, "MM月dd日-HH:mm"));
        }
        tvServer.setText(gameInfoBean.getServername());

        if (ConstantValue.isDownloadHide()) {
            mTvDownload.setText("查看");
        } else {
            mTvDownload.setText("下载");
        }
        // Both branches set the visibility of every toggled view, so a recycled row never keeps
        // the previous item's layout.
        if ("1".equals(game_type)) {

            mCouponView.setVisibility(View.GONE);
            mLlLayout1.setVisibility(View.GONE);
            mLlLayout2.setVisibility(View.VISIBLE);

            mTvGameStarting.setVisibility(View.GONE);

        } else {

            mCouponView.setVisibility(View.VISIBLE);
            mLlLayout1.setVisibility(View.VISIBLE);
            mLlLayout2.setVisibility(View.GONE);

            mTvGameStarting.setVisibility(View.VISIBLE);

            mTvGameDiscount.setText(gameInfoBean.getDiscount());
            // Size is shown with an M suffix, e.g. "52" becomes "52M".
            mTvGameSize.setText(gameInfoBean.getApksize() + "M");

            // Only items with is_index "1" get the release label; it shows the day of month of the
            // online time (pattern dd, e.g. "05") before the suffix, and the label hides itself if
            // the time text cannot be parsed.
            if("1".equals(gameInfoBean.getIs_index())){
                try {
                    String firstPublishTime = Utils.formatTimeStamp(Long.parseLong(gameInfoBean.getGame_online_time()) * 1000, "dd");
                    mTvGameStarting.setText(firstPublishTime + "日首发");
                } catch (Exception e) {
                    e.printStackTrace();
                    mTvGameStarting.setVisibility(View.GONE);
                }
            }else{
                mTvGameStarting.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Passes this row's game id; the instanceof check also covers a null fragment.
     */
    @OnClick({R.id.tv_game_name, R.id.ll_download})
    public void gameDetail() {
        if (baseFragment != null && baseFragment instanceof OnGameDetail) {
            ((OnGameDetail) baseFragment).goGameDetail(gameInfoBean.getGameid());
        }
    }
}
