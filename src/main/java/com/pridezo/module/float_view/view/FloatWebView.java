/*
 * Shows a web page inside a floating window, titled and sized to the screen, and sends its
 * navigation back to the floating view manager. The constructor inflates the layout, binds views,
 * loads config.url, sets up the title bar, registers for web events, then refreshes and sizes the
 * page. Close, the title bar's back button and its close action all call the current manager's
 * goBack; back first lets the web view step through its own history. Destruction tears down the
 * web view and bindings, then notifies the config's callback.
 */
package com.pridezo.module.float_view.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pridezo.R;
import com.pridezo.device.ScreenUtils;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.floatwindow.BaseFloatView;
import com.pridezo.log.Logger;
import com.pridezo.module.base.view.widget.CommonWebView;
import com.pridezo.codec.StringDecoder;
import com.pridezo.widget.TitleBar;

public class FloatWebView extends BaseFloatView implements CommonWebView.WebEventListener {
  private static final String TAG = StringDecoder.decode("");
  @BindView(R.id.view_web)
  protected CommonWebView mCommonWebView;
  @BindView(R.id.title_bar)
  protected TitleBar mTitleBar;
  Unbinder unbinder;
  /**
   * Starts as config.text; titles the page later reports through onTitleChanged replace it on the
   * bar.
   */
  protected String pageTitle;

  public FloatWebView(Context context, FloatViewConfigs.TipConfig config) {
    super(context, config);
    setContentView(R.layout.activity_webview);
    // Binding must come before any use of mCommonWebView or mTitleBar below, since both are null
    // until then.
    this.unbinder = ButterKnife.bind(this, this.contentView);
    mCommonWebView.setUrl(config.url);
    pageTitle = config.text;
    setupTitleBar();
    mCommonWebView.setWebEventListener(this);
    mCommonWebView.refreshPage();
    adjustLayoutSize();
  }

  @Override
  public void onClose() {
    FloatViewController.getInstance().getCurrentManager().goBack();
  }

  @Override
  public void onTitleChanged(String title) {
    // Blank or whitespace-only titles are ignored so the current title stays, e.g. "   " leaves
    // config.text showing.
    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim())) {
      return;
    }
    title = title.trim();
    // a lone left-to-right mark is not a usable title
    if (title.length() == 1 && title.charAt(0) == '\u200E') {
      Logger.log(TAG, StringDecoder.decode(""));
      return;
    }
    mTitleBar.setTitle(title.trim());
  }

  @Override
  public void onFullScreenChanged(int state) {

  }

  @Override
  protected void trackPageExit() {
    // Only configs flagged showsOnResume return to the view with tag 120001 when this page exits;
    // others do nothing here.
    if (((FloatViewConfigs.TipConfig) config).showsOnResume) {
      FloatViewController.getInstance().getCurrentManager().backToViewByTag(120001);
    }
  }

  @Override
  public void adjustLayoutSize() {
    super.adjustLayoutSize();
    ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
    // Landscape uses the screen height as the width: on 1920x1080 with 40dp as 120px the panel is
    // 1080 wide and 960 high; portrait 1080x1920 gives 960 wide and 1920 minus 84dp high.
    if (ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight()) {
      layoutParams.width = ScreenUtils.getScreenHeight();
      layoutParams.height = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(getContext(), 40);
    } else {
      layoutParams.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(getContext(), 40);
      layoutParams.height = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(getContext(), 84);
    }
    contentView.setLayoutParams(layoutParams);
    contentView.requestLayout();
  }

  @Override
  public void onBackClick() {
    // When tryGoBack returns false, the manager pops the whole floating view instead.
    if (!mCommonWebView.tryGoBack()) {
      FloatViewController.getInstance().getCurrentManager().goBack();
    }
  }

  @Override
  public void onShow() {

  }

  protected void setupTitleBar() {
    // Looked up again by id, replacing the bound mTitleBar with the view found under the same id.
    mTitleBar = (TitleBar) findViewById(R.id.title_bar);
    if (!TextUtils.isEmpty(pageTitle)) {
      mTitleBar.setTitle(pageTitle);
    }
    mTitleBar.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FloatViewController.getInstance().getCurrentManager().goBack();
      }
    });

    // Both right-hand actions are text only (icon 0): refresh reloads the page, close pops this
    // view as back does.
    mTitleBar.addAction(TitleBar.TitleBarPosition.RIGHT, new TitleBar.TitleBarActionBuilder()
            .setText(getString(R.string.common_refresh)).setIcon(0).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                mCommonWebView.refreshPage();
              }
            }));
    mTitleBar.addAction(TitleBar.TitleBarPosition.RIGHT, new TitleBar.TitleBarActionBuilder()
            .setText(getString(R.string.common_close)).setIcon(0).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                FloatViewController.getInstance().getCurrentManager().goBack();
              }
            }));

  }

  @Override
  public void onDestroy() {
    // The steps run in order inside one try, so if destroying the web view or unbinding throws,
    // onDismiss is skipped and the exception is only logged.
    try {
      mCommonWebView.onDestroy();
      unbinder.unbind();
      if (((FloatViewConfigs.TipConfig)config).getCallback() != null) {
        ((FloatViewConfigs.TipConfig)config).getCallback().onDismiss();
      }
    } catch (Exception e) {
      Logger.logError(TAG, e);
    }
  }
}
