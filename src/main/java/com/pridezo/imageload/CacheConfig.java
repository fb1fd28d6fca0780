/*
 * Glide module that puts Glide's disk cache in the directory named by PathConfig.cachePath and
 * makes Glide decode images as RGB_565; it registers no extra components.
 */
package com.pridezo.imageload;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.pridezo.codec.StringDecoder;
import com.pridezo.app.PathConfig;

import java.io.File;

public class CacheConfig implements com.bumptech.glide.module.GlideModule {
	private static final String TAG = StringDecoder.decode("");
	@Override
	public void registerComponents(Context context, Glide imageManager) {
	}
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
    try {
        File cacheDir = new File(PathConfig.cachePath);
        // DiskLruCacheFactory takes the parent folder and the folder name separately. The size
        // limit is 150 * 1024 * 1024 = 157,286,400 bytes.
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.DiskLruCacheFactory(cacheDir.getParent(), cacheDir.getName(), 150 * 1024 * 1024))
                .setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565);
    } catch (Exception e) {
        // Any exception is only printed, so Glide setup goes on without these options.
        e.printStackTrace();
    }

	}
}
