/*
 * Host screen that switches between two child fragments, platform-coin recharge and the coin
 * market, inside R.id.fragment_container. tabClick creates each child lazily and keeps it.
 * changeTabFragment hides the current child and adds or shows the target, so each child keeps its
 * state across switches. bindView opens the recharge tab and hides the tab group.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;

public class RechargeFragment extends BaseFragment {

    @Bind(R.id.tab_ptb_recharge)
    RadioButton tabPtbRecharge;
    @Bind(R.id.rg)
    RadioGroup rg;

    /**
     * Created on the first click of each tab and reused afterwards, so the same instance is added
     * only once.
     */
    private PayBaseFragment ptbRechargeFragment;
    private PayBaseFragment coinMarketFragment;

    @Override
    protected String getBaseFragmentTag() {
        return "APP充值界面";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @OnClick({R.id.tab_ptb_recharge, R.id.tab_coin_market})
    public void tabClick(View v) {
        switch (v.getId()) {
            case R.id.tab_ptb_recharge:
                if (ptbRechargeFragment == null) {
                    ptbRechargeFragment = new PtbRechargeFragment();
                }
                changeTabFragment(ptbRechargeFragment);
                break;
            case R.id.tab_coin_market:
                if (coinMarketFragment == null) {
                    coinMarketFragment = new CoinMarketFragment();
                }
                changeTabFragment(coinMarketFragment);
                break;
            default:
                break;
        }
    }

    /**
     * The child fragment now shown, or null before the first switch. changeTabFragment uses it to
     * know which child to hide.
     */
    private Fragment mContent;
    private void changeTabFragment(Fragment tagFragment) {
        // Picking the tab already shown does nothing. Otherwise the current child is hidden in the
        // same transaction that adds or shows the target.
        if (mContent !=tagFragment){
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // An instance is added only on first use. After that it is shown again, which keeps it
            // from being added to the container twice.
            if (!tagFragment.isAdded()){	// 先判断是否被add过
                // 隐藏当前的fragment，add下一个到Activity中
                if (mContent != null) {
                    transaction.hide(mContent);
                }
                transaction.add(R.id.fragment_container, tagFragment).commit();
            }else {
                // 隐藏当前的fragment，显示下一个
                if (mContent != null) {
                    transaction.hide(mContent);
                }
                transaction.show(tagFragment).commit();
            }
            mContent =tagFragment;
        }
    }


    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("金币充值");
        // tabClick is called directly rather than through a click, so the recharge child appears
        // at once. The radio group is then hidden, which leaves the coin-market tab out of reach
        // from this screen.
        tabClick(tabPtbRecharge);
        tabPtbRecharge.setChecked(true);
        rg.setVisibility(View.GONE);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_recharge;
    }

}
