/*
 * Click listener that shows a confirm prompt for an update. Confirming opens UpdateChecker's
 * install dialog with the stored settings. Cancelling deletes the file at path, shows the
 * no-network message, and exits the app when forceExit is set. UpdateChecker.onUpdateResult builds
 * one and calls onClick with a null view, which the method does not use.
 */
package com.pridezo.update;

import android.view.View;

import com.pridezo.R;
import com.pridezo.codec.StringDecoder;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.device.AppContext;
import com.pridezo.device.FileUtils;
import com.pridezo.device.ToastUtils2;

final class UpdateConfirmListener implements View.OnClickListener {
	final String url;
	final String path;
	/**
	 * Passed on to showUpdateDialog as downloadApk, so it decides whether to install right away.
	 */
	final boolean save;
	final String content;
    final boolean forceExit;

	UpdateConfirmListener(String url, String path, boolean save, String content, boolean forceExit) {
		this.url = url;
		this.path = path;
		this.save = save;
		this.content = content;
        this.forceExit = forceExit;
	}
	@Override
	public void onClick(View v) {
        new FloatViewConfigs.ConfirmConfig.ConfirmConfigBuilder().setHint(url).setTitle(path).setMessage(StringDecoder.decode("")).setListener(new FloatViewConfigs.ConfirmConfig.ConfirmListener() {
            @Override
            public void onConfirm() {
                UpdateChecker.showUpdateDialog(save, path, content, forceExit);
            }

            @Override
            public void onCancel() {
                // The file is deleted before the possible exit, so a declined download does not
                // stay in the cache.
                FileUtils.delete(path);
                ToastUtils2.show(AppContext.getContext().getString(R.string.common_no_net));
                if(forceExit) UpdateChecker.exitApp();
            }
        }).show();
	}
}
