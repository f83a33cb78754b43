/*
 * Finds the row's four text views in init and fills them in setDatas from the record at the given
 * position. The game name is the same for every row this holder binds.
 */
package com.quavizo.btgame.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.BaseHolder;
import com.quavizo.btgame.R;
import com.quavizo.btgame.model.bean.RewardGameInfoBean;

import java.util.List;

/**
 * One past rebate record (server, role name, role ID) in the server picker of
 * ApplyRewardFragment. The game name comes from the item view's tag_first. The tap is the
 * adapter's item listener.
 */
public class ChooseServerHolder extends BaseHolder<RewardGameInfoBean.JiangliJiluBean> {

    private TextView mTvGameName;
    private TextView mTvServerName;
    private TextView mTvRoleName;
    private TextView mTvRoleId;

    private String gameName;

    public ChooseServerHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void init() {
        super.init();
        Object tag = mView.getTag(R.id.tag_first);
        // A missing tag gives an empty game name rather than the text "null".
        gameName = tag == null ? "" : tag.toString();
        mTvGameName = (TextView) mView.findViewById(R.id.tv_game_name);
        mTvServerName = (TextView) mView.findViewById(R.id.tv_server_name);
        mTvRoleName = (TextView) mView.findViewById(R.id.tv_role_name);
        mTvRoleId = (TextView) mView.findViewById(R.id.tv_role_id);
    }

    @Override
    public void setDatas(List<RewardGameInfoBean.JiangliJiluBean> mDatas, int position) {
        super.setDatas(mDatas, position);
        RewardGameInfoBean.JiangliJiluBean jiangliJiluBean = mDatas.get(position);
        // gameName comes from init, not from the record, so it does not change between binds.
        mTvGameName.setText(gameName);
        mTvServerName.setText("区服：" + jiangliJiluBean.getYouxiqufu());
        mTvRoleName.setText("角色名：" + jiangliJiluBean.getJueseming());
        // An empty or null role ID hides the whole line. The else branch shows it again because
        // the same holder can be rebound to a record that has one.
        if (TextUtils.isEmpty(jiangliJiluBean.getJueseid())) {
            mTvRoleId.setVisibility(View.GONE);
        } else {
            mTvRoleId.setVisibility(View.VISIBLE);
            mTvRoleId.setText("角色ID：" + jiangliJiluBean.getJueseid());
        }
    }
}
