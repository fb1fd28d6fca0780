package com.pridezo.share.fallback;

import com.pridezo.codec.StringDecoder;
import com.pridezo.log.Logger;
import com.pridezo.share2.ShareAction;

/**
 * Used for share types without a dedicated action; only logs.
 */
public class CopyLinkAction implements ShareAction {

    private static final String TAG = StringDecoder.decode("");

    @Override
    public void execute() {
        Logger.log(TAG, StringDecoder.decode(""));
    }
}
