/*
 * Shows only the platform username of the record at the given position. The second text line is
 * looked up in init but hidden on every bind.
 */
package com.quavizo.btgame.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.model.bean.CpsPlatAccountBean;

import java.util.List;

/**
 * One historical platform account in the CPS account dialog. Tap and long press are the
 * adapter's listeners.
 */
public class CpsPlatAccountHolder extends BaseHolder<CpsPlatAccountBean> {

    private TextView mTvAccount;
    private TextView mTvAccountDesc;

    public CpsPlatAccountHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {
        super.init();
        mTvAccount = (TextView) mView.findViewById(R.id.tv_account);
        mTvAccountDesc = (TextView) mView.findViewById(R.id.tv_account_desc);
    }

    @Override
    public void setDatas(List<CpsPlatAccountBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        CpsPlatAccountBean platAccountBean = mDatas.get(position);
        mTvAccount.setText(platAccountBean.getPlat_username());
        // Hidden on each bind, so rows in this list show a single line.
        mTvAccountDesc.setVisibility(View.GONE);
    }
}
