/*
 * Assigns ScriptDetailActivity's view fields from a source view hierarchy and connects five
 * buttons to the activity's click handlers; unbind reverses both. The constructor looks each id up
 * through Butter Knife's Utils, which throws IllegalStateException if a required view is missing
 * or has the wrong type, so the layout must contain every id used here. The complain, contact,
 * buy, rate and install-game views are also kept in fields of this class, so that unbind can
 * detach their listeners. unbind clears the target reference first, which makes a second call fail
 * instead of running again.
 */
package com.pridezo.module.main.view.activity;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pridezo.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.pridezo.layout.RootLayout;
import com.pridezo.download.widget.DownloadProgressButton;
import com.pridezo.codec.StringDecoder;
import com.pridezo.shadow.ShadowView;
import com.pridezo.widget.TitleBar;
import com.pridezo.widget.UrlImageView;
import com.pridezo.widget2.ExpandableTextView;
import com.pridezo.widget2.FlowLayout;
import com.pridezo.widget2.QuoteTextView;

public class ScriptDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks this binding as already
   * unbound.
   */
  private ScriptDetailActivity target;

  /**
   * This field and the four below it hold the clickable views only so that unbind can remove their
   * listeners after the target's own fields are nulled.
   */
  private View complainView;

  private View contactView;

  private View buyView;

  private View rateView;

  private View installGameView;

  /**
   * source is the root view that contains every bound id, and target's fields are written in
   * place. This must run after the activity's layout is set, or the lookups fail.
   */
  public ScriptDetailActivity_ViewBinding(final ScriptDetailActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, so it holds the uncast View that receives the listener.
    View view;
    // findRequiredViewAsType finds the id under source and casts it to the given class. A missing
    // view or a type mismatch throws IllegalStateException rather than leaving the field null.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, StringDecoder.decode(""), TitleBar.class);
    target.mShadowViewUpper = Utils.findRequiredViewAsType(source, R.id.shadow_view_upper, StringDecoder.decode(""), ShadowView.class);
    target.mIconScript = Utils.findRequiredViewAsType(source, R.id.icon_script, StringDecoder.decode(""), UrlImageView.class);
    target.mTextNormalState = Utils.findRequiredViewAsType(source, R.id.text_normal_state, StringDecoder.decode(""), TextView.class);
    target.mTextExamining = Utils.findRequiredViewAsType(source, R.id.text_examining, StringDecoder.decode(""), TextView.class);
    target.mTextAdvance = Utils.findRequiredViewAsType(source, R.id.text_advance, StringDecoder.decode(""), TextView.class);
    target.mTextScriptTitle = Utils.findRequiredViewAsType(source, R.id.text_script_title, StringDecoder.decode(""), TextView.class);
    target.mTextScriptDescription = Utils.findRequiredViewAsType(source, R.id.text_script_description, StringDecoder.decode(""), TextView.class);
    target.mButtonScriptAction = Utils.findRequiredViewAsType(source, R.id.button_script_action, StringDecoder.decode(""), TextView.class);
    // findRequiredView performs no cast, because the field is a plain View.
    target.mDividerUpper = Utils.findRequiredView(source, R.id.divider_upper, StringDecoder.decode(""));
    target.mTextGameName = Utils.findRequiredViewAsType(source, R.id.text_game_name, StringDecoder.decode(""), TextView.class);
    target.mTextScriptVersion = Utils.findRequiredViewAsType(source, R.id.text_script_version, StringDecoder.decode(""), TextView.class);
    target.mTextScreenRatioUsability = Utils.findRequiredViewAsType(source, R.id.text_screen_ratio_usability, StringDecoder.decode(""), TextView.class);
    target.mGuidelineUpper = Utils.findRequiredView(source, R.id.guideline_upper, StringDecoder.decode(""));
    target.mTextAuthor = Utils.findRequiredViewAsType(source, R.id.text_author, StringDecoder.decode(""), TextView.class);
    target.mTextUpdateTime = Utils.findRequiredViewAsType(source, R.id.text_update_time, StringDecoder.decode(""), TextView.class);
    target.mGuidelineUpper2 = Utils.findRequiredView(source, R.id.guideline_upper_2, StringDecoder.decode(""));
    target.mShadowViewScriptState = Utils.findRequiredViewAsType(source, R.id.shadow_view_script_state, StringDecoder.decode(""), ShadowView.class);
    target.mTextTitleScriptState = Utils.findRequiredViewAsType(source, R.id.text_title_script_state, StringDecoder.decode(""), QuoteTextView.class);
    target.mTextScriptState = Utils.findRequiredViewAsType(source, R.id.text_script_state, StringDecoder.decode(""), TextView.class);
    target.mDividerScriptState = Utils.findRequiredView(source, R.id.divider_script_state, StringDecoder.decode(""));
    // Each clickable view follows the same steps: find it as a View, cast it for the typed field,
    // keep the raw view for unbind, then attach a click listener.
    view = Utils.findRequiredView(source, R.id.button_complain, StringDecoder.decode(""));
    target.mButtonComplain = Utils.castView(view, R.id.button_complain, StringDecoder.decode(""), TextView.class);
    complainView = view;
    // Butter Knife's DebouncingOnClickListener shares one enabled flag across all instances and
    // re-enables it on the next main-loop pass. A second tap on any of these buttons within the
    // same pass is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener captures the final target, so the activity stays reachable from this view
        // until unbind removes the listener.
        target.onClickComplainButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_contact, StringDecoder.decode(""));
    target.mButtonContact = Utils.castView(view, R.id.button_contact, StringDecoder.decode(""), TextView.class);
    contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickContactButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_buy, StringDecoder.decode(""));
    target.mButtonBuy = Utils.castView(view, R.id.button_buy, StringDecoder.decode(""), TextView.class);
    buyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBuyButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_rate, StringDecoder.decode(""));
    target.mButtonRate = Utils.castView(view, R.id.button_rate, StringDecoder.decode(""), TextView.class);
    rateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRateButton();
      }
    });
    target.mGuidelineScriptState = Utils.findRequiredView(source, R.id.guideline_script_state, StringDecoder.decode(""));
    target.mShadowViewScriptUpdateInfo = Utils.findRequiredViewAsType(source, R.id.shadow_view_script_update_info, StringDecoder.decode(""), ShadowView.class);
    target.mTextTitleScriptUpdateInfo = Utils.findRequiredViewAsType(source, R.id.text_title_script_update_info, StringDecoder.decode(""), QuoteTextView.class);
    target.mTextScriptUpdateInfo = Utils.findRequiredViewAsType(source, R.id.text_script_update_info, StringDecoder.decode(""), ExpandableTextView.class);
    target.mTextTitleScriptInfo = Utils.findRequiredViewAsType(source, R.id.text_title_script_info, StringDecoder.decode(""), QuoteTextView.class);
    target.mTextScriptInfo = Utils.findRequiredViewAsType(source, R.id.text_script_info, StringDecoder.decode(""), ExpandableTextView.class);
    target.mTextTitleScreenRatio = Utils.findRequiredViewAsType(source, R.id.text_title_screen_ratio, StringDecoder.decode(""), QuoteTextView.class);
    target.mLayoutScreenRatioList = Utils.findRequiredViewAsType(source, R.id.layout_screen_ratio_list, StringDecoder.decode(""), FlowLayout.class);
    target.mShadowViewInstallGame = Utils.findRequiredViewAsType(source, R.id.shadow_view_install_game, StringDecoder.decode(""), ShadowView.class);
    target.mIconGame = Utils.findRequiredViewAsType(source, R.id.icon_game, StringDecoder.decode(""), UrlImageView.class);
    target.mTextHintInstallGame = Utils.findRequiredViewAsType(source, R.id.text_hint_install_game, StringDecoder.decode(""), TextView.class);
    view = Utils.findRequiredView(source, R.id.button_install_game, StringDecoder.decode(""));
    // The field type is DownloadProgressButton, so the cast fails at bind time if the layout uses
    // a different widget under this id.
    target.mButtonInstallGame = Utils.castView(view, R.id.button_install_game, StringDecoder.decode(""), DownloadProgressButton.class);
    installGameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickInstallGameButton();
      }
    });
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, StringDecoder.decode(""), ScrollView.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, StringDecoder.decode(""), RootLayout.class);
    target.mRateTextView = Utils.findRequiredViewAsType(source, R.id.text_rate, StringDecoder.decode(""), TextView.class);
    target.mIsFitDeviceTextView = Utils.findRequiredViewAsType(source, R.id.text_is_fit_device, StringDecoder.decode(""), TextView.class);
  }

  @Override
  public void unbind() {
    // Works on a local copy because the field is cleared before the target's fields are nulled.
    ScriptDetailActivity target = this.target;
    // A second unbind, or an unbind after a failed clear, throws here.
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    this.target = null;

    // Nulling every field lets the activity drop its references to the view hierarchy. Any code
    // that reads these fields after unbind sees null.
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

    // Removing the listeners breaks the reference from each view back to the activity through the
    // captured target. Only the five clickable views need this, since they are the only ones given
    // listeners in the constructor.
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
