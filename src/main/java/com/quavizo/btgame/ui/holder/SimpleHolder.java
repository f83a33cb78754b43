package com.quavizo.btgame.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.model.bean.CpsGameInfoBean;

import java.util.List;

/**
 * A one-line game name, as in the hot search list of SearchCpsFragment. The tap is the adapter's
 * item listener.
 */
public class SimpleHolder extends BaseHolder<CpsGameInfoBean> {

    private TextView mTvText;

    public SimpleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {
        super.init();
        mTvText = (TextView) mView.findViewById(R.id.tv_text);
    }

    @Override
    public void setDatas(List<CpsGameInfoBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        mTvText.setText(mDatas.get(position).getGamename());
    }
}
