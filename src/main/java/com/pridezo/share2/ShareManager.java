/*
 * Holds the state of one share at a time in a lazily created single instance: the params, the
 * result listener and the dialog callback. share stores them, picks an action by share type and
 * runs it. The action, or the Weibo activity, later calls finish with a result code. finish
 * informs the listener, may dismiss the dialog, deletes the image file, and clears the listener
 * and params.
 */
package com.pridezo.share2;

import android.text.TextUtils;

import com.pridezo.codec.StringDecoder;
import com.pridezo.device.FileUtils;
import com.pridezo.share.fallback.CopyLinkAction;
import com.pridezo.share.WxSessionShare;
import com.pridezo.share.WxTimelineShare;
import com.pridezo.share.weibo.WeiboShareAction;

public class ShareManager {
    static final private String TAG = StringDecoder.decode("");

    private ShareListener listener;

    private ShareParams params;

    private static ShareManager instance;

    private ShareDialog.ShareCallback callback;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    private void prepare(ShareParams params) {

    }

    public ShareManager setShareParams(ShareParams params) {
        this.params = params;

        return this;
    }

    /**
     * Code 4 means the target app is missing. The dialog callback is skipped then, but the image
     * file is still deleted, and the callback field is not cleared.
     */
    public void finish(final int code) {
        if (listener != null) {
            ShareResult result = new ShareResult().setResultCode(code).setPlatform(params.getShareType());
            listener.onResult(result);
        }
        // 4: the target app is not installed
        if (code != 4) {
            notifyCallback();
        }
        if (params != null) {
            if (!TextUtils.isEmpty(params.getImagePath())) {
                FileUtils.delete(params.getImagePath());
            }
        }
        listener = null;
        params = null;
    }

    public void share(ShareParams params, final ShareListener listener, final ShareDialog.ShareCallback callback) {
        setShareParams(params);

        this.listener = listener;
        this.callback = callback;

        ShareAction action;

        // Types 1, 2 and 4 map to Weibo and the two WeChat actions. Any other type, such as the
        // default 0, gets the logging-only fallback.
        switch (params.getShareType()) {
            case 1:
                action = new WeiboShareAction();
                break;
            case 2:
                action = new WxSessionShare();
                break;
            case 4:
                action = new WxTimelineShare();
                break;
            default:
                action = new CopyLinkAction();
        }

        prepare(params);
        action.execute();
    }

    /**
     * Never returns null: with no active share, it stores and returns a fresh default ShareParams.
     */
    public ShareParams getShareParams() {
        if (params == null) {
            params = new ShareParams();
        }
        return params;
    }

    public void notifyCallback() {
        if (callback != null) {
            callback.onComplete();
        }
    }
}
