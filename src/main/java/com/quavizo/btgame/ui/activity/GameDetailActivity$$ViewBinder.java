/*
 * Wires the detail screen's clickable views to its handler methods when bind is called with the
 * activity as target. Each required view is looked up by id and given a listener that forwards the
 * event to the target. The attention check box passes its new checked state to gameCollection. The
 * three tab labels all route to switchTab with the clicked view. The reward, download-more and
 * first-charge labels call their own no-argument handlers. No view fields are assigned here, which
 * is why unbind has nothing to release.
 */
package com.quavizo.btgame.ui.activity;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavizo.btgame.R;

public class GameDetailActivity$$ViewBinder<T extends GameDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the layout lacks this id, and the quoted text names the
        // handler in that error message.
        view = (View) finder.findRequiredView(source, R.id.cb_attention, "method 'gameCollection'");
        ((CompoundButton) view).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(
                            CompoundButton p0,
                            boolean p1
                    ) {
                        target.gameCollection(p0, p1);
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.tv_game_gift, "method 'switchTab'");
        // DebouncingOnClickListener ignores further clicks on any debounced view until a re-enable
        // task posted to the main thread has run, so a double tap runs a handler once. The check
        // box above uses a plain listener, so every state change reaches gameCollection.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        // All three tab labels share switchTab, and passing the clicked view lets
                        // it pick the tab by id.
                        target.switchTab(p0);
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.tv_game_activity, "method 'switchTab'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.switchTab(p0);
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.tv_game_info, "method 'switchTab'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.switchTab(p0);
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.tv_apply_reward, "method 'applyRward'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.applyRward();
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.tv_download_more, "method 'downloadMore'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.downloadMore();
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.tv_apply_first_charge, "method 'applyFirstCharge'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.applyFirstCharge();
                    }
                });
    }

    @Override
    public void unbind(T target) {
    }
}
