package com.quavizo.btgame.event;

/**
 * 游戏分类标签，GameControlModel保存其列表
 */
public class GameControlEvent {
}
