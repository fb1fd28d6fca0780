/*
 * Implements ImageLoader with Glide. The load overloads pass through load(widget, url, res,
 * callback) to loadImageWithDefault, which uses one resource as both placeholder and error and
 * turns transformation off. loadImageInternal builds a fade-in bitmap request that caches all
 * variants on disk. Without a callback, an ImageView shows the bitmap through Glide's own target
 * and any other view gets it as its background. With a callback, a request listener hands the
 * callback the bitmap or null, and the target ignores the bitmap. fetchBitmap uses no view: it
 * blocks on its own thread for the bitmap.
 */
package com.pridezo.imageload;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ViewTarget;
import com.pridezo.codec.StringDecoder;
import com.pridezo.log.Logger;
import com.pridezo.device.AppContext;

public class ImageLoaderImpl implements ImageLoader {
	private static final String TAG = StringDecoder.decode("");

	/**
	 * A resource id counts as set only when it is greater than zero, so 0 means none.
	 */
	private void loadImageInternal(final View widget, final String url, int errorResourceId, int placeholderResourceId,
			boolean dontTransform, final BitmapCallback callback) {

		// Skips the request when the view's Activity is destroyed, because Glide.with rejects
		// destroyed activities.
		if(widget.getContext() instanceof Activity && ((Activity) widget.getContext()).isDestroyed()) return;

		RequestManager requestManager = Glide.with(widget.getContext());

		if(widget instanceof ImageView) {
			ImageView imageView = (ImageView) widget;

			com.bumptech.glide.BitmapRequestBuilder builder = requestManager.load(url).asBitmap().animate(android.R.anim.fade_in);

			// dontTransform stops Glide from applying a transformation from the ImageView's scale
			// type. Every public load path passes true.
			if(dontTransform) {
                builder.dontTransform();
			}

			// With a placeholder, the error drawable stays separate. Without one, a positive error
			// id serves as both. Since loadImageWithDefault passes the same id twice, a nonzero id
			// always takes the first branch, and load(view, url, 0) sets neither.
			if(placeholderResourceId > 0) {
				builder.placeholder(widget.getResources().getDrawable(placeholderResourceId));
				if(errorResourceId > 0) builder.error(widget.getResources().getDrawable(errorResourceId));
			} else {
				if(errorResourceId > 0) {
					builder.placeholder(widget.getResources().getDrawable(errorResourceId)).error(
							widget.getResources().getDrawable(errorResourceId));
				}
			}
			if(null != callback) {
				// The listener returns false, so Glide still goes on to call the target after the
				// callback has the bitmap.
				builder.listener(new RequestListener() {

					public boolean onResourceReady(Bitmap resource, String model, com.bumptech.glide.request.target.Target target,
							boolean isFromMemoryCache, boolean isFirstResource) {
						callback.onBitmapLoaded(resource);
                        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
						return false;
					}

					// Glide calls the Object overloads, and they cast and forward to the typed
					// versions.
					@Override
					public boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
						return onException(e, (String) model, target, isFirstResource);
					}

					public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
						// A failed load reports null to the callback.
						callback.onBitmapLoaded(null);
						return false;
					}

					@Override
					public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target,
							boolean isFromMemoryCache, boolean isFirstResource) {
						return onResourceReady((Bitmap) resource, (String) model, target, isFromMemoryCache, isFirstResource);
					}
				});
				// This anonymous ViewTarget takes the place of Glide's ImageView target, so the
				// ImageView is not updated here. Binding to the view still lets a newer load into
				// the same view cancel this one.
				builder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(
						new ViewTarget(imageView) {

							// The bitmap is handed to the callback; nothing is shown here.
							public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
							}

							@Override
							public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
								onResourceReady((Bitmap) resource, transition);
							}
						});
			} else {
				// Without a callback, Glide's ImageView target shows the placeholder, the error
				// drawable or the bitmap.
				builder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(imageView);
			}
		} else {
			// dontTransform is not applied for views that are not ImageViews.
			com.bumptech.glide.BitmapRequestBuilder builder = requestManager.load(url).asBitmap().animate(android.R.anim.fade_in);

			if(placeholderResourceId > 0) {
				builder.placeholder(widget.getResources().getDrawable(placeholderResourceId));
				if(errorResourceId > 0) builder.error(widget.getResources().getDrawable(errorResourceId));
			} else {
				if(errorResourceId > 0) {
					builder.placeholder(widget.getResources().getDrawable(errorResourceId)).error(
							widget.getResources().getDrawable(errorResourceId));
				}
			}
			// This is the same listener as in the ImageView branch, except that it logs before
			// calling the callback.
			if(null != callback) {
				builder.listener(new RequestListener() {

					public boolean onResourceReady(Bitmap resource, String model, com.bumptech.glide.request.target.Target target,
							boolean isFromMemoryCache, boolean isFirstResource) {
                        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
						callback.onBitmapLoaded(resource);
						return false;
					}

					@Override
					public boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
						return onException(e, (String) model, target, isFirstResource);
					}

					public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
						callback.onBitmapLoaded(null);
						return false;
					}

					@Override
					public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target,
							boolean isFromMemoryCache, boolean isFirstResource) {
						return onResourceReady((Bitmap) resource, (String) model, target, isFromMemoryCache, isFirstResource);
					}
				});
			}
			// Unlike the ImageView branch, this custom target is used whether or not a callback is
			// given.
			builder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(
					new ViewTarget(widget) {

						public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
							// The bitmap becomes the view's background only when no callback takes
							// it.
							if(null == callback) {
								widget.setBackgroundDrawable(new BitmapDrawable(resource));
							}
						}

						@Override
						public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
							onResourceReady((Bitmap) resource, transition);
						}
					});
		}
	}

	/**
	 * One resource id serves as both the error drawable and the placeholder.
	 */
	private void loadImageWithDefault(View widget, String url, int placeholderResourceId, boolean dontTransform, final BitmapCallback callback) {
		loadImageInternal(widget, url, placeholderResourceId, placeholderResourceId, dontTransform, callback);
	}

	@Override
	public void load(View widget, String url) {
		load(widget, url, 0);
	}

	@Override
	public void load(View widget, String url, int errorResource) {
		load(widget, url, errorResource, null);
	}

	/**
	 * Not part of ImageLoader. The other overloads delegate here, and defaultResource 0 means no
	 * default drawable.
	 */
	public void load(View widget, String url, int defaultResource, BitmapCallback callback) {
		loadImageWithDefault(widget, url, defaultResource, true, callback);

	}

	@Override
	public void load(View widget, String url, BitmapCallback callback) {
		load(widget, url, 0, callback);
	}

	/**
	 * Only used for getting bitmap, not display bitmap, be careful.
	 */
	@Override
	public void fetchBitmap(final String url, final BitmapCallback callback) {
		// A new thread is needed because get() blocks until the load ends. The callback therefore
		// runs on that thread, not on the UI thread.
		new Thread() {
			@Override
			public void run() {
				try {
					// The largest int is the size bound on both sides, so the request is not sized
					// to fit any view.
					Bitmap bitmap = Glide.with(AppContext.getContext()).load(url)
							.asBitmap().into(Integer.MAX_VALUE, Integer.MAX_VALUE).get();
					callback.onBitmapLoaded(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
					callback.onBitmapLoaded(null);
				}

			}
		}.start();

	}

}
