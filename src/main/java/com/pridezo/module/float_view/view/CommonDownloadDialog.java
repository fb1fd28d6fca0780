/*
 * Downloads one file on a background thread inside a floating dialog, then closes the dialog. The
 * constructor inflates the layout, rejects a config without hint or title, binds the texts and
 * caches the ConfirmListener. onShow starts the download. The worker posts progress, success and
 * failure as messages to a main-looper Handler, which updates the bar and text or calls onConfirm
 * or onCancel and removes the dialog. onDismiss empties and nulls the handler, and the worker
 * checks for null before every send, so events after dismissal are dropped.
 */
package com.pridezo.module.float_view.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.cloud.EventCallbacks;
import com.pridezo.cloud.FileDownloader;
import com.pridezo.device.ScreenUtils;
import com.pridezo.floatview.FloatViewConfigs.ConfirmConfig;
import com.pridezo.floatview.FloatViewConfigs.ConfirmConfig.ConfirmListener;
import com.pridezo.floatwindow.BaseFloatView;
import com.pridezo.log.Logger;
import com.pridezo.codec.StringDecoder;

import java.io.File;

public class CommonDownloadDialog extends BaseFloatView {
    public static final String tag = StringDecoder.decode("");
    /**
     * Values of msg.what exchanged between the worker thread and the handler.
     */
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAIL = 3;

    private TextView tipsText;
    private TextView progressText;
    private ProgressBar progressBar;
    private TextView titleText;
    private ConfirmListener callback;
    /**
     * volatile so the worker thread sees the null that onDismiss writes on the main thread.
     */
    private volatile Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATE_DOWNLOADING:
                    // arg1 carries the percentage computed in the download listener.
                    progressBar.setProgress(msg.arg1);
                    progressText.setText(msg.arg1 + StringDecoder.decode(""));
                    break;
                case STATE_SUCCESS:
                    // The dialog is removed only when a listener is present. With a null listener,
                    // a finished download leaves it shown.
                    if (callback != null) {
                        callback.onConfirm();
                        removeSelf();
                    }
                    break;
                case STATE_FAIL:
                    if (callback != null) {
                        callback.onCancel();
                        removeSelf();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public CommonDownloadDialog(Context context, ConfirmConfig config) {
        super(context, config);
        setContentView(R.layout.common_download_dialog);
        // checkParams runs before any view binding, so a config missing hint or title makes the
        // constructor throw a RuntimeException.
        checkParams();
        initViews();
        bindCallback();
    }

    private void bindCallback() {
        callback = ((ConfirmConfig) config).getListener();
    }

    private void checkParams() {
        // Both values are required because startDownload passes the hint as the downloader's first
        // argument and uses the title as the save path.
        if (TextUtils.isEmpty(((ConfirmConfig) config).getHint()) || TextUtils.isEmpty(((ConfirmConfig) config).getTitle())) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
    }

    private void initViews() {
        contentRoot = (ViewGroup) findViewById(R.id.common_dialog_root);
        titleText = (TextView) findViewById(R.id.common_dialog_title);
        progressBar = (ProgressBar) findViewById(R.id.common_dialog_download_progress_bar);
        progressText = (TextView) findViewById(R.id.common_dialog_download_progress);
        tipsText = (TextView) findViewById(R.id.common_dialog_download_tips);
        bindTexts();
    }

    private void bindTexts() {
        // The visible title comes from getMessage, not getTitle, which holds the file path. Empty
        // message or extra values fall back to string resources.
        String title = ((ConfirmConfig) config).getMessage();
        title = TextUtils.isEmpty(title) ? getContext().getString(R.string.downloading_content) : title;
        titleText.setText(title);

        String tips = ((ConfirmConfig) config).getExtra();
        tips = TextUtils.isEmpty(tips) ? getContext().getString(R.string.downloading_tips) : tips;
        tipsText.setText(tips);
    }

    private void startDownload() {
        final String saveTo = ((ConfirmConfig) config).getTitle();
        final File file = new File(saveTo);
        // resume from the size of an already present file
        final int offset = (int) (file.exists() ? file.length() : 0L);
        final Runnable download = new Runnable() {
            @Override
            public void run() {
                final EventCallbacks.EventListener listener = new EventCallbacks.EventListener() {
                    @Override
                    public void onEvent(int total, int read, Object... data) {
                        // Example: read 256 of total 1024 gives 256 × 1f / 1024 = 0.25, times 100
                        // = 25. The float math avoids integer division, which would give 0 until
                        // the end.
                        int progress = (int) ((read * 1f / total) * 100f);
                        // The field is read once into a local so an onDismiss on the main thread
                        // cannot null it between the check and the send.
                        Handler target = handler;
                        if (target != null) {
                            target.obtainMessage(STATE_DOWNLOADING, progress, 0).sendToTarget();
                        }
                    }
                };

                // Blocks this worker thread. A null result is treated as success, and any returned
                // exception as failure.
                Exception exception = FileDownloader.download(((ConfirmConfig) config).getHint(), ((ConfirmConfig) config).getTitle(), offset, listener);

                Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + (exception == null));

                Handler target = handler;
                if (target != null) {
                    if (exception == null) {
                        target.obtainMessage(STATE_SUCCESS).sendToTarget();
                    } else {
                        Logger.error(StringDecoder.decode(""), StringDecoder.decode("") + exception.getMessage());

                        target.obtainMessage(STATE_FAIL).sendToTarget();
                    }
                }
            }
        };
        // A plain thread that nothing here stops. Dismissal only drops the messages it sends
        // afterwards.
        new Thread(download).start();
    }

    @Override
    public void onShow() {
        // The download starts when the dialog is shown, not in the constructor, so its messages
        // arrive once the views are attached.
        startDownload();
    }

    @Override
    public void initLayoutParams() {
        super.initLayoutParams();
        layoutParams.width = ScreenUtils.dpToPx(getContext(), 300f);
        layoutParams.dimAmount = 0.5f;
        layoutParams.flags = layoutParams.flags + WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    }

    @Override
    public void onDismiss() {
        // Pending progress or result messages are removed before the field is nulled, so none
        // reaches the views after dismissal and later worker sends are skipped.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
