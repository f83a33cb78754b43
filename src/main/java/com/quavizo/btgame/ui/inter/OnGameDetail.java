/*
 * Implemented by screens that open a game's detail page for a given game id.
 */
package com.quavizo.btgame.ui.inter;

/**
 * 能打开游戏详情的页面，列表条目点击时调用
 */
public interface OnGameDetail {
    void goGameDetail(String gameid);
}
