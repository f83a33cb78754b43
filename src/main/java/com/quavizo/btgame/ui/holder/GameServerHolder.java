/*
 * Fills a server row in setDatas with the name and an opening time. Utils.isTodayOrTomorrow sorts
 * that time into today, tomorrow or any other day, and each case has its own format.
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
 * One opened server on a game detail screen: the server name and its opening time.
 */
public class GameServerHolder extends BaseHolder<GameInfoBean.ServerlistBean> {

    private TextView mTvServerName;
    private TextView mTvServerTime;

    public GameServerHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {
        super.init();
        mTvServerName = (TextView) mView.findViewById(R.id.tv_server_name);
        mTvServerTime = (TextView) mView.findViewById(R.id.tv_server_time);
    }

    @Override
    public void setDatas(List<GameInfoBean.ServerlistBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        GameInfoBean.ServerlistBean serverlistBean = mDatas.get(position);
        mTvServerName.setText(serverlistBean.getServername());
        // begintime is in seconds. Today and tomorrow are named, other days show the date.
        try {
            long time = Long.parseLong(serverlistBean.getBegintime()) * 1000;
            // 0 and 1 select the named formats, and every other result, including past days, falls
            // to the month and day pattern. A server opening tomorrow at 10:30 shows "明日 10:30".
            int tag = Utils.isTodayOrTomorrow(time);
            if (tag == 0) {
                mTvServerTime.setText(Utils.formatTimeStamp(time, "今日 HH:mm"));
            } else if (tag == 1) {
                mTvServerTime.setText(Utils.formatTimeStamp(time, "明日 HH:mm"));
            } else {
                mTvServerTime.setText(Utils.formatTimeStamp(time, "MM月dd日 HH:mm"));
            }
        } catch (Exception e) {
            // A null or unparseable begin time leaves the field empty instead of showing the value
            // from an earlier bind.
            mTvServerTime.setText("");
        }
    }
}
