/*
 * Static guide page that shows two HTML-formatted string resources, with a finish button that pops
 * the fragment. It uses an empty action-bar title and the default bar styling, whereas
 * StrategyDiscountFragment shares the same texts but recolours the bar and uses another layout.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import butterknife.OnClick;

import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;

public class StrategyFragment extends BaseFragment {

    private TextView tvBtgame1;
    private TextView tvBtgame2;
    private Button btnFinish;

    @Override
    protected String getBaseFragmentTag() {
        return "玩转BTgame";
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
        // Passes an empty title, so the bar gets the back action with no title text.
        initActionBackBarAndTitle("");
        initViews();
    }

    private void initViews(){
        tvBtgame1 = (TextView)findViewById(R.id.tv_btgame_1);
        tvBtgame2 = (TextView)findViewById(R.id.tv_btgame_2);
        btnFinish = (Button)findViewById(R.id.btn_finish);
        // Both texts are parsed as HTML so that markup in the resources is shown as styled text.
        tvBtgame1.setText(Html.fromHtml(_mActivity.getResources().getString(R.string.tv_btgame_1)));
        tvBtgame2.setText(Html.fromHtml(_mActivity.getResources().getString(R.string.tv_btgame_2)));
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_strategy_new;
    }

}
