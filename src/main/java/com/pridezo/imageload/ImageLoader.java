/*
 * Contract for showing an image from a URL in a view, with an optional error drawable or bitmap
 * callback, and for fetching a bitmap with no view at all.
 */
package com.pridezo.imageload;

import android.view.View;

public interface ImageLoader {
	void load(View widget, String url);

	void load(View widget, String url, int errorResource);

	void load(View widget, String url, BitmapCallback callback);

	void fetchBitmap(String url, BitmapCallback callback);
}
