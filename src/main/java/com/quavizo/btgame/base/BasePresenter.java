/*
 * Holds the view a presenter reports to, from attach until detachView. After detachView, mView is
 * null, so later uses must check it first.
 */
package com.quavizo.btgame.base;

/**
 * @Description: Presenter基类，持有所绑定的View
 */
public class BasePresenter<V extends IBaseView> {

    protected V mView;

    /**
     * 绑定View
     *
     * @param view
     */
    public void attach(V view) {
        mView = view;
    }

    /**
     * 解除绑定，页面销毁时调用
     */
    public void detachView() {
        mView = null;
    }
}
