/*
 * Feeds a ViewPager one full-size image per SliderInfoBean and reports taps with the page position
 * and that page's bean. Pages are built in instantiateItem and removed in destroyItem. The image
 * view itself is the page key, so isViewFromObject compares by identity.
 */
package com.quavizo.btgame.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavizo.btgame.R;
import com.quavizo.btgame.model.bean.SliderInfoBean;
import com.quavizo.btgame.widget.imageview.BaseImageView;

import java.util.List;

/**
 * 首页轮播图，每页一张SliderInfoBean的图片，点击回调该页的数据
 */
public class BannerAdapter extends PagerAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object data);
    }

    private Context mContext;
    private List<SliderInfoBean> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public BannerAdapter(Context context, List<SliderInfoBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager never asks instantiateItem for an item
        // from it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the added view itself, so the page matches only its own view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SliderInfoBean sliderInfoBean = mDatas.get(position);
        BaseImageView imageView = new BaseImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Loads without a fade and shows the horizontal placeholder until the picture arrives.
        imageView.loadImageNoFade(sliderInfoBean.getPic(), R.mipmap.ic_placeholder_horizontal);
        // The listener field is read at tap time, so a listener set after the page was built still
        // gets the tap.
        imageView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, position, sliderInfoBean);
            }
        });
        // The page fills the pager in both directions, and CENTER_CROP trims the picture to fit.
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
