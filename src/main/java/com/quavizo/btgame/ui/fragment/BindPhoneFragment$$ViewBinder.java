/*
 * Connects the three clickable views of the bind-phone layout to the fragment's sendCode,
 * bindPhone and unablePhone methods. Each view is looked up by id through the finder, and each
 * call is wrapped in a debouncing click listener.
 */
package com.quavizo.btgame.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavizo.btgame.R;

public class BindPhoneFragment$$ViewBinder<T extends BindPhoneFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the target method, so the finder can report which binding
    // failed if the id is missing from source.
    view = finder.findRequiredView(source, R.id.tv_send_code_unbind, "method 'sendCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendCode();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_bind_phone, "method 'bindPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindPhone();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_unable_phone, "method 'unablePhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unablePhone();
      }
    });
  }

  /**
   * Nothing is released here because bind stores no references in fields; the listeners stay
   * attached to their views.
   */
  @Override
  public void unbind(T target) {
  }
}
