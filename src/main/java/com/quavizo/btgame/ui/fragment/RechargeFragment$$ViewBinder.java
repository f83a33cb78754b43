/*
 * Generated ButterKnife binder for RechargeFragment. bind() looks up the tab views in the source
 * and fills the tabPtbRecharge and rg fields. It sends clicks on both tab views to tabClick
 * through debouncing listeners. unbind() clears the fields again.
 */
package com.quavizo.btgame.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavizo.btgame.R;

public class RechargeFragment$$ViewBinder<T extends RechargeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup is required, so binding fails if the layout lacks this view. The same view gets
    // both the field and the click listener.
    view = finder.findRequiredView(source, R.id.tab_ptb_recharge, "field 'tabPtbRecharge' and method 'tabClick'");
    target.tabPtbRecharge = finder.castView(view, R.id.tab_ptb_recharge, "field 'tabPtbRecharge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rg, "field 'rg'");
    target.rg = finder.castView(view, R.id.rg, "field 'rg'");
    view = finder.findRequiredView(source, R.id.tab_coin_market, "method 'tabClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tabPtbRecharge = null;
    target.rg = null;
  }
}
