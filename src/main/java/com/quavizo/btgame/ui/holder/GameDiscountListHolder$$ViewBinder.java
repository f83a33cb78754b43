/*
 * Connects GameDiscountListHolder's click handler through ButterKnife. bind finds the required
 * ll_rootview view in the source and sends its clicks to itemClick through a debouncing listener.
 * unbind has nothing to release because no fields are assigned.
 */
package com.quavizo.btgame.ui.holder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavizo.btgame.R;

public class GameDiscountListHolder$$ViewBinder<T extends GameDiscountListHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ll_rootview, "method 'itemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.itemClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
    }
}
