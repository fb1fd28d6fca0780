/*
 * Callback that receives a loaded bitmap, or null when loading fails.
 */
package com.pridezo.imageload;

import android.graphics.Bitmap;

public interface BitmapCallback {
	public void onBitmapLoaded(Bitmap bitmap);
}
