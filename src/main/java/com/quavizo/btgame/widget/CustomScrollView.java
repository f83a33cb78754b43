/*
 * A ScrollView that adds nothing, with only the two-argument constructor that XML inflation uses.
 */
package com.quavizo.btgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * @Description: 页面外层滚动容器
 */
public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
