/*
 * Butter Knife binder that wires click listeners into DiscountGameDetailActivity. The info and
 * gift tab views both route to switchTab, which tells them apart by view id. The rule row calls
 * toDiscountRule. Each listener is a DebouncingOnClickListener, so rapid repeat taps are collapsed
 * into one.
 */
package com.quavizo.btgame.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavizo.btgame.R;

public class DiscountGameDetailActivity$$ViewBinder<T extends DiscountGameDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the inflated layout; the third argument
    // names the target method in that error.
    view = (View) finder.findRequiredView(source, R.id.tv_game_info, "method 'switchTab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchTab(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_game_gift, "method 'switchTab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchTab(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ll_rule, "method 'toDiscountRule'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toDiscountRule();
      }
    });
  }

  /**
   * Nothing to release, since only listeners are bound and no fields are set.
   */
  @Override
  public void unbind(T target) {
  }
}
