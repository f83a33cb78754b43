/*
 * Binds the login screen's views to LoginFragment. The drop-down arrow is both stored in
 * mIvArrowDown and made clickable, the password checkbox forwards its checked state, and four more
 * views each call one target method on tap. Click listeners are debounced, so a fast second tap is
 * ignored. The checkbox listener is not debounced, so every state change reaches the fragment.
 */
package com.quavizo.btgame.ui.fragment;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavizo.btgame.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_arrow_down, "field 'mIvArrowDown' and method 'showLoggedAccount'");
    // castView returns the same view typed as the field. The field is assigned before any later
    // lookup, so it is set even if a later required view is missing.
    target.mIvArrowDown = finder.castView(view, R.id.iv_arrow_down, "field 'mIvArrowDown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLoggedAccount();
      }
    });
    // The found view is cast to CompoundButton, so this id must refer to a checkable widget.
    view = finder.findRequiredView(source, R.id.cb_password_visible, "method 'onCheckedChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCheckedChanged(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_cancel, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "method 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_register, "method 'register'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_forget_pswd, "method 'resetPswd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetPswd();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // mIvArrowDown is the only bound field, so it is the only reference cleared on unbind.
    target.mIvArrowDown = null;
  }
}
