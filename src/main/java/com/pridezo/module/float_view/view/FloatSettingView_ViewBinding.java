package com.pridezo.module.float_view.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pridezo.R;
import com.pridezo.binding.DebouncedClickListener;
import com.pridezo.binding.ViewFinder;
import com.pridezo.strings.StringDecoder;
import com.pridezo.widget.TitleBar;

public class FloatSettingView_ViewBinding implements Unbinder {
  private FloatSettingView target;

  private View stopScriptView;

  private View volumeControlView;

  private View ocrView;

  private View rootView;

  public FloatSettingView_ViewBinding(final FloatSettingView target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, StringDecoder.decode(""), TitleBar.class);
    target.mView = ViewFinder.findRequiredView(source, R.id.view, StringDecoder.decode(""));
    target.mTextStopScript = ViewFinder.findRequiredViewAsType(source, R.id.text_stop_script, StringDecoder.decode(""), TextView.class);
    target.mTextStopScriptTips = ViewFinder.findRequiredViewAsType(source, R.id.text_stop_script_tips, StringDecoder.decode(""), TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.image_one_key_stop_script, StringDecoder.decode(""));
    target.mImageOneKeyStopScript = ViewFinder.castView(view, R.id.image_one_key_stop_script, StringDecoder.decode(""), ImageView.class);
    stopScriptView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View v) {
        target.onStopByVolumeSwitchClick();
      }
    });
    target.mView2 = ViewFinder.findRequiredView(source, R.id.view2, StringDecoder.decode(""));
    target.mTextShowControlByVolume = ViewFinder.findRequiredViewAsType(source, R.id.text_show_control_by_volume, StringDecoder.decode(""), TextView.class);
    target.mTextShowControlByVolumeTips = ViewFinder.findRequiredViewAsType(source, R.id.text_show_control_by_volume_tips, StringDecoder.decode(""), TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.image_show_control_by_volume, StringDecoder.decode(""));
    target.mImageShowControlByVolume = ViewFinder.castView(view, R.id.image_show_control_by_volume, StringDecoder.decode(""), ImageView.class);
    volumeControlView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View v) {
        target.onHideWhenRunningSwitchClick();
      }
    });
    target.mView3 = ViewFinder.findRequiredView(source, R.id.view3, StringDecoder.decode(""));
    view = ViewFinder.findRequiredView(source, R.id.text_ocr, StringDecoder.decode(""));
    target.mTextOcr = ViewFinder.castView(view, R.id.text_ocr, StringDecoder.decode(""), TextView.class);
    ocrView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOcr();
      }
    });
    target.mView4 = ViewFinder.findRequiredView(source, R.id.view4, StringDecoder.decode(""));
    target.mImageView = ViewFinder.findRequiredViewAsType(source, R.id.imageView, StringDecoder.decode(""), ImageView.class);
    target.mView5 = ViewFinder.findRequiredView(source, R.id.view5, StringDecoder.decode(""));
    view = ViewFinder.findRequiredView(source, R.id.root, StringDecoder.decode(""));
    target.mRoot = view;
    rootView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRoot();;
      }
    });
  }

  @Override
  public void unbind() {
    FloatSettingView target = this.target;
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
