/*
 * Static discount-rules page. bindView sets up a back bar with a title, recolours the title and
 * switches to a black back icon; initViews then fills two text views from HTML string resources.
 * The finish button only pops the fragment.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import butterknife.OnClick;

import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;

public class StrategyDiscountFragment extends BaseFragment {

    private TextView tvBtgame1;
    private TextView tvBtgame2;
    private Button btnFinish;

    @Override
    protected String getBaseFragmentTag() {
        return "折扣规则";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @OnClick(R.id.btn_finish)
    public void btnFinish(){
        pop();
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("折扣规则");
        setTitleColor(ContextCompat.getColor(_mActivity,R.color.text_color_normal));
        setActionBackBar(R.mipmap.ic_actionbar_back_black);
        initViews();
    }

    private void initViews(){
        tvBtgame1 = (TextView)findViewById(R.id.tv_btgame_1);
        tvBtgame2 = (TextView)findViewById(R.id.tv_btgame_2);
        btnFinish = (Button)findViewById(R.id.btn_finish);
        // Html.fromHtml turns the markup in these string resources into styled text.
        // StrategyFragment shows the same two resources in a different layout.
        tvBtgame1.setText(Html.fromHtml(_mActivity.getResources().getString(R.string.tv_btgame_1)));
        tvBtgame2.setText(Html.fromHtml(_mActivity.getResources().getString(R.string.tv_btgame_2)));
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_strategy_discount_new;
    }
}
