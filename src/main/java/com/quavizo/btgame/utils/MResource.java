package com.quavizo.btgame.utils;

import android.content.Context;

/**
 * @Description: 按名称查找资源id
 */
public class MResource {

    /**
     * @param context
     * @param type    资源类型，如"id"、"layout"、"drawable"
     * @param name    资源名
     * @return 资源id，不存在时为0
     */
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
