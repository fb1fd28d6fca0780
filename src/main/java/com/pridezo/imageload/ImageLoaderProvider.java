/*
 * Creates one shared ImageLoaderImpl on first use and returns it after that. Both steps are
 * synchronized, so calls that race on first use still get the same loader.
 */
package com.pridezo.imageload;

public class ImageLoaderProvider {
	private static ImageLoaderProvider instance;
	private static ImageLoaderImpl imageLoader;

	public static synchronized ImageLoader getInstance() {
		if(null == instance) instance = new ImageLoaderProvider();
		return instance.getImageLoader();
	}

	private synchronized ImageLoader getImageLoader() {
		if(null == ImageLoaderProvider.imageLoader) ImageLoaderProvider.imageLoader = new ImageLoaderImpl();
		return ImageLoaderProvider.imageLoader;
	}

}
