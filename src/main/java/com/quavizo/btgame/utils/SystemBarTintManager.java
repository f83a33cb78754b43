package com.quavizo.btgame.utils;

/**
 * @Description: 状态栏着色管理（BaseActivity中仅保留字段，着色由setStatusBarColoringMode完成）
 */
public class SystemBarTintManager {
}
