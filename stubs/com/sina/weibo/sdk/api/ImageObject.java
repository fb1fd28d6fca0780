/*
 * STAND-IN for the Weibo SDK (com.sina.weibo.sdk), which is not served: only the members the app's
 * share code calls. No Weibo client is ever present, so WbSdk.isWbInstall answers false and the app
 * takes its own "not installed" path.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Image part of a Weibo post, held as JPEG bytes. */
public class ImageObject {
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
