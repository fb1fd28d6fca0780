/*
 * Builds a result listener that turns each finished share into a toast and attaches it to the
 * given params. ShareDialog's performShare later hands that same listener to ShareManager.share.
 * Result codes 1 to 4 show ShareResult's text, and other codes show nothing.
 */
package com.pridezo.share.feedback;

import com.pridezo.codec.StringDecoder;
import com.pridezo.device.ToastUtils2;
import com.pridezo.share2.ShareListener;
import com.pridezo.share2.ShareParams;
import com.pridezo.share2.ShareResult;

public class ShareResultHandler {

    public static final String TAG = StringDecoder.decode("");

    public static ShareListener createListener(final ShareParams params) {

        ShareListener shareListener = new ShareListener() {
            @Override
            public void onResult(ShareResult result) {
                switch (result.getResultCode()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        // For code 4 with a platform other than 1, 2 or 4, the toast text is
                        // empty.
                        ToastUtils2.show(result.toString());
                        break;
                }

                if (result.getResultCode() == 2) {

                }
            }
        };

        params.setListener(shareListener);

        return shareListener;
    }
}
