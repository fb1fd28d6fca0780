/*
 * Binds CommonWebView's progress bar and root layout fields by id from a source view, failing if
 * either view is missing or of another type; unbind clears both fields again.
 */
package com.pridezo.module.base.view.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.pridezo.R;
import butterknife.internal.Utils;
import com.pridezo.codec.StringDecoder;

public class CommonWebView_ViewBinding implements Unbinder {
	private CommonWebView target;

	public CommonWebView_ViewBinding(CommonWebView target, View source) {
		this.target = target;

		target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, StringDecoder.decode(""), ProgressBar.class);
		target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, StringDecoder.decode(""), LinearLayout.class);
	}

	@Override
	public void unbind() {
		CommonWebView target = this.target;
		if (target == null) {
			throw new IllegalStateException(StringDecoder.decode(""));
		}
		// Dropping the target makes any second unbind throw IllegalStateException.
		this.target = null;

		target.mProgressBar = null;
		target.mRoot = null;
	}
}
