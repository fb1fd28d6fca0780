/*
 * Runs one Weibo share. onCreate reads the params held by ShareManager, builds a message from
 * text, image and webpage parts, and hands it to the Weibo SDK handler. The Weibo client returns
 * its outcome as a new intent, which onNewIntent routes to the callback. That callback reports
 * code 2, 1 or 3 to ShareManager.finish and closes the activity.
 */
package com.pridezo.share.weibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.pridezo.activity.BaseActivity;
import com.pridezo.cache.StatsReporter;
import com.pridezo.codec.StringDecoder;
import com.pridezo.device.AppContext;
import com.pridezo.device.PrefUtils;
import com.pridezo.share2.ShareManager;
import com.pridezo.share2.ShareParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class WeiboShareActivity extends BaseActivity {
    private static final String TAG = StringDecoder.decode("");
    private static final String prefKey = StringDecoder.decode("");

    public static final String extraKey = StringDecoder.decode("");

    private WbShareHandler shareHandler;
    private WbShareCallback shareCallback;

    private ShareParams shareParams;

    private TextObject buildTextObject() {
        TextObject textObject = new TextObject();

        // When the stored flag is set, the text goes alone. Otherwise the URL is appended with no
        // separator, so text "Hi" and URL "u" give "Hiu".
        if (PrefUtils.getBoolean(AppContext.getContext(), prefKey)) {
            textObject.text = shareParams.getText();
        } else {
            textObject.text = shareParams.getText() + shareParams.getUrl();
        }

        return textObject;
    }

    /**
     * Returns null when no bitmap loads, which leaves the message without an image part.
     */
    private ImageObject buildImageObject() {
        ImageObject imageObject = null;

        Bitmap bitmap = loadBitmap();
        if (bitmap != null) {
            imageObject = new ImageObject();
            imageObject.setImageObject(bitmap);
        }

        return imageObject;
    }

    /**
     * The title fills the title, description and default text, and each call gets a new GUID. The
     * thumbnail may be null when no image loads.
     */
    private WebpageObject buildWebpageObject() {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareParams.getTitle();
        mediaObject.description = shareParams.getTitle();

        Bitmap bitmap = loadBitmap();
        mediaObject.setThumbImage(bitmap);

        mediaObject.actionUrl = shareParams.getUrl();
        mediaObject.defaultText = shareParams.getTitle();

        return mediaObject;
    }

    /**
     * Tries the saved image path first, then the local image path, and returns null when both are
     * empty or fail. A file that opens but does not decode yields null at once, without trying the
     * local image.
     */
    private Bitmap loadBitmap() {
        if (!TextUtils.isEmpty(shareParams.getImagePath())) {
            try {
                File file = new File(shareParams.getImagePath());
                InputStream inputStream = new FileInputStream(file);

                return BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(shareParams.getLocalImage())) {
            try {
                return BitmapFactory.decodeFile(shareParams.getLocalImage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no params there is nothing to share, so the activity closes before any SDK setup.
        if (ShareManager.getInstance() == null || ShareManager.getInstance().getShareParams() == null) {
            finish();
            return;
        }

        shareParams = ShareManager.getInstance().getShareParams();
        if (shareParams == null) {
            return;
        }

        // Each outcome ends the ShareManager state with its code (success 2, cancel 1, failure 3)
        // and closes the activity. Only success also sends a stats event.
        shareCallback = new WbShareCallback() {
            @Override
            public void onWbShareSuccess() {
                StatsReporter.getInstance().newBuilder()
                        .put(StringDecoder.decode(""), String.valueOf(2))
                        .report(1016);

                ShareManager.getInstance().finish(2);
                finish();
            }

            @Override
            public void onWbShareCancel() {
                ShareManager.getInstance().finish(1);
                finish();
            }

            @Override
            public void onWbShareFail() {
                ShareManager.getInstance().finish(3);
                finish();
            }
        };

        // The app is registered with the handler before the message is sent.
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        weiboMessage.textObject = buildTextObject();
        weiboMessage.imageObject = buildImageObject();
        weiboMessage.mediaObject = buildWebpageObject();

        shareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * The guard skips intents that arrive when onCreate returned before creating the handler and
     * callback.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (shareHandler != null && shareCallback != null) {
            shareHandler.doResultIntent(intent, shareCallback);
        }
    }
}
