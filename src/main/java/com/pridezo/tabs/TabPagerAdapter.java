/*
 * This pager adapter uses, as its pages, the views of a list of TabView objects, casting each list
 * item on access. Tab views are reused: destroyItem only removes a view from the container. Each
 * tab's adapter is attached lazily. Page 0 is attached when it becomes the primary item. Other
 * pages are attached once a swipe to them settles, using the position recorded by onPageSelected.
 */
package com.pridezo.tabs;

import android.view.View;
import android.view.ViewGroup;

import com.pridezo.codec.StringDecoder;
import com.pridezo.pager.CustomViewPager;
import com.pridezo.pager.PageAdapterBase;

import java.util.List;

public class TabPagerAdapter extends PageAdapterBase {
    private final String label = StringDecoder.decode("");
    private List items;
    private CustomViewPager viewPager;
    /**
     * A value of -1 means no page has been selected yet, and the scroll listener's bounds check
     * skips it.
     */
    private int currentPosition = -1;

    public TabPagerAdapter(List items, CustomViewPager pager) {
        this.items = items;
        this.viewPager = pager;
        this.viewPager.addOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // once scrolling settles, attach the current page's adapter
                if (state == 0 && currentPosition >= 0 && currentPosition < TabPagerAdapter.this.items.size()) {
                    ((TabContract.TabView) TabPagerAdapter.this.items.get(currentPosition)).attachAdapter();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // Only the position is recorded here; attaching waits until scrolling stops. For
                // example, a swipe from page 0 to page 2 sets currentPosition to 2, and page 2's
                // adapter is attached when the state returns to 0.
                currentPosition = position;
            }
        });
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((TabContract.TabView) items.get(position)).getTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view instance is added and returned, so the identity check in isViewFromObject
        // matches it.
        container.addView(((TabContract.TabView) items.get(position)).getView());
        return ((TabContract.TabView) items.get(position)).getView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((TabContract.TabView) items.get(position)).getView());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Page 0 is handled here because showing the first page involves no swipe that the
        // listener could catch. Repeated calls are harmless, since attachAdapter attaches only
        // once.
        if (position == 0) {
            ((TabContract.TabView) items.get(position)).attachAdapter();
        }
    }
}
