package com.quavizo.btgame.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.ui.fragment.ZhuanYouApplyFragment;

import java.util.List;

/**
 * One server and role used before, in the transfer form's history dialog. The tap is the
 * adapter's item listener.
 */
public class ZhuanYouAccountHolder extends BaseHolder<ZhuanYouApplyFragment.GameServerBean> {

    private TextView mTvAccount;
    private TextView mTvAccountDesc;

    public ZhuanYouAccountHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {
        super.init();
        mTvAccount = (TextView) mView.findViewById(R.id.tv_account);
        mTvAccountDesc = (TextView) mView.findViewById(R.id.tv_account_desc);
    }

    @Override
    public void setDatas(List<ZhuanYouApplyFragment.GameServerBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        ZhuanYouApplyFragment.GameServerBean gameServerBean = mDatas.get(position);
        mTvAccount.setText(gameServerBean.getServername());
        String desc = "角色名：" + (gameServerBean.getRole_name() == null ? "" : gameServerBean.getRole_name());
        // The role ID is shown only when the history has one.
        if (!TextUtils.isEmpty(gameServerBean.getRole_id())) {
            desc += "    角色ID：" + gameServerBean.getRole_id();
        }
        mTvAccountDesc.setText(desc);
        mTvAccountDesc.setVisibility(View.VISIBLE);
    }
}
