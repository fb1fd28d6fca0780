package com.pridezo.imageload;

import android.content.Context;

import com.pridezo.ai.g;
import com.pridezo.ai.h;
import com.pridezo.common.StringDecoder;
import com.pridezo.app.PathConfig;

import java.io.File;

public class CacheConfig implements com.pridezo.be.a {
	private static final String TAG = StringDecoder.decode("");
	@Override
	public void a(Context context, g imageManager) {
	}
	@Override
	public void a(Context context, h builder) {
    try {
        File cacheDir = new File(PathConfig.cachePath);
        builder.a(new com.pridezo.aq.d(cacheDir.getParent(), cacheDir.getName(), 150 * 1024 * 1024))
                .a(com.pridezo.am.a.PREFER_RGB_565);
    } catch (Exception e) {
        e.printStackTrace();
    }

	}
}
