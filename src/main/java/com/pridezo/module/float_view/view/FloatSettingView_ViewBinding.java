/*
 * Binds a FloatSettingView's fields to views found under a source view and wires four of those
 * views to click handlers on the target; unbind reverses both. The constructor runs once with the
 * inflated layout, and unbind may follow only once, because a second call finds target null and
 * throws. The four clickable views are also kept in this object's own fields, so unbind can still
 * detach their listeners after the target's references are cleared.
 */
package com.pridezo.module.float_view.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pridezo.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.pridezo.codec.StringDecoder;
import com.pridezo.widget.TitleBar;

public class FloatSettingView_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so null marks a binding that has already been
   * unbound.
   */
  private FloatSettingView target;

  /**
   * Kept only so unbind can remove its click listener; the same view is also stored in the target
   * as mImageOneKeyStopScript.
   */
  private View stopScriptView;

  private View volumeControlView;

  private View ocrView;

  private View rootView;

  /**
   * Each findRequired lookup throws when the id is absent or the view has the wrong type, so the
   * layout must contain every id below; a missing one stops construction at that lookup.
   */
  public FloatSettingView_ViewBinding(final FloatSettingView target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, StringDecoder.decode(""), TitleBar.class);
    target.mView = Utils.findRequiredView(source, R.id.view, StringDecoder.decode(""));
    target.mTextStopScript = Utils.findRequiredViewAsType(source, R.id.text_stop_script, StringDecoder.decode(""), TextView.class);
    target.mTextStopScriptTips = Utils.findRequiredViewAsType(source, R.id.text_stop_script_tips, StringDecoder.decode(""), TextView.class);
    // The view is fetched once into view, so the same instance is cast for the target, remembered
    // for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.image_one_key_stop_script, StringDecoder.decode(""));
    target.mImageOneKeyStopScript = Utils.castView(view, R.id.image_one_key_stop_script, StringDecoder.decode(""), ImageView.class);
    stopScriptView = view;
    // DebouncingOnClickListener collapses rapid repeated taps into a single doClick, so a double
    // tap does not run the target's handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStopByVolumeSwitchClick();
      }
    });
    target.mView2 = Utils.findRequiredView(source, R.id.view2, StringDecoder.decode(""));
    target.mTextShowControlByVolume = Utils.findRequiredViewAsType(source, R.id.text_show_control_by_volume, StringDecoder.decode(""), TextView.class);
    target.mTextShowControlByVolumeTips = Utils.findRequiredViewAsType(source, R.id.text_show_control_by_volume_tips, StringDecoder.decode(""), TextView.class);
    view = Utils.findRequiredView(source, R.id.image_show_control_by_volume, StringDecoder.decode(""));
    target.mImageShowControlByVolume = Utils.castView(view, R.id.image_show_control_by_volume, StringDecoder.decode(""), ImageView.class);
    volumeControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHideWhenRunningSwitchClick();
      }
    });
    target.mView3 = Utils.findRequiredView(source, R.id.view3, StringDecoder.decode(""));
    view = Utils.findRequiredView(source, R.id.text_ocr, StringDecoder.decode(""));
    target.mTextOcr = Utils.castView(view, R.id.text_ocr, StringDecoder.decode(""), TextView.class);
    ocrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOcr();
      }
    });
    target.mView4 = Utils.findRequiredView(source, R.id.view4, StringDecoder.decode(""));
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, StringDecoder.decode(""), ImageView.class);
    target.mView5 = Utils.findRequiredView(source, R.id.view5, StringDecoder.decode(""));
    // The root is stored in the target as a plain View and gets its own listener, so taps on it
    // reach onClickRoot.
    view = Utils.findRequiredView(source, R.id.root, StringDecoder.decode(""));
    target.mRoot = view;
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRoot();;
      }
    });
  }

  @Override
  public void unbind() {
    FloatSettingView target = this.target;
    // A second call throws here, before it can touch the view fields that the first call already
    // cleared.
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    this.target = null;

    target.mTitleBar = null;
    target.mView = null;
    target.mTextStopScript = null;
    target.mTextStopScriptTips = null;
    target.mImageOneKeyStopScript = null;
    target.mView2 = null;
    target.mTextShowControlByVolume = null;
    target.mTextShowControlByVolumeTips = null;
    target.mImageShowControlByVolume = null;
    target.mView3 = null;
    target.mTextOcr = null;
    target.mView4 = null;
    target.mImageView = null;
    target.mView5 = null;
    target.mRoot = null;

    // Detaching the listeners drops the anonymous classes' references to target, so these views no
    // longer keep the unbound target reachable.
    stopScriptView.setOnClickListener(null);
    stopScriptView = null;
    volumeControlView.setOnClickListener(null);
    volumeControlView = null;
    ocrView.setOnClickListener(null);
    ocrView = null;
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
