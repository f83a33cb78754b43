/*
 * Shows a list of image URLs in a ViewPager. The pager opens at the requested index when that
 * index is valid, and a text indicator shows the current position. Each page is a new ImageView
 * loaded through Glide, and clicking any image pops the fragment.
 */
package com.quavizo.btgame.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseFragment;
import com.quavizo.btgame.base.BasePresenter;

import java.util.ArrayList;

/**
 * 游戏截图全屏浏览：左右滑动切换，点击图片返回。
 * type：BT/折扣游戏传game_type（"1"/"2"），CPS游戏传1；浏览时不用。
 */
public class PictureFragment extends BaseFragment {

    private ArrayList<String> mUrls;
    private int position;

    private ViewPager mViewPager;
    private TextView tvIndicator;

    public static PictureFragment newInstance(ArrayList<String> urls, int position, String type) {
        PictureFragment fragment = new PictureFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("urls", urls);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Converts the int type to a string and delegates to the String overload.
     */
    public static PictureFragment newInstance(ArrayList<String> urls, int position, int type) {
        return newInstance(urls, position, String.valueOf(type));
    }

    @Override
    protected String getBaseFragmentTag() {
        return "游戏截图";
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_picture;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        if (getArguments() != null) {
            mUrls = getArguments().getStringArrayList("urls");
            position = getArguments().getInt("position");
        }
        // Missing arguments give an empty list, so the adapter has no pages and the indicator text
        // stays empty.
        if (mUrls == null) {
            mUrls = new ArrayList<>();
        }
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        tvIndicator = (TextView) findViewById(R.id.tv_indicator);

        mViewPager.setAdapter(new PictureAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setIndicator(position);
            }
        });
        // An out-of-range index is ignored and the pager stays on the first page, e.g. 5 URLs with
        // position 7 shows "1/5". Passing false jumps there without a scroll animation.
        if (position >= 0 && position < mUrls.size()) {
            mViewPager.setCurrentItem(position, false);
        }
        // Called directly because no page-change event fires when the pager stays on its first
        // page.
        setIndicator(mViewPager.getCurrentItem());
    }

    private void setIndicator(int position) {
        // The zero-based index is shown one-based over the total, e.g. index 2 of 5 shows "3/5".
        tvIndicator.setText(mUrls.isEmpty() ? "" : (position + 1) + "/" + mUrls.size());
    }

    class PictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new full-size ImageView, and clicking it closes the browser.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(v -> pop());
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Glide is tied to this fragment's lifecycle and shows the placeholder until the image
            // has loaded.
            Glide.with(PictureFragment.this).load(mUrls.get(position))
                    .placeholder(R.mipmap.ic_placeholder_vertical)
                    .into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned.
            container.removeView((View) object);
        }
    }
}
