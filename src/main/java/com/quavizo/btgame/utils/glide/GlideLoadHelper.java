/*
 * Loads game icon images into ImageViews through Glide, using one lazily created shared instance.
 * The BT, CPS and discount loaders all pass straight to one private routine, so changing the
 * placeholder or request options there changes the icons for all three game types.
 */
package com.quavizo.btgame.utils.glide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quavizo.btgame.R;

/**
 * @Description: Glide加载游戏图标
 */
public class GlideLoadHelper {

    /**
     * Marked volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile GlideLoadHelper instance;

    private GlideLoadHelper() {
    }

    public static GlideLoadHelper getInstance() {
        if (instance == null) {
            synchronized (GlideLoadHelper.class) {
                if (instance == null) {
                    instance = new GlideLoadHelper();
                }
            }
        }
        return instance;
    }

    /**
     * BT游戏图标
     */
    public void loadBTPortrait(String url, ImageView imageView) {
        loadPortrait(url, imageView);
    }

    /**
     * CPS游戏图标
     */
    public void loadCpsPortrait(String url, ImageView imageView) {
        loadPortrait(url, imageView);
    }

    /**
     * 折扣游戏图标
     */
    public void loadDiscountPortrait(String url, ImageView imageView) {
        loadPortrait(url, imageView);
    }

    /**
     * A null ImageView is ignored, and a failed load shows the same placeholder image that is
     * shown while loading.
     */
    private void loadPortrait(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Binding the request to the view's context lets Glide tie it to the lifecycle it derives
        // from that context.
        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(R.mipmap.ic_placeholder)
                .error(R.mipmap.ic_placeholder)
                .into(imageView);
    }
}
