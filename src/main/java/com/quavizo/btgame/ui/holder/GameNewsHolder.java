/*
 * Fills a news row in setDatas: the title as given, and the publish time converted from a seconds
 * string into a yyyy-MM-dd date.
 */
package com.quavizo.btgame.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.model.bean.GameInfoBean;
import com.quavizo.btgame.utils.Utils;

import java.util.List;

/**
 * One news entry of a game: title and publish date. The tap is the adapter's item listener.
 */
public class GameNewsHolder extends BaseHolder<GameInfoBean.NewslistBean> {

    private TextView mTvNewsTitle;
    private TextView mTvNewsTime;

    public GameNewsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {
        super.init();
        mTvNewsTitle = (TextView) mView.findViewById(R.id.tv_news_title);
        mTvNewsTime = (TextView) mView.findViewById(R.id.tv_news_time);
    }

    @Override
    public void setDatas(List<GameInfoBean.NewslistBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        GameInfoBean.NewslistBean newslistBean = mDatas.get(position);
        mTvNewsTitle.setText(newslistBean.getTitle());
        // fabutime is in seconds.
        try {
            // Multiplying by 1000 turns seconds into the milliseconds formatTimeStamp expects, so
            // "1500000000" becomes 1500000000000.
            long time = Long.parseLong(newslistBean.getFabutime()) * 1000;
            mTvNewsTime.setText(Utils.formatTimeStamp(time, "yyyy-MM-dd"));
        } catch (Exception e) {
            // A null or non-numeric value throws NumberFormatException. Clearing the text keeps a
            // date from a previous bind from showing.
            mTvNewsTime.setText("");
        }
    }
}
