/*
 * Looks up the fragment's swipe-refresh layout and bottom view by their layout ids when bound, and
 * fails if either id is missing. It clears both fields again on unbind.
 */
package com.quavizo.btgame.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.quavizo.btgame.R;

public class GameDiscountHomeFragment$$ViewBinder<T extends GameDiscountHomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.fl_home_bottom, "field 'flHomeBottom'");
    target.flHomeBottom = view;
  }

  /**
   * Nulling both references lets the fragment drop its views after unbind; later code that touches
   * mSwipeRefreshLayout must null-check it, as the list request's onAfter does.
   */
  @Override public void unbind(T target) {
    target.mSwipeRefreshLayout = null;
    target.flHomeBottom = null;
  }
}
