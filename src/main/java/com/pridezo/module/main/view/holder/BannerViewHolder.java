/*
 * Shows a looping image carousel for a BannerItem inside a list row, with one indicator dot per
 * banner entry, a timed auto-advance, and reports for exposures and clicks on each entry. bind
 * builds or reuses a set of page views and hands them to the pager through an inner adapter. For
 * two or more entries that adapter reports an effectively endless page count, and bind jumps to a
 * start position that maps to entry 0. Selecting a page recolors the dots, reports first exposures
 * and restarts the main-thread timer, while touch tracking holds the timer back. The page views,
 * dots and bound item are shared state read by the adapter, the page listener and the timer.
 */
package com.pridezo.module.main.view.holder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pridezo.R;
import com.pridezo.adapter3.BaseViewHolder;
import com.pridezo.device.ScreenUtils;
import com.pridezo.drawable.ShapeDrawableBuilder;
import com.pridezo.imageload.BitmapCallback;
import com.pridezo.item.BannerItem;
import com.pridezo.gamelaunch.GameOpener;
import com.pridezo.items.ListItem;
import com.pridezo.pager.CustomViewPager;
import com.pridezo.pager.PageAdapterBase;
import com.pridezo.palette.PaletteExtractor;
import com.pridezo.proto.AppInfoProto;
import com.pridezo.shadow.ShadowView;
import com.pridezo.task.StatsReporter;
import com.pridezo.codec.StringDecoder;
import com.pridezo.widget.UrlImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BannerViewHolder extends BaseViewHolder implements View.OnTouchListener {
  private LinearLayout dotRoot;
  private CustomViewPager viewPager;
  /**
   * Index into dotViews of the highlighted dot, or -1 when no dot has been highlighted since the
   * last rebuild.
   */
  private int currentIndex = -1;
  /**
   * Delay in milliseconds between automatic page advances, used by every post of autoScrollTask.
   */
  private long intervalMillis = 5000;
  /**
   * Bound to the main looper so the scroll task touches views on the UI thread; it only ever
   * carries autoScrollTask, so clearing all its callbacks stops the cycle.
   */
  private Handler handler;
  private ArrayList<View> pageViews;
  private ArrayList<View> dotViews;
  /**
   * Dot indices already reported as exposed; cleared only by resetReported, so each entry is
   * reported at most once between resets.
   */
  private SparseBooleanArray reportedPositions;
  private Drawable selectedDotDrawable;
  private Drawable unselectedDotDrawable;
  private BannerPagerAdapter adapter;

  private Runnable autoScrollTask = new Runnable() {
    @Override
    public void run() {
      autoScroll();
    }
  };
  /**
   * True between a down or move event and the following up or cancel; autoScroll reads it to hold
   * the page still.
   */
  private boolean touching;

  public BannerViewHolder(View itemView) {
    super(itemView);
    handler = new Handler(Looper.getMainLooper());
    pageViews = new ArrayList<>();
    dotViews = new ArrayList<>();
    reportedPositions = new SparseBooleanArray();
    selectedDotDrawable = new ShapeDrawableBuilder(context).setOval(true).setFilled(true).setBackgroundColor(Color.WHITE);
    unselectedDotDrawable = new ShapeDrawableBuilder(context).setOval(true).setFilled(true).setBackgroundColor(Color.parseColor(StringDecoder.decode("")));
    adapter = new BannerPagerAdapter();

    dotRoot = (LinearLayout) itemView.findViewById(R.id.view_pager_dot_root);
    viewPager = (CustomViewPager) itemView.findViewById(R.id.view_pager);

    viewPager.addOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float offset, int offsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageSelected(int position) {
        // Dots exist only for two or more entries, so single-entry banners skip highlighting,
        // reporting and rescheduling.
        if (dotViews.size() > 1) {
          if (currentIndex >= 0) {
            dotViews.get(currentIndex).setBackground(unselectedDotDrawable);
          }
          // The pager position is huge, so it is reduced modulo the entry count; e.g. position
          // 1073741821 with three dots gives dot 1.
          int index = position % dotViews.size();
          dotViews.get(index).setBackground(selectedDotDrawable);
          currentIndex = index;

          // report exposure
          if (!reportedPositions.get(index)) {
            reportedPositions.put(index, true);
            reportExposure(index);
          }

          // Restarting the timer on every selection, manual or automatic, gives each page a full
          // interval before the next advance.
          handler.removeCallbacksAndMessages(null);
          handler.postDelayed(autoScrollTask, intervalMillis);
        }
      }
    });
    viewPager.setOnTouchListener(this);
  }

  /**
   * Adds one unselected round dot, 6dp square with 2dp side margins scaled by screen density; at
   * density 3 that is 18px wide with 6px margins.
   */
  private void addDot() {
    View view = new View(context);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(6 * ScreenUtils.getDensity()), (int)(6 * ScreenUtils.getDensity()));
    params.leftMargin = (int)(2 * ScreenUtils.getDensity());
    params.rightMargin = (int)(2 * ScreenUtils.getDensity());
    view.setLayoutParams(params);
    view.setBackground(unselectedDotDrawable);
    dotViews.add(view);
    dotRoot.addView(view, params);
  }

  /**
   * Advances one page with animation; while touching it does nothing and posts nothing, so the
   * cycle resumes only on the next page selection or startAutoScroll call.
   */
  private void autoScroll() {
    if (item != null && ((BannerItem) item).getCount() != 1 && !touching) {
      viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }
  }


  /**
   * position must be a dot index, below the entry count, because it indexes the item's entries
   * directly; null entries are skipped.
   */
  private void reportExposure(int position) {
    AppInfoProto.BannerInfo bannerInfo = (AppInfoProto.BannerInfo) ((BannerItem) item).items.get(position);
    if (bannerInfo != null) {
      Map<String, String> stats = new HashMap<>();
      stats.put(StringDecoder.decode(""), StringDecoder.decode(""));
      stats.put(StringDecoder.decode(""), String.valueOf(bannerInfo.getId()));
      StatsReporter.getInstance().reportStats(10001, stats);
    }
  }

  /**
   * Arms the timer afresh, dropping any pending advance so repeated calls never stack;
   * single-entry banners stay still.
   */
  public void startAutoScroll() {
    if (item != null && ((BannerItem) item).getCount() != 1) {
      handler.removeCallbacksAndMessages(null);
      handler.postDelayed(autoScrollTask, intervalMillis);
    }
  }

  /**
   * Cancels any pending advance; a later page selection or startAutoScroll arms it again.
   */
  public void stopAutoScroll() {
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public void bind(ListItem item) {
    bind((BannerItem)item);
  }

  public void bind(final BannerItem item) {
    // Captured before super.bind replaces the stored item, so the new entries can be compared with
    // the old ones.
    BannerItem old = (BannerItem) this.item;
    super.bind(item);

    // An empty or null item leaves the previous pages and dots in place.
    if (item == null || item.getCount() == 0) return;

    // Pages are reusable only if the entry count matches and every entry's image URL is equal,
    // with null and empty URLs both compared as empty.
    boolean same = old != null && old.getCount() == item.getCount() && old.getCount() != 0;
    if (same) {
      for (int i = 0; i < ((BannerItem) this.item).getCount(); i++) {
        AppInfoProto.BannerInfo oldImage = (AppInfoProto.BannerInfo) old.items.get(i);
        AppInfoProto.BannerInfo newImage = (AppInfoProto.BannerInfo) item.items.get(i);
        String oldImageUrl = TextUtils.isEmpty(oldImage.getImageUrl()) ? "" : oldImage.getImageUrl();
        String newImageUrl = TextUtils.isEmpty(newImage.getImageUrl()) ? "" : newImage.getImageUrl();
        if (!oldImageUrl.equals(newImageUrl)) {
          same = false;
          break;
        }
      }
    }

    // When reusable, the existing page views, dots and click listeners are kept; only the adapter
    // is reattached and the position reset.
    if (same) {
      viewPager.setAdapter(adapter);
      if (((BannerItem) this.item).getCount() <= 1) {
        viewPager.setCurrentItem(0);
        dotRoot.setVisibility(View.GONE);
      } else {
        // Starts near the middle of the endless range at a multiple of the count, so the first
        // page shows entry 0 and swiping works both ways; e.g. count 4 gives 1073741823 - 3 =
        // 1073741820.
        viewPager.setCurrentItem(1073741823 - 1073741823 % ((BannerItem) this.item).getCount());
        startAutoScroll();
        dotRoot.setVisibility(View.VISIBLE);
      }
    } else {
      pageViews.clear();
      dotViews.clear();
      currentIndex = -1;
      dotRoot.removeAllViews();
      int finalCount = ((BannerItem) this.item).getCount();
      // Two entries are doubled to four pages so that the views for position-1 and position+1,
      // which would otherwise be the same view, stay distinct; dots are still added only for the
      // two real entries.
      if (((BannerItem) this.item).getCount() == 2) {
        finalCount = 4;
      }
      for (int i = 0; i < finalCount; i++) {
        final AppInfoProto.BannerInfo bannerInfo = (AppInfoProto.BannerInfo) ((BannerItem) this.item).items.get(i % ((BannerItem) this.item).getCount());
        View pageView = LayoutInflater.from(context).inflate(R.layout.widget_banner_item, null);
        final UrlImageView image = (UrlImageView) pageView.findViewById(R.id.image);
        final ShadowView shadowView = (ShadowView) pageView.findViewById(R.id.shadow_view);
        pageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The tag holds the 1-based page slot passed to GameOpener.launch; with two entries it
        // runs to 4 because pages are duplicated.
        image.setTag(R.string.settings, i + 1);
        image.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            GameOpener.launch(context, bannerInfo, (Integer) v.getTag(R.string.settings));
            StatsReporter.getInstance().getParams().setCount(bannerInfo.getId()).setLabel(StringDecoder.decode(""));
            // report click
            Map<String, String> stats = new HashMap<>();
            stats.put(StringDecoder.decode(""), StringDecoder.decode(""));
            stats.put(StringDecoder.decode(""), String.valueOf(bannerInfo.getId()));
            StatsReporter.getInstance().reportStats(10002, stats);
          }
        });
        String url = TextUtils.isEmpty(bannerInfo.getImageUrl()) ? "" : bannerInfo.getImageUrl();
        image.loadImage(url, new BitmapCallback() {
          @Override
          public void onBitmapLoaded(Bitmap bitmap) {
            // A null bitmap leaves the image and shadow unchanged; otherwise the shadow takes the
            // bitmap's primary palette color.
            if (bitmap != null) {
              new PaletteExtractor(bitmap).extract(new PaletteExtractor.PaletteCallback() {
                @Override
                public void onPalette(PaletteExtractor palette) {
                  if (shadowView != null) {
                    shadowView.setShadowColor(palette.getPrimary());
                  }
                }
              });
              image.setImageBitmap(bitmap);
            }
          }
        });

        pageViews.add(pageView);
        if (i < ((BannerItem) this.item).getCount()) {
          addDot();
        }
      }

      viewPager.setAdapter(adapter);
      if (((BannerItem) this.item).getCount() <= 1) {
        viewPager.setCurrentItem(0);
        dotRoot.setVisibility(View.GONE);
      } else {
        viewPager.setCurrentItem(1073741823 - 1073741823 % ((BannerItem) this.item).getCount());
        startAutoScroll();
        dotRoot.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
        touching = true;
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        touching = false;
    }
    return false;
  }

  /**
   * Lets every entry be reported as exposed again the next time its page is selected.
   */
  public void resetReported() {
    if (reportedPositions != null) {
      reportedPositions.clear();
    }
  }


  /**
   * Serves the shared pageViews, wrapping positions modulo the number of views so the endless
   * count reuses the same few views.
   */
  private class BannerPagerAdapter extends PageAdapterBase {
    @Override
    public int getCount() {
      // Zero or one entry gives a finite count with no swiping; more entries give
      // Integer.MAX_VALUE for endless scrolling.
      return ((BannerItem) item).getCount() <= 1 ? ((BannerItem) item).getCount() : Integer.MAX_VALUE;
    }

    /**
     * Because views are not removed here, instantiateItem must detach a view from its old parent
     * before adding it again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // page views are reused, so nothing is removed here
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // A view still attached elsewhere is detached first, since a view can have only one parent;
      // e.g. with four views, positions 5 and 9 both map to view 1.
      if (pageViews.get(position % pageViews.size()).getParent() != null) {
        ((CustomViewPager) pageViews.get(position % pageViews.size()).getParent()).removeView(pageViews.get(position % pageViews.size()));
      }
      container.addView(pageViews.get(position % pageViews.size()));
      return pageViews.get(position % pageViews.size());
    }
  }
}
