/*
 * Sends the share parameters from ShareManager to a WeChat chat session through the base class's
 * send path.
 */
package com.pridezo.share;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.pridezo.share2.ShareAction;

public class WxSessionShare extends WxShareBase implements ShareAction {
    @Override
    public void execute() {
        sendToWx(SendMessageToWX.Req.WXSceneSession);
    }
}
