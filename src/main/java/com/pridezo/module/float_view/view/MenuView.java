/*
 * Floating menu panel with three swipeable tabs, a balance and charge area and a zone button,
 * driven by a MoneyPresenter through the MoneyView interface. The constructor builds and binds the
 * views, attaches the presenter, sizes the panel and posts show(), which grows the panel out of a
 * saved screen point; hide() shrinks it back there and then tells the presenter it was dismissed.
 * Tabs 1 and 2 load their data lazily when the pager first settles on them, and the zone button
 * appears only on tab 1. The animating flag keeps show and hide from overlapping.
 */
package com.pridezo.module.float_view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pridezo.R;
import com.pridezo.cache.StatsReporter;
import com.pridezo.contract.MoneyContract;
import com.pridezo.device.ScreenUtils;
import com.pridezo.drawable.ShapeDrawableBuilder;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.floatwindow.BaseFloatView;
import com.pridezo.gamelist.MoneyPresenter;
import com.pridezo.layout.RootLayout;
import com.pridezo.pager.CustomViewPager;
import com.pridezo.pager.PageAdapterBase;
import com.pridezo.prefs.PreferenceStore;
import com.pridezo.codec.StringDecoder;

public class MenuView extends BaseFloatView implements MoneyContract.MoneyView {
  @BindView(R.id.text_remain_money)
  TextView mTextRemainMoney;
  @BindView(R.id.text_charge)
  TextView mTextCharge;
  @BindView(R.id.icon_charge_right)
  ImageView mIconChargeRight;
  @BindView(R.id.icon_question)
  ImageView mIconQuestion;
  @BindView(R.id.icon_setting)
  ImageView mIconSetting;
  @BindView(R.id.icon_shrink)
  ImageView mIconShrink;
  @BindView(R.id.root_menu)
  RootLayout mRootMenu;
  @BindView(R.id.view_pager)
  CustomViewPager mViewPager;
  @BindView(R.id.tab_layout)
  TabLayout mTabLayout;
  @BindView(R.id.button_choose_zone)
  TextView mButtonChooseZone;

  /**
   * -1 means the presenter has set no visibility yet; tab 1 then shows the button as VISIBLE.
   */
  int chooseZoneVisibility = -1;
  AddedLastlyScriptListView mineTab;
  FontListView recommendTab;
  NoScriptListView toolTab;
  /**
   * True while a show or hide animation runs; a call made meanwhile is dropped, not queued.
   */
  boolean animating = false;
  Unbinder unbinder;
  /**
   * Stays true until the pager first settles, so that first settle sends no report.
   */
  boolean pageReportPending = true;
  /**
   * Updated by onPageSelected; while it is still -1 a settle loads nothing and leaves the button
   * alone.
   */
  int currentTab = -1;
  private MoneyContract.PresenterInterface presenter;

  public MenuView (Context context) {
    super(context, null);
    setContentView(R.layout.view_menu);
    unbinder = ButterKnife.bind(this, contentView);
    presenter = new MoneyPresenter(this);
    setupViews();
    presenter.onAttach();
    adjustLayoutSize();
    // Kept invisible until show() runs, so the panel does not flash at full size before the grow
    // animation sets its start state.
    contentView.setAlpha(0);
    // Posting defers show() until after the constructor has returned and layout can run.
    contentView.post(new Runnable() {
      @Override
      public void run() {
        show();
      }
    });
  }

  private void setupViews() {
    // The empty state set matches every state and StateListDrawable takes the first match, so
    // pressed must be added first or it would never show.
    StateListDrawable stateListDrawable = new StateListDrawable();
    stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
            new ShapeDrawableBuilder(context)
                    .setRoundedLeft(true)
                    .setRoundedRight(true)
                    .setBackgroundColor(getResources().getColor(R.color.common_text_third)));
    stateListDrawable.addState(new int[]{},
            new ShapeDrawableBuilder(context)
                    .setRoundedLeft(true)
                    .setRoundedRight(true)
                    .setBackgroundColor(Color.WHITE)
                    .setStrokeWidth(ScreenUtils.dpToPx(context, 1))
                    .setStrokeColor(getResources().getColor(R.color.common_text_third)));
    mButtonChooseZone.setBackgroundDrawable(stateListDrawable);

    mineTab = new AddedLastlyScriptListView(getContext());
    recommendTab = new FontListView(getContext());
    // Lets the recommend tab's presenter change the zone button through setChooseZoneVisibility.
    recommendTab.getPresenter().setChooseZoneView(this);
    toolTab = new NoScriptListView(getContext());


    mTabLayout.setupWithViewPager(mViewPager);
    mViewPager.addOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        currentTab = position;
      }

      @SuppressLint("WrongConstant")
      @Override
      public void onPageScrollStateChanged(int state) {
        // 0: scrolling has settled
        if (state == 0) {
          // Each flag is set before loading, so a later settle on the same tab skips the load;
          // show() and onShow() clear the recommend tab's flag to force a refresh next time.
          if (currentTab == 1) {
            if (!recommendTab.getHasLoadFirstData()) {
              recommendTab.setHasLoadFirstData(true);
              recommendTab.refreshAdapter();
            }
          } else if (currentTab == 2) {
            if (!toolTab.getHasLoadFirstData()) {
              toolTab.setHasLoadFirstData(true);
              toolTab.reload();
            }
          }
          if (mButtonChooseZone != null) {
            // The zone button belongs only to tab 1: tabs 0 and 2 hide it, and tab 1 restores the
            // presenter's value, or VISIBLE if none was set.
            if (currentTab == 0 || currentTab == 2) {
              if (mButtonChooseZone.getVisibility() == View.VISIBLE) {
                mButtonChooseZone.setVisibility(View.GONE);
              }
            } else if (currentTab == 1) {
              if (chooseZoneVisibility != -1) {
                mButtonChooseZone.setVisibility(chooseZoneVisibility);
              } else {
                mButtonChooseZone.setVisibility(View.VISIBLE);
              }

            }
            // Reports the settled tab index with event 1807 on every settle but the first;
            // pageReportPending is cleared only while the button is bound.
            if (!pageReportPending) {
              StatsReporter.getInstance()
                      .newBuilder()
                      .put(StringDecoder.decode(""), String.valueOf(currentTab))
                      .report(1807);
            }
            pageReportPending = false;
          }
        }
      }
    });
    mViewPager.setAdapter(new PageAdapterBase() {
      @Override
      public int getCount() {
        return 3;
      }

      @Override
      public CharSequence getPageTitle(int position) {
        return position == 0 ? getString(R.string.float_menu_tab_title_mine)
                : position == 1 ? getString(R.string.float_menu_tab_title_recommend)
                : position == 2 ? getString(R.string.float_menu_tab_title_tool) : "";
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page;
        if (position == 0) {
          container.addView(mineTab);
          page = mineTab;
        } else if (position == 1) {
          container.addView(recommendTab);
          page = recommendTab;
        } else if (position == 2) {
          container.addView(toolTab);
          page = toolTab;
        } else {
          page = null;
        }
        return page;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object param) {
        if (position == 0) {
          container.removeView(mineTab);
        } else if (position == 1) {
          container.removeView(recommendTab);
        } else if (position == 2) {
          container.removeView(toolTab);
        }
      }

      @Override
      public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
      }
    });
  }

  private void hide() {
    if (!animating) {
      animating = true;
      // Saved coordinates, or -1 when none are stored.
      int lastPositionX = PreferenceStore.getInt(StringDecoder.decode(""), -1);
      int lastPositionY = PreferenceStore.getInt(StringDecoder.decode(""), -1);
      // Shrinks while moving by the offset from screen centre to the saved point: with a 1080-wide
      // screen and a saved x of 100, translationXBy gets 100 - 540 = -440.
      contentView.animate()
              .scaleX(0)
              .scaleY(0)
              .alpha(0)
              .translationXBy(lastPositionX - ScreenUtils.getScreenWidth() / 2)
              .translationYBy(lastPositionY - ScreenUtils.getScreenHeight() / 2)
              .setDuration(200)
              .withEndAction(new Runnable() {
                // Clearing animating first lets a new show start; the presenter hears of the
                // dismissal only once the panel is fully hidden.
                @Override
                public void run() {
                  animating = false;
                  presenter.onDismissed();
                  resetViewState();
                }
              })
              .start();
    }
  }

  private void show() {
    if (!animating) {
      animating = true;
      int lastPositionX = PreferenceStore.getInt(StringDecoder.decode(""), -1);
      int lastPositionY = PreferenceStore.getInt(StringDecoder.decode(""), -1);
      // Start state is the collapsed panel at the saved point; the animation grows it to full size
      // at its laid-out place, translation 0.
      contentView.setScaleX(0);
      contentView.setScaleY(0);
      contentView.setAlpha(0);
      contentView.setTranslationX(lastPositionX - ScreenUtils.getScreenWidth() / 2);
      contentView.setTranslationY(lastPositionY - ScreenUtils.getScreenHeight() / 2);
      contentView.animate()
              .scaleX(1)
              .scaleY(1)
              .alpha(1)
              .translationX(0)
              .translationY(0)
              .setDuration(200)
              .withEndAction(new Runnable() {
                @Override
                public void run() {
                  animating = false;
                  // Data reloads after the grow ends: the mine tab reloads and the recommend tab
                  // is marked unloaded, so the next settle on tab 1 refreshes it.
                  mineTab.reload();
                  recommendTab.setHasLoadFirstData(false);
                }
              })
              .start();
    }
  }

  private void resetViewState() {
    // Restores full scale, alpha and position for the next display, posted through the current
    // manager rather than run inside the end action.
    FloatViewController.getInstance().getCurrentManager().post(new Runnable() {
      @Override
      public void run() {
        contentView.setScaleX(1);
        contentView.setScaleY(1);
        contentView.setAlpha(1);
        contentView.setTranslationX(0);
        contentView.setTranslationY(0);
      }
    });
  }

  @Override
  public void showRemainMoney() {
    mTextRemainMoney.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideRemainMoney() {
    mTextRemainMoney.setVisibility(View.GONE);
  }

  @Override
  public void hideCharge() {
    mTextCharge.setVisibility(View.GONE);
    mIconChargeRight.setVisibility(View.GONE);
  }

  @Override
  protected void trackPageExit() {
    hide();
  }

  @Override
  public void adjustLayoutSize() {
    super.adjustLayoutSize();
    ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
    // Same sizing as the web float view: landscape width equals screen height and height is screen
    // height minus 40dp; portrait width is screen width minus 40dp and height screen height minus
    // 84dp.
    if (ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight()) {
      layoutParams.width = ScreenUtils.getScreenHeight();
      layoutParams.height = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(getContext(), 40);
    } else {
      layoutParams.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(getContext(), 40);
      layoutParams.height = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(getContext(), 84);
    }
    contentView.setLayoutParams(layoutParams);
    contentView.requestLayout();
    // The null checks cover a call made before setupViews has created the tabs.
    if (mineTab != null) {
      mineTab.requestLayout();
    }
    if (toolTab != null) {
      toolTab.requestLayout();
    }
  }

  @Override
  protected void onBackClick() {
    hide();
  }

  /**
   * Registers the mine and tool tabs, which onDestroy unregisters, and marks the recommend tab
   * unloaded again.
   */
  @Override
  public void onShow() {
    if (mineTab != null) {
      mineTab.register();
    }
    if (recommendTab != null) {
      recommendTab.setHasLoadFirstData(false);
    }
    if (toolTab != null) {
      toolTab.register();
    }
  }

  @Override
  public void showCharge() {
    mTextCharge.setVisibility(View.VISIBLE);
    mIconChargeRight.setVisibility(View.VISIBLE);
  }

  @OnClick
  public void onClickCharge() {
    presenter.onRecordClicked();
  }

  @OnClick
  public void onClickChooseZone() {
    recommendTab.getPresenter().showGameList();
  }

  @OnClick
  public void onClickQuestion() {
    presenter.onStartClicked();
  }

  @OnClick
  public void onClickSetting() {
    presenter.onStopClicked();
  }

  @OnClick
  public void onClickShrink() {
    hide();
  }

  @OnClick
  public void onMenuRootClick() {
    // nothing
  }

  /**
   * The tabs and presenter are released before unbinding, so they stop while the bound views are
   * still set.
   */
  @Override
  public void onDestroy() {
    if (mineTab != null) {
      mineTab.unregister();
    }
    if (recommendTab != null) {
      recommendTab.getPresenter().stop();
    }
    if (toolTab != null) {
      toolTab.unregister();
    }
    presenter.onDetach();
    unbinder.unbind();
  }

  @Override
  public void setChooseZoneVisibility(int visibility) {
    this.chooseZoneVisibility = visibility;
    if (mViewPager.getCurrentItem() == 1) {
      mButtonChooseZone.setVisibility(visibility);
    }
  }

  @Override
  public void setMoney(int remainMoney) {
    // Formats the float_menu_remain_money string resource with the amount as its argument.
    mTextRemainMoney.setText(getResources().getString(R.string.float_menu_remain_money, remainMoney));
  }
}
