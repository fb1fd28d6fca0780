/*
 * Binds LoadingGameDialog's animation view by id in the constructor, throwing if the view is
 * absent. unbind clears the field and throws on a second call.
 */
package com.pridezo.module.main.view;

import android.view.View;

import butterknife.Unbinder;

import com.pridezo.R;
import butterknife.internal.Utils;
import com.pridezo.codec.StringDecoder;

public class LoadingGameDialog_ViewBinding implements Unbinder {
  private LoadingGameDialog mTarget;

  public LoadingGameDialog_ViewBinding(LoadingGameDialog target, View source) {
    mTarget = target;

    target.mAnimationView = Utils.findRequiredView(source, R.id.animation_View,
        StringDecoder.decode(""));
  }

  @Override
  public void unbind() {
    LoadingGameDialog target = mTarget;
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    mTarget = null;

    target.mAnimationView = null;
  }
}
