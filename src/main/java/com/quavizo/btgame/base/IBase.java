package com.quavizo.btgame.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * @Description: Activity与Fragment基类共用的页面接口
 */
public interface IBase {

    /**
     * 创建页面根View
     */
    View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 页面根View
     */
    View getView();

    /**
     * 根View创建后初始化页面
     */
    void bindView(Bundle savedInstanceState);

    /**
     * 页面布局
     */
    int getContentLayout();

    /**
     * 页面Presenter，没有时返回null
     */
    BasePresenter getPresenter();
}
