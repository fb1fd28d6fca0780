/*
 * An image view that hands the loading of a URL to the shared ImageLoaderProvider and remembers
 * the last URL it was asked to show.
 */
package com.pridezo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.pridezo.imageload.BitmapCallback;
import com.pridezo.imageload.ImageLoaderProvider;
import com.pridezo.ui.ImageViewBase;

public class UrlImageView extends ImageViewBase {
    private String url;

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadImage(String url, int defRes) {
        // Shows the defRes drawable at once, so the view has an image while the loader works;
        // defRes is also passed on to the loader.
        this.setImageDrawable(getResources().getDrawable(defRes));
        ImageLoaderProvider.getInstance().load(this, url, defRes);
        this.url = url;
    }

    public void loadImage(String url, BitmapCallback callback) {
        ImageLoaderProvider.getInstance().load(this, url, callback);
        this.url = url;
    }

    /**
     * Returns null until a load method has run; because url is stored after each request, it
     * always holds the latest one.
     */
    public String getUrl() {
        return url;
    }

    public void setImage(String url) {
        ImageLoaderProvider.getInstance().load(this, url);
        this.url = url;
    }
}
