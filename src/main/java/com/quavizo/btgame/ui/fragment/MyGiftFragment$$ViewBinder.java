/*
 * Binds the views of the gift screen's layout to the fields of a MyGiftFragment and sends clicks
 * on its four tab buttons to switchTab. bind must run after the layout exists, since each lookup
 * goes through the given Finder against source. unbind later clears the same nine fields so the
 * fragment stops referring to the views.
 */
package com.quavizo.btgame.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavizo.btgame.R;

public class MyGiftFragment$$ViewBinder<T extends MyGiftFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup throws an exception carrying this description when the id is missing.
    // castView then converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.recyclerView2, "field 'mRecyclerView2'");
    target.mRecyclerView2 = finder.castView(view, R.id.recyclerView2, "field 'mRecyclerView2'");
    view = finder.findRequiredView(source, R.id.iv_no_data, "field 'iv_no_data'");
    target.iv_no_data = finder.castView(view, R.id.iv_no_data, "field 'iv_no_data'");
    view = finder.findRequiredView(source, R.id.layout_no_data, "field 'layoutNoData'");
    // layoutNoData is declared as a plain View, so no cast is needed.
    target.layoutNoData = view;
    view = finder.findRequiredView(source, R.id.rg_server, "field 'rgServer'");
    target.rgServer = finder.castView(view, R.id.rg_server, "field 'rgServer'");
    // This view feeds both a field and a click handler, so the description names both for the
    // error message.
    view = finder.findRequiredView(source, R.id.tab_game_gift, "field 'tabGameGift' and method 'switchTab'");
    target.tabGameGift = finder.castView(view, R.id.tab_game_gift, "field 'tabGameGift'");
    // The debouncing listener ignores a further click that arrives before the previous one has
    // been processed, so one tap switches tabs at most once. target is final so the listener can
    // capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchTab(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_my_first_recharge, "field 'tabMyFirstRecharge' and method 'switchTab'");
    target.tabMyFirstRecharge = finder.castView(view, R.id.tab_my_first_recharge, "field 'tabMyFirstRecharge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchTab(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_cps_gift, "field 'tabCpsGift' and method 'switchTab'");
    target.tabCpsGift = finder.castView(view, R.id.tab_cps_gift, "field 'tabCpsGift'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchTab(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_discount_gift, "field 'tabDiscountGift' and method 'switchTab'");
    target.tabDiscountGift = finder.castView(view, R.id.tab_discount_gift, "field 'tabDiscountGift'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchTab(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulls each of the nine fields that bind sets, in the same order.
    target.mRecyclerView = null;
    target.mRecyclerView2 = null;
    target.iv_no_data = null;
    target.layoutNoData = null;
    target.rgServer = null;
    target.tabGameGift = null;
    target.tabMyFirstRecharge = null;
    target.tabCpsGift = null;
    target.tabDiscountGift = null;
  }
}
