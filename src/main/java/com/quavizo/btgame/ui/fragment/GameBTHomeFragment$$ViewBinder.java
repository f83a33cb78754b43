/*
 * Binds GameBTHomeFragment's view fields and click methods to the views found in a source, using
 * ButterKnife's Finder. bind looks up each id, casts the view to the field's declared type and
 * stores it on the target. It also attaches debounced click listeners that call toMine,
 * goToDownloadManager and toCpsGame. unbind sets the twelve stored view fields back to null. bind
 * must therefore run before the fragment reads those fields, and the fields are null again once
 * unbind has run.
 */
package com.quavizo.btgame.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavizo.btgame.R;

public class GameBTHomeFragment$$ViewBinder<T extends com.quavizo.btgame.ui.fragment.GameBTHomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only appears in the error Finder reports when the id is missing from
    // source; findRequiredView fails rather than returning null, so every field assigned here is
    // non-null after bind completes.
    view = finder.findRequiredView(source, R.id.recycler_new_game, "field 'recyclerViewNewGame'");
    target.recyclerViewNewGame = finder.castView(view, R.id.recycler_new_game, "field 'recyclerViewNewGame'");
    view = finder.findRequiredView(source, R.id.recycler_hot_game, "field 'recyclerViewHotGame'");
    target.recyclerViewHotGame = finder.castView(view, R.id.recycler_hot_game, "field 'recyclerViewHotGame'");
    view = finder.findRequiredView(source, R.id.id_overscrollview, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.id_overscrollview, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.fl_download, "field 'flDownload'");
    target.flDownload = finder.castView(view, R.id.fl_download, "field 'flDownload'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.profile_image, "field 'profileImage' and method 'toMine'");
    target.profileImage = finder.castView(view, R.id.profile_image, "field 'profileImage'");
    // The listener is placed on the same view just stored in profileImage;
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still pending,
    // so a burst of taps reaches toMine once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMine();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_download_manager, "field 'ivDownloadManager' and method 'goToDownloadManager'");
    target.ivDownloadManager = finder.castView(view, R.id.iv_download_manager, "field 'ivDownloadManager'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToDownloadManager();
      }
    });
    view = finder.findRequiredView(source, R.id.view_download_tip, "field 'viewDownloadTip'");
    // viewDownloadTip and flHomeBottom are declared as plain View, so the found view is stored
    // directly without castView.
    target.viewDownloadTip = view;
    view = finder.findRequiredView(source, R.id.fl_home_bottom, "field 'flHomeBottom'");
    target.flHomeBottom = view;
    view = finder.findRequiredView(source, R.id.iv_action_top, "field 'ivActionTop'");
    target.ivActionTop = finder.castView(view, R.id.iv_action_top, "field 'ivActionTop'");
    view = finder.findRequiredView(source, R.id.ll_home_top, "field 'llHomeTop'");
    target.llHomeTop = finder.castView(view, R.id.ll_home_top, "field 'llHomeTop'");
    view = finder.findRequiredView(source, R.id.ll_main_top, "field 'llMainTop'");
    target.llMainTop = finder.castView(view, R.id.ll_main_top, "field 'llMainTop'");
    // tv_cps_game is bound only to a click method and has no field, which is why unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_cps_game, "method 'toCpsGame'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toCpsGame();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the twelve fields are cleared; the click listeners set in bind stay on their views and
    // keep a reference to target.
    target.recyclerViewNewGame = null;
    target.recyclerViewHotGame = null;
    target.scrollView = null;
    target.flDownload = null;
    target.mSwipeRefreshLayout = null;
    target.profileImage = null;
    target.ivDownloadManager = null;
    target.viewDownloadTip = null;
    target.flHomeBottom = null;
    target.ivActionTop = null;
    target.llHomeTop = null;
    target.llMainTop = null;
  }
}
