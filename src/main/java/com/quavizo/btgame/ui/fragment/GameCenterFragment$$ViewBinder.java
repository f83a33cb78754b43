/*
 * Connects the game-center fragment's layout to its view fields and click handlers. bind looks up
 * each required view in the source by resource id, casts it into the matching field on the target,
 * and attaches click listeners that call the target's methods. unbind clears those same fields.
 * Every lookup here is required, so bind has to run once the fragment's layout exists, and unbind
 * then drops the view references.
 */
package com.quavizo.btgame.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavizo.btgame.R;

/**
 * The type parameter lets one binder serve any T that extends the fragment and exposes its
 * package-visible fields.
 */
public class GameCenterFragment$$ViewBinder<T extends GameCenterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // This single local is reused for each lookup in turn, and each findRequiredView replaces it
    // before the next cast or listener uses it.
    View view;
    // The quoted text only describes the field or method in the failure that ButterKnife raises
    // when the id is not found under the source.
    view = finder.findRequiredView(source, R.id.rg_tab_layout, "field 'rgTabLayout'");
    target.rgTabLayout = finder.castView(view, R.id.rg_tab_layout, "field 'rgTabLayout'");
    // All six tab buttons route to filterTabSwitch and pass the clicked view, so the fragment can
    // branch on its id.
    view = finder.findRequiredView(source, R.id.tab_new, "field 'tabNew' and method 'filterTabSwitch'");
    target.tabNew = finder.castView(view, R.id.tab_new, "field 'tabNew'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterTabSwitch(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_hot, "field 'tabHot' and method 'filterTabSwitch'");
    target.tabHot = finder.castView(view, R.id.tab_hot, "field 'tabHot'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterTabSwitch(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_welfare, "field 'tabWelfare' and method 'filterTabSwitch'");
    target.tabWelfare = finder.castView(view, R.id.tab_welfare, "field 'tabWelfare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterTabSwitch(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_type, "field 'tabType' and method 'filterTabSwitch'");
    target.tabType = finder.castView(view, R.id.tab_type, "field 'tabType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterTabSwitch(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_litter, "field 'tabLitter' and method 'filterTabSwitch'");
    target.tabLitter = finder.castView(view, R.id.tab_litter, "field 'tabLitter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterTabSwitch(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_discount, "field 'tabDiscount' and method 'filterTabSwitch'");
    target.tabDiscount = finder.castView(view, R.id.tab_discount, "field 'tabDiscount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterTabSwitch(p0);
      }
    });
    // The download-manager icon is both stored and clickable, but goToDownloadManager takes no
    // argument, so the clicked view is not passed on.
    view = finder.findRequiredView(source, R.id.iv_download_manager, "field 'ivDownloadManager' and method 'goToDownloadManager'");
    target.ivDownloadManager = finder.castView(view, R.id.iv_download_manager, "field 'ivDownloadManager'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToDownloadManager();
      }
    });
    // No cast is needed because the target field is declared as a plain View.
    view = finder.findRequiredView(source, R.id.view_download_tip, "field 'viewDownloadTip'");
    target.viewDownloadTip = view;
    view = finder.findRequiredView(source, R.id.lRecyclerView, "field 'mLRecyclerView'");
    target.mLRecyclerView = finder.castView(view, R.id.lRecyclerView, "field 'mLRecyclerView'");
    view = finder.findRequiredView(source, R.id.back_top, "field 'mBackTop'");
    target.mBackTop = finder.castView(view, R.id.back_top, "field 'mBackTop'");
    // The search area only gets a listener and has no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.ll_search, "method 'search'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners stay attached to the views
    // themselves.
    target.rgTabLayout = null;
    target.tabNew = null;
    target.tabHot = null;
    target.tabWelfare = null;
    target.tabType = null;
    target.tabLitter = null;
    target.tabDiscount = null;
    target.ivDownloadManager = null;
    target.viewDownloadTip = null;
    target.mLRecyclerView = null;
    target.mBackTop = null;
  }
}
