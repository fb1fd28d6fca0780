/*
 * Binds the views of a FloatScriptDetailView layout into the target's fields and wires five
 * buttons to the target's click handlers. The constructor looks up every view by id under the
 * given root, fails fast if one is missing, and for clickable ones keeps the raw View so it can
 * later detach the listener. unbind() reverses this: it nulls every target field, then removes
 * each listener through the saved views. The expected order is one construction followed by at
 * most one unbind, because a second unbind throws.
 */
package com.pridezo.module.float_view.view;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pridezo.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.pridezo.layout.RootLayout;
import com.pridezo.shadow.ShadowView;
import com.pridezo.codec.StringDecoder;
import com.pridezo.widget.TitleBar;
import com.pridezo.widget.UrlImageView;
import com.pridezo.widget2.ExpandableTextView;
import com.pridezo.widget2.FlowLayout;
import com.pridezo.widget2.QuoteTextView;

public class FloatScriptDetailView_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared as the first step of unbind, so a null here means the
   * binding has already been released.
   */
  private FloatScriptDetailView target;

  /**
   * These five views are kept separately from the target's typed fields because unbind nulls those
   * fields before it removes the listeners, and it needs these references to do that.
   */
  private View complainButtonView;
  private View contactButtonView;
  private View buyButtonView;
  private View rateButtonView;
  private View buyBottomButtonView;

  /**
   * view is the root that every id is searched under; a missing id or a view of the wrong class
   * makes ButterKnife's Utils throw IllegalStateException, so a layout change that drops or
   * retypes any of these ids breaks construction.
   */
  public FloatScriptDetailView_ViewBinding(FloatScriptDetailView target, View view) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(view, R.id.title_bar, StringDecoder.decode(""), TitleBar.class);
    target.mShadowViewUpper = Utils.findRequiredViewAsType(view, R.id.shadow_view_upper, StringDecoder.decode(""), ShadowView.class);
    target.mIconScript = Utils.findRequiredViewAsType(view, R.id.icon_script, StringDecoder.decode(""), UrlImageView.class);
    target.mTextNormalState = Utils.findRequiredViewAsType(view, R.id.text_normal_state, StringDecoder.decode(""), TextView.class);
    target.mTextExamining = Utils.findRequiredViewAsType(view, R.id.text_examining, StringDecoder.decode(""), TextView.class);
    target.mTextAdvance = Utils.findRequiredViewAsType(view, R.id.text_advance, StringDecoder.decode(""), TextView.class);
    target.mTextScriptTitle = Utils.findRequiredViewAsType(view, R.id.text_script_title, StringDecoder.decode(""), TextView.class);
    target.mTextScriptDescription = Utils.findRequiredViewAsType(view, R.id.text_script_description, StringDecoder.decode(""), TextView.class);
    target.mButtonScriptAction = Utils.findRequiredViewAsType(view, R.id.button_script_action, StringDecoder.decode(""), TextView.class);
    // Dividers and guidelines are bound as plain View, so no cast check is made for them.
    target.mDividerUpper = Utils.findRequiredView(view, R.id.divider_upper, StringDecoder.decode(""));
    target.mTextGameName = Utils.findRequiredViewAsType(view, R.id.text_game_name, StringDecoder.decode(""), TextView.class);
    target.mTextScriptVersion = Utils.findRequiredViewAsType(view, R.id.text_script_version, StringDecoder.decode(""), TextView.class);
    target.mTextScreenRatioUsability = Utils.findRequiredViewAsType(view, R.id.text_screen_ratio_usability, StringDecoder.decode(""), TextView.class);
    target.mGuidelineUpper = Utils.findRequiredView(view, R.id.guideline_upper, StringDecoder.decode(""));
    target.mTextAuthor = Utils.findRequiredViewAsType(view, R.id.text_author, StringDecoder.decode(""), TextView.class);
    target.mTextUpdateTime = Utils.findRequiredViewAsType(view, R.id.text_update_time, StringDecoder.decode(""), TextView.class);
    target.mGuidelineUpper2 = Utils.findRequiredView(view, R.id.guideline_upper_2, StringDecoder.decode(""));
    target.mShadowViewScriptState = Utils.findRequiredViewAsType(view, R.id.shadow_view_script_state, StringDecoder.decode(""), ShadowView.class);
    target.mTextTitleScriptState = Utils.findRequiredViewAsType(view, R.id.text_title_script_state, StringDecoder.decode(""), QuoteTextView.class);
    target.mTextScriptState = Utils.findRequiredViewAsType(view, R.id.text_script_state, StringDecoder.decode(""), TextView.class);
    target.mDividerScriptState = Utils.findRequiredView(view, R.id.divider_script_state, StringDecoder.decode(""));
    // Clickable views take two steps: find as a plain View, keep it for the listener, then cast it
    // to TextView for the typed field, so both references point to the same object.
    View complainView = Utils.findRequiredView(view, R.id.button_complain, StringDecoder.decode(""));
    target.mButtonComplain = Utils.castView(complainView, R.id.button_complain, StringDecoder.decode(""), TextView.class);
    complainButtonView = complainView;
    // ButterKnife's DebouncingOnClickListener drops repeated clicks that arrive in quick
    // succession, so a double tap calls the handler once.
    complainView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target here is the constructor parameter captured by the listener, not the field, so
        // nulling the field in unbind does not stop this call; only removing the listener does.
        target.onClickComplainButton();
      }
    });
    View contactView = Utils.findRequiredView(view, R.id.button_contact, StringDecoder.decode(""));
    target.mButtonContact = Utils.castView(contactView, R.id.button_contact, StringDecoder.decode(""), TextView.class);
    contactButtonView = contactView;
    contactView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickContactButton();
      }
    });
    View buyView = Utils.findRequiredView(view, R.id.button_buy, StringDecoder.decode(""));
    target.mButtonBuy = Utils.castView(buyView, R.id.button_buy, StringDecoder.decode(""), TextView.class);
    buyButtonView = buyView;
    buyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBuyButton();
      }
    });
    View rateView = Utils.findRequiredView(view, R.id.button_rate, StringDecoder.decode(""));
    target.mButtonRate = Utils.castView(rateView, R.id.button_rate, StringDecoder.decode(""), TextView.class);
    rateButtonView = rateView;
    rateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRateButton();
      }
    });
    target.mGuidelineScriptState = Utils.findRequiredView(view, R.id.guideline_script_state, StringDecoder.decode(""));
    target.mTextTitleScriptUpdateInfo = Utils.findRequiredViewAsType(view, R.id.text_title_script_update_info, StringDecoder.decode(""), QuoteTextView.class);
    target.mTextScriptUpdateInfo = Utils.findRequiredViewAsType(view, R.id.text_script_update_info, StringDecoder.decode(""), ExpandableTextView.class);
    target.mTextTitleScriptInfo = Utils.findRequiredViewAsType(view, R.id.text_title_script_info, StringDecoder.decode(""), QuoteTextView.class);
    target.mTextScriptInfo = Utils.findRequiredViewAsType(view, R.id.text_script_info, StringDecoder.decode(""), ExpandableTextView.class);
    target.mTextTitleScreenRatio = Utils.findRequiredViewAsType(view, R.id.text_title_screen_ratio, StringDecoder.decode(""), QuoteTextView.class);
    target.mLayoutScreenRatioList = Utils.findRequiredViewAsType(view, R.id.layout_screen_ratio_list, StringDecoder.decode(""), FlowLayout.class);
    target.mGuidelineScriptUpdateInfo = Utils.findRequiredView(view, R.id.guideline_script_update_info, StringDecoder.decode(""));
    target.mShadowViewScriptUpdateInfo = Utils.findRequiredViewAsType(view, R.id.shadow_view_script_update_info, StringDecoder.decode(""), ShadowView.class);
    View buyBottomView = Utils.findRequiredView(view, R.id.button_buy_bottom, StringDecoder.decode(""));
    target.mButtonBuyBottom = Utils.castView(buyBottomView, R.id.button_buy_bottom, StringDecoder.decode(""), TextView.class);
    buyBottomButtonView = buyBottomView;
    buyBottomView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The bottom buy button goes to its own handler, separate from the one used by the upper
        // buy button.
        target.onClickBottomBuyButton();
      }
    });
    target.mScrollView = Utils.findRequiredViewAsType(view, R.id.scroll_view, StringDecoder.decode(""), ScrollView.class);
    target.mRoot = Utils.findRequiredViewAsType(view, R.id.root, StringDecoder.decode(""), RootLayout.class);
    target.mRateTextView = Utils.findRequiredViewAsType(view, R.id.text_rate, StringDecoder.decode(""), TextView.class);
    target.mIsFitDeviceTextView = Utils.findRequiredViewAsType(view, R.id.text_is_fit_device, StringDecoder.decode(""), TextView.class);
  }

  @Override
  public void unbind() {
    // Read into a local before the field is cleared, so the rest of the method can still reach the
    // target.
    FloatScriptDetailView target = this.target;
    // A second unbind call finds the field already null and throws here instead of touching views
    // again.
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    this.target = null;

    // Nulling each field drops the target's references to the views, so the target no longer holds
    // the view hierarchy after unbind.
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
    target.mTextTitleScriptUpdateInfo = null;
    target.mTextScriptUpdateInfo = null;
    target.mTextTitleScriptInfo = null;
    target.mTextScriptInfo = null;
    target.mTextTitleScreenRatio = null;
    target.mLayoutScreenRatioList = null;
    target.mGuidelineScriptUpdateInfo = null;
    target.mShadowViewScriptUpdateInfo = null;
    target.mButtonBuyBottom = null;
    target.mScrollView = null;
    target.mRoot = null;
    target.mRateTextView = null;
    target.mIsFitDeviceTextView = null;

    // Without removing these listeners, a later tap would still call the handlers on a target
    // whose view fields are now null.
    complainButtonView.setOnClickListener(null);
    complainButtonView = null;
    contactButtonView.setOnClickListener(null);
    contactButtonView = null;
    buyButtonView.setOnClickListener(null);
    buyButtonView = null;
    rateButtonView.setOnClickListener(null);
    rateButtonView = null;
    buyBottomButtonView.setOnClickListener(null);
    buyBottomButtonView = null;
  }
}
