/*
 * Reacts to changes in download task state, and acts only on finish and on lack of storage space;
 * every other callback is empty. On finish it reloads the saved DownloadRecord keyed by the task
 * URL and parses its AppInfo payload. When the app's category equals a decoded constant, it
 * dispatches the downloaded file name. On lack of space it shows a floating dialog whose positive
 * button passes the task, looked up again through DownloadManager2, to InstallManager.
 */
package com.pridezo.download2;

import android.content.Context;
import android.view.View;

import com.pridezo.R;
import com.pridezo.api.TaskStateListener;
import com.pridezo.config.BuildInfo;
import com.pridezo.device.ActionDispatcher;
import com.pridezo.device.AppContext;
import com.pridezo.download.DownloadManager2;
import com.pridezo.download.InstallManager;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.log.Logger;
import com.pridezo.proto.AppInfoProto;
import com.pridezo.storage.RecordMapper;
import com.pridezo.codec.StringDecoder;

public class NoSpaceDialogObserver extends TaskStateListener {
    private static final String TAG = StringDecoder.decode("");

    public NoSpaceDialogObserver() {
    }

    @Override
    public void onPending(Builder event) {
    }

    @Override
    public void onDownloading(Builder event) {
    }

    @Override
    public void onFinished(Builder event) {
        AppInfoProto.AppInfo appInfo = null;

        try {
            // Any exception while loading or parsing is logged and leaves appInfo null, which
            // skips the dispatch below.
            DownloadRecord record = DownloadRecord.load(event.getTaskInfo().getUrl());
            appInfo = AppInfoProto.AppInfo.parseFrom(record.payload);
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }

        // appInfo is checked first, so a failed load never reaches getDetail.
        if (appInfo != null && appInfo.getDetail().getCategory().equals(StringDecoder.decode(""))) {
            ActionDispatcher.dispatch(event.getTaskInfo().getFileName(), BuildInfo.ProviderConfigKeys);
        }

    }

    @Override
    public void onNoSpace(final Builder event) {
        Context context = AppContext.getContext();
        // Title, message and button labels come from string resources, and only the positive
        // button gets a listener here.
        FloatViewConfigs.DialogConfig dialogConfig = (new FloatViewConfigs.DialogConfig.DialogConfigBuilder()).setTitle(context.getString(R.string.common_tips)).setContent((CharSequence) context.getString(R.string.download_err_no_space)).setNegativeText(context.getString(R.string.common_close)).setPositiveText(context.getString(R.string.continue_install)).setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The task is looked up by URL when the button is clicked, not when the dialog is
                // built, so the install uses the task as it stands at click time.
                InstallManager.getInstance().install(RecordMapper.toRecord(DownloadManager2.getInstance().findTask(event.getTaskInfo().getUrl())));
            }
        }).build();
        LocalFloatViewManager.getInstance().addViewWithConfig(100001, dialogConfig);
    }

    @Override
    public void onFailed(Builder event) {
    }

    @Override
    public void onStarted(Builder event) {
    }

    @Override
    public void onDeleted(Builder event) {
    }

    @Override
    public void onPaused(Builder event) {
    }
}
