/*
 * ImageView with Glide helpers that load a URL or a drawable resource id into itself, each call
 * starting a request bound to the view's Context. The URL loaders show a placeholder while loading
 * and on failure: either the app's ic_placeholder with a cross-fade, or a caller-given image with
 * animation turned off. The resource loaders never fade.
 */
package com.quavizo.btgame.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quavizo.btgame.R;

/**
 * @Description: 通过Glide加载网络或本地图片的ImageView
 */
public class BaseImageView extends ImageView {

    public BaseImageView(Context context) {
        super(context);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 加载网络图片，使用默认占位图和淡入效果
     *
     * @param url
     */
    public void loadImageDefault(String url) {
        // crossFade fades the result in over the placeholder; every other loader here uses
        // dontAnimate, so the image replaces the placeholder at once.
        Glide.with(getContext())
                .load(url)
                .placeholder(R.mipmap.ic_placeholder)
                .error(R.mipmap.ic_placeholder)
                .crossFade()
                .into(this);
    }

    /**
     * 加载网络图片，无淡入效果
     *
     * @param url
     * @param placeholder 加载中与失败时显示的图片
     */
    public void loadImageNoFade(String url, int placeholder) {
        Glide.with(getContext())
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .dontAnimate()
                .into(this);
    }

    /**
     * 加载本地资源图片
     *
     * @param resId
     */
    public void loadLocalImage(int resId) {
        // No placeholder or error image is set in this overload.
        Glide.with(getContext())
                .load(resId)
                .dontAnimate()
                .into(this);
    }

    /**
     * 加载本地资源图片
     *
     * @param resId
     * @param placeholder 加载中与失败时显示的图片
     */
    public void loadLocalImage(int resId, int placeholder) {
        Glide.with(getContext())
                .load(resId)
                .placeholder(placeholder)
                .error(placeholder)
                .dontAnimate()
                .into(this);
    }
}
