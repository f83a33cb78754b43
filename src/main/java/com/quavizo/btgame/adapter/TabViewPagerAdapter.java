/*
 * Serves a fixed array of views as ViewPager pages, with titles from a parallel list for a
 * TabLayout. Each view is added to the container when instantiated and removed when destroyed. A
 * view must have no other parent when added, or the container's addView throws.
 */
package com.quavizo.btgame.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以一组View为页、带页标题（供TabLayout显示）的ViewPager适配器
 */
public class TabViewPagerAdapter extends PagerAdapter {

    private View[] views;
    private List<String> titles;

    public TabViewPagerAdapter(View[] views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views[position];
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing or short title list gives null for pages past its end. For example, with 3
        // views and 2 titles, page 2 has no title.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
