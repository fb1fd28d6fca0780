/*
 * Builds and sends a WeChat web-page share request from the parameters held by ShareManager, and
 * subclasses supply only the target scene. sendToWx reads those parameters, then creates and
 * registers an IWXAPI for the configured app id. It stops early with finish(4) when WeChat is not
 * installed. Otherwise it notifies the manager's callback before the request goes out and fills a
 * WXMediaMessage with the URL, title, text and a thumbnail read from disk. Each call overwrites
 * the api and config fields, and loadThumbnail reads config, so sendToWx must set config before it
 * runs.
 */
package com.pridezo.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pridezo.device.AppContext;
import com.pridezo.share2.ShareManager;
import com.pridezo.share2.ShareParams;

import java.io.File;
import java.io.FileInputStream;

public class WxShareBase {
    protected IWXAPI api;
    protected ShareParams config;

    /**
     * Tries the image path first and then the local image. A missing or unreadable file, or one
     * BitmapFactory cannot decode, falls through, and if both fail null is passed to
     * setThumbImage.
     */
    private Bitmap loadThumbnail() {
        if (!TextUtils.isEmpty(config.getImagePath())) {
            try (FileInputStream in = new FileInputStream(new File(config.getImagePath()))) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(config.getLocalImage())) {
            try (FileInputStream in = new FileInputStream(new File(config.getLocalImage()))) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    protected void sendToWx(int scene) {
        if (ShareManager.getInstance() == null
                || ShareManager.getInstance().getShareParams() == null) {
            return;
        }
        config = ShareManager.getInstance().getShareParams();
        api = WXAPIFactory.createWXAPI(AppContext.getContext(), config.getWxAppId(), true);
        api.registerApp(config.getWxAppId());
        if (!api.isWXAppInstalled()) {
            ShareManager.getInstance().finish(4);
            return;
        }
        ShareManager.getInstance().notifyCallback();
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = config.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = config.getTitle();
        msg.description = config.getText();

        msg.setThumbImage(loadThumbnail());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds becomes the transaction id that labels this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}
