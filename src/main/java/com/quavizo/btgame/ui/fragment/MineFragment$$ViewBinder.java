/*
 * Binds MineFragment's header views to its fields and attaches click handlers that forward taps on
 * profile rows to the fragment's methods. bind looks up every view in the source and assigns six
 * fields, and clicks are routed through ButterKnife's DebouncingOnClickListener, which drops a tap
 * that follows another too quickly. unbind clears only those six fields, so bind must run before
 * any of them is read.
 */
package com.quavizo.btgame.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavizo.btgame.R;
import com.quavizo.btgame.widget.imageview.BaseImageView;

/**
 * MineFragment's binding, used through ButterKnife's ViewBinder interface, so the fields and
 * handler methods it touches must stay non-private in MineFragment.
 */
public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener is set on the view found just above
    // it.
    View view;
    // findRequiredView throws when the id is absent from the layout. The description text names
    // both the field and the handler, so the error says which binding failed.
    view = finder.findRequiredView(source, R.id.iv_head_portrait, "field 'ivHeadPortrait' and method 'login'");
    target.ivHeadPortrait = finder.castView(view, R.id.iv_head_portrait, "field 'ivHeadPortrait'");
    // A tap on the portrait calls login; the un-login text below shares the same handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.tv_un_login, "field 'tvUnLogin' and method 'login'");
    target.tvUnLogin = finder.castView(view, R.id.tv_un_login, "field 'tvUnLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_num_ptb, "field 'tvNumPtb'");
    target.tvNumPtb = finder.castView(view, R.id.tv_num_ptb, "field 'tvNumPtb'");
    view = finder.findRequiredView(source, R.id.tv_num_earnings, "field 'tvNumEarnings'");
    target.tvNumEarnings = finder.castView(view, R.id.tv_num_earnings, "field 'tvNumEarnings'");
    view = finder.findRequiredView(source, R.id.ll_layout_cps_games, "field 'mLlLayoutCpsGames'");
    target.mLlLayoutCpsGames = finder.castView(view, R.id.ll_layout_cps_games, "field 'mLlLayoutCpsGames'");
    // Rows from here on get a click handler but no field, so MineFragment keeps no reference to
    // them and they need nothing in unbind.
    view = finder.findRequiredView(source, R.id.ll_reward_for, "method 'applyReward'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyReward();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_apply_record, "method 'applyRecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyRecord();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_kefu_center, "method 'kefuCenter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.kefuCenter();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_account_security, "method 'accountSecurity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accountSecurity();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_recharge, "method 'recharge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recharge();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_settings, "method 'settings'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settings();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_invite_friends, "method 'inviteFriends'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inviteFriends();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_gift, "method 'myGift'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myGift();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_currency_detail, "method 'currencyDetail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.currencyDetail();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_message, "method 'toMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMessage();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_my_activity, "method 'myActivity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_cps_games, "method 'toCpsGame'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toCpsGame();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_coupons, "method 'toCoupons'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toCoupons();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_download_manager, "method 'toDownloadManager'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toDownloadManager();
      }
    });
  }

  /**
   * Only the six assigned fields are cleared. Listeners stay on their views, and each still holds
   * the fragment through its captured target.
   */
  @Override
  public void unbind(T target) {
    target.ivHeadPortrait = null;
    target.tvPhone = null;
    target.tvUnLogin = null;
    target.tvNumPtb = null;
    target.tvNumEarnings = null;
    target.mLlLayoutCpsGames = null;
  }
}
