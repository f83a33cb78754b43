package com.quavizo.btgame.base;

/**
 * @Description: View层标记接口，页面实现它后才会与Presenter绑定
 */
public interface IBaseView {
}
