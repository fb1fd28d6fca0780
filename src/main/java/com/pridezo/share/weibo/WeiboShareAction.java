/*
 * Starts the Weibo share screen as a new task from the application context. When the Weibo client
 * is absent, it ends the share at once with code 4.
 */
package com.pridezo.share.weibo;

import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.pridezo.codec.StringDecoder;
import com.pridezo.device.AppContext;
import com.pridezo.share2.ShareAction;
import com.pridezo.share2.ShareManager;

public class WeiboShareAction implements ShareAction {
    @Override
    public void execute() {
        if (!WbSdk.isWbInstall(AppContext.getContext())) {
            // Code 4 leaves the share dialog open.
            ShareManager.getInstance().finish(4);
        } else {
            Intent intent = new Intent(AppContext.getContext(), WeiboShareActivity.class);
            intent.putExtra(StringDecoder.decode(""), true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        }
    }
}
