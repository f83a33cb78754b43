/*
 * Connects the main activity's view fields to the views in its layout. bind looks up each view by
 * id in source through the finder, casts it to the field's type and stores it directly on the
 * target, so those fields cannot be private. unbind sets the same nine fields back to null, so the
 * activity no longer holds its views. The quoted description strings name the field in the
 * finder's error when a required view is absent.
 */
package com.quavizo.btgame;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MainActivity$$ViewBinder<T extends com.quavizo.btgame.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; each value is copied into its field before
    // the next lookup replaces it.
    View view;
    view = finder.findRequiredView(source, R.id.tab_home_page, "field 'tabHomePage'");
    target.tabHomePage = finder.castView(view, R.id.tab_home_page, "field 'tabHomePage'");
    view = finder.findRequiredView(source, R.id.tab_server_page, "field 'tabServerPage'");
    target.tabServerPage = finder.castView(view, R.id.tab_server_page, "field 'tabServerPage'");
    view = finder.findRequiredView(source, R.id.tab_message_page, "field 'tabMessagePage'");
    target.tabMessagePage = finder.castView(view, R.id.tab_message_page, "field 'tabMessagePage'");
    view = finder.findRequiredView(source, R.id.tab_mine_page, "field 'tabMinePage'");
    target.tabMinePage = finder.castView(view, R.id.tab_mine_page, "field 'tabMinePage'");
    view = finder.findRequiredView(source, R.id.ll_tab_message, "field 'llTabMessage'");
    target.llTabMessage = finder.castView(view, R.id.ll_tab_message, "field 'llTabMessage'");
    // The tip field is declared as a plain View, so the found view is stored without a castView
    // step.
    view = finder.findRequiredView(source, R.id.view_download_tip, "field 'viewDownloadTips'");
    target.viewDownloadTips = view;
    view = finder.findRequiredView(source, R.id.iv_center_button, "field 'mIvCenterButton'");
    target.mIvCenterButton = finder.castView(view, R.id.iv_center_button, "field 'mIvCenterButton'");
    view = finder.findRequiredView(source, R.id.tv_more_surprize, "field 'mTvMoreSurprize'");
    target.mTvMoreSurprize = finder.castView(view, R.id.tv_more_surprize, "field 'mTvMoreSurprize'");
    view = finder.findRequiredView(source, R.id.radiogroup, "field 'mRadioGroup'");
    target.mRadioGroup = finder.castView(view, R.id.radiogroup, "field 'mRadioGroup'");
  }

  /**
   * Clears exactly the fields that bind assigned, so a later bind starts from null references.
   */
  @Override
  public void unbind(T target) {
    target.tabHomePage = null;
    target.tabServerPage = null;
    target.tabMessagePage = null;
    target.tabMinePage = null;
    target.llTabMessage = null;
    target.viewDownloadTips = null;
    target.mIvCenterButton = null;
    target.mTvMoreSurprize = null;
    target.mRadioGroup = null;
  }
}
