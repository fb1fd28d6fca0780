/*
 * A base adapter for pages that are plain views. The object instantiateItem returns must be the
 * page view itself, because isViewFromObject compares by identity and destroyItem casts it to
 * View.
 */
package com.pridezo.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A PagerAdapter whose pages are views: a page is its own key, and a destroyed page leaves the
 * container.
 */
public abstract class PageAdapterBase extends PagerAdapter {

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
