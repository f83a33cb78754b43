/*
 * Wires eight clickable views of the customer-service screen to the matching KefuCenterFragment
 * methods, with one listener per view id, so each tap calls the named target method. The Finder
 * looks up each view in source. The description string is what the failure message names if a
 * required view is absent. Every listener is a DebouncingOnClickListener, so a second tap that
 * arrives before the first one's handling is released is dropped instead of opening a second
 * screen or chat. Only methods are bound, not fields, which is why unbind has nothing to clear.
 */
package com.quavizo.btgame.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavizo.btgame.R;

public class KefuCenterFragment$$ViewBinder<T extends KefuCenterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The single view variable is reused for every lookup. Each listener captures target, not
    // view, so reassigning it does not change earlier listeners.
    View view;
    view = finder.findRequiredView(source, R.id.ll_feedback, "method 'feedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feedback();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_faq, "method 'faq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.faq();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_fanli_qq, "method 'toQQ'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toQQ();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_game_qq, "method 'toGameQQ'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toGameQQ();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_game_qq_group, "method 'toQQGroup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toQQGroup();
      }
    });
    // The phone button goes through the same debounce, so a rapid double tap reaches phone() once.
    view = finder.findRequiredView(source, R.id.btn_game_qq_phone, "method 'phone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.phone();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_fanli_qq_mobile, "method 'toMobileGameQQ'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMobileGameQQ();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_fanli_group_mobile, "method 'toMobileGameQQGroup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMobileGameQQGroup();
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
