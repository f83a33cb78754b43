/*
 * Attaches a debouncing click listener, which suppresses immediate repeat taps, to the required
 * btn_finish view and calls the target's btnFinish. unbind has nothing to release because this
 * binder stores no view fields.
 */
package com.quavizo.btgame.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavizo.btgame.R;

public class StrategyDiscountFragment$$ViewBinder<T extends StrategyDiscountFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btn_finish, "method \'btnFinish\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnFinish();
            }
        });
    }

    @Override
    public void unbind(T target) {
    }

}
