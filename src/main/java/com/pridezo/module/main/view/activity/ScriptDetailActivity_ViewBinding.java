package com.pridezo.module.main.view.activity;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pridezo.R;
import com.pridezo.binding.DebouncedClickListener;
import com.pridezo.binding.ViewFinder;
import com.pridezo.layout.RootLayout;
import com.pridezo.download.widget.DownloadProgressButton;
import com.pridezo.util.StringDecoder;
import com.pridezo.shadow.ShadowView;
import com.pridezo.widget.TitleBar;
import com.pridezo.widget.UrlImageView;
import com.pridezo.widget2.ExpandableTextView;
import com.pridezo.widget2.FlowLayout;
import com.pridezo.widget2.QuoteTextView;

public class ScriptDetailActivity_ViewBinding implements Unbinder {
  private ScriptDetailActivity target;

  private View complainView;

  private View contactView;

  private View buyView;

  private View rateView;

  private View installGameView;

  public ScriptDetailActivity_ViewBinding(final ScriptDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = ViewFinder.findAs(source, R.id.title_bar, StringDecoder.decode(""), TitleBar.class);
    target.mShadowViewUpper = ViewFinder.findAs(source, R.id.shadow_view_upper, StringDecoder.decode(""), ShadowView.class);
    target.mIconScript = ViewFinder.findAs(source, R.id.icon_script, StringDecoder.decode(""), UrlImageView.class);
    target.mTextNormalState = ViewFinder.findAs(source, R.id.text_normal_state, StringDecoder.decode(""), TextView.class);
    target.mTextExamining = ViewFinder.findAs(source, R.id.text_examining, StringDecoder.decode(""), TextView.class);
    target.mTextAdvance = ViewFinder.findAs(source, R.id.text_advance, StringDecoder.decode(""), TextView.class);
    target.mTextScriptTitle = ViewFinder.findAs(source, R.id.text_script_title, StringDecoder.decode(""), TextView.class);
    target.mTextScriptDescription = ViewFinder.findAs(source, R.id.text_script_description, StringDecoder.decode(""), TextView.class);
    target.mButtonScriptAction = ViewFinder.findAs(source, R.id.button_script_action, StringDecoder.decode(""), TextView.class);
    target.mDividerUpper = ViewFinder.find(source, R.id.divider_upper, StringDecoder.decode(""));
    target.mTextGameName = ViewFinder.findAs(source, R.id.text_game_name, StringDecoder.decode(""), TextView.class);
    target.mTextScriptVersion = ViewFinder.findAs(source, R.id.text_script_version, StringDecoder.decode(""), TextView.class);
    target.mTextScreenRatioUsability = ViewFinder.findAs(source, R.id.text_screen_ratio_usability, StringDecoder.decode(""), TextView.class);
    target.mGuidelineUpper = ViewFinder.find(source, R.id.guideline_upper, StringDecoder.decode(""));
    target.mTextAuthor = ViewFinder.findAs(source, R.id.text_author, StringDecoder.decode(""), TextView.class);
    target.mTextUpdateTime = ViewFinder.findAs(source, R.id.text_update_time, StringDecoder.decode(""), TextView.class);
    target.mGuidelineUpper2 = ViewFinder.find(source, R.id.guideline_upper_2, StringDecoder.decode(""));
    target.mShadowViewScriptState = ViewFinder.findAs(source, R.id.shadow_view_script_state, StringDecoder.decode(""), ShadowView.class);
    target.mTextTitleScriptState = ViewFinder.findAs(source, R.id.text_title_script_state, StringDecoder.decode(""), QuoteTextView.class);
    target.mTextScriptState = ViewFinder.findAs(source, R.id.text_script_state, StringDecoder.decode(""), TextView.class);
    target.mDividerScriptState = ViewFinder.find(source, R.id.divider_script_state, StringDecoder.decode(""));
    view = ViewFinder.find(source, R.id.button_complain, StringDecoder.decode(""));
    target.mButtonComplain = ViewFinder.findChild(view, R.id.button_complain, StringDecoder.decode(""), TextView.class);
    complainView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickComplainButton();
      }
    });
    view = ViewFinder.find(source, R.id.button_contact, StringDecoder.decode(""));
    target.mButtonContact = ViewFinder.findChild(view, R.id.button_contact, StringDecoder.decode(""), TextView.class);
    contactView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickContactButton();
      }
    });
    view = ViewFinder.find(source, R.id.button_buy, StringDecoder.decode(""));
    target.mButtonBuy = ViewFinder.findChild(view, R.id.button_buy, StringDecoder.decode(""), TextView.class);
    buyView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBuyButton();
      }
    });
    view = ViewFinder.find(source, R.id.button_rate, StringDecoder.decode(""));
    target.mButtonRate = ViewFinder.findChild(view, R.id.button_rate, StringDecoder.decode(""), TextView.class);
    rateView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRateButton();
      }
    });
    target.mGuidelineScriptState = ViewFinder.find(source, R.id.guideline_script_state, StringDecoder.decode(""));
    target.mShadowViewScriptUpdateInfo = ViewFinder.findAs(source, R.id.shadow_view_script_update_info, StringDecoder.decode(""), ShadowView.class);
    target.mTextTitleScriptUpdateInfo = ViewFinder.findAs(source, R.id.text_title_script_update_info, StringDecoder.decode(""), QuoteTextView.class);
    target.mTextScriptUpdateInfo = ViewFinder.findAs(source, R.id.text_script_update_info, StringDecoder.decode(""), ExpandableTextView.class);
    target.mTextTitleScriptInfo = ViewFinder.findAs(source, R.id.text_title_script_info, StringDecoder.decode(""), QuoteTextView.class);
    target.mTextScriptInfo = ViewFinder.findAs(source, R.id.text_script_info, StringDecoder.decode(""), ExpandableTextView.class);
    target.mTextTitleScreenRatio = ViewFinder.findAs(source, R.id.text_title_screen_ratio, StringDecoder.decode(""), QuoteTextView.class);
    target.mLayoutScreenRatioList = ViewFinder.findAs(source, R.id.layout_screen_ratio_list, StringDecoder.decode(""), FlowLayout.class);
    target.mShadowViewInstallGame = ViewFinder.findAs(source, R.id.shadow_view_install_game, StringDecoder.decode(""), ShadowView.class);
    target.mIconGame = ViewFinder.findAs(source, R.id.icon_game, StringDecoder.decode(""), UrlImageView.class);
    target.mTextHintInstallGame = ViewFinder.findAs(source, R.id.text_hint_install_game, StringDecoder.decode(""), TextView.class);
    view = ViewFinder.find(source, R.id.button_install_game, StringDecoder.decode(""));
    target.mButtonInstallGame = ViewFinder.findChild(view, R.id.button_install_game, StringDecoder.decode(""), DownloadProgressButton.class);
    installGameView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickInstallGameButton();
      }
    });
    target.mScrollView = ViewFinder.findAs(source, R.id.scroll_view, StringDecoder.decode(""), ScrollView.class);
    target.mRoot = ViewFinder.findAs(source, R.id.root, StringDecoder.decode(""), RootLayout.class);
    target.mRateTextView = ViewFinder.findAs(source, R.id.text_rate, StringDecoder.decode(""), TextView.class);
    target.mIsFitDeviceTextView = ViewFinder.findAs(source, R.id.text_is_fit_device, StringDecoder.decode(""), TextView.class);
  }

  @Override
  public void unbind() {
    ScriptDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    this.target = null;

    target.mTitleBar = null;
    target.mShadowViewUpper = null;
    target.mIconScript = null;
    target.mTextNormalState = null;
    target.mTextExamining = null;
    target.mTextAdvance = null;
    target.mTextScriptTitle = null;
    target.mTextScriptDescription = null;
    target.mButtonScriptAction = null;
    target.mDividerUpper = null;
    target.mTextGameName = null;
    target.mTextScriptVersion = null;
    target.mTextScreenRatioUsability = null;
    target.mGuidelineUpper = null;
    target.mTextAuthor = null;
    target.mTextUpdateTime = null;
    target.mGuidelineUpper2 = null;
    target.mShadowViewScriptState = null;
    target.mTextTitleScriptState = null;
    target.mTextScriptState = null;
    target.mDividerScriptState = null;
    target.mButtonComplain = null;
    target.mButtonContact = null;
    target.mButtonBuy = null;
    target.mButtonRate = null;
    target.mGuidelineScriptState = null;
    target.mShadowViewScriptUpdateInfo = null;
    target.mTextTitleScriptUpdateInfo = null;
    target.mTextScriptUpdateInfo = null;
    target.mTextTitleScriptInfo = null;
    target.mTextScriptInfo = null;
    target.mTextTitleScreenRatio = null;
    target.mLayoutScreenRatioList = null;
    target.mShadowViewInstallGame = null;
    target.mIconGame = null;
    target.mTextHintInstallGame = null;
    target.mButtonInstallGame = null;
    target.mScrollView = null;
    target.mRoot = null;
    target.mRateTextView = null;
    target.mIsFitDeviceTextView = null;

    complainView.setOnClickListener(null);
    complainView = null;
    contactView.setOnClickListener(null);
    contactView = null;
    buyView.setOnClickListener(null);
    buyView = null;
    rateView.setOnClickListener(null);
    rateView = null;
    installGameView.setOnClickListener(null);
    installGameView = null;
  }
}
