package com.pridezo.imageload;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.pridezo.ai.g;
import com.pridezo.ai.j;
import com.pridezo.bg.f;
import com.pridezo.bi.k;
import com.pridezo.common.StringDecoder;
import com.pridezo.log.Logger;
import com.pridezo.device.AppContext;

public class ImageLoaderImpl implements ImageLoader {
	private static final String TAG = StringDecoder.decode("");

	private void loadImageInternal(final View widget, final String url, int errorResourceId, int placeholderResourceId,
			boolean crossFade, final BitmapCallback callback) {

		if(widget.getContext() instanceof Activity && ((Activity) widget.getContext()).isDestroyed()) return;

		j requestBuilder = g.b(widget.getContext());

		if(widget instanceof ImageView) {
			ImageView imageView = (ImageView) widget;

			com.pridezo.ai.a builder = requestBuilder.a(url).h().a(android.R.anim.fade_in);

			if(crossFade) {
                builder.a();
			}

			if(placeholderResourceId > 0) {
				builder.b(widget.getResources().getDrawable(placeholderResourceId));
				if(errorResourceId > 0) builder.a(widget.getResources().getDrawable(errorResourceId));
			} else {
				if(errorResourceId > 0) {
					builder.b(widget.getResources().getDrawable(errorResourceId)).a(
							widget.getResources().getDrawable(errorResourceId));
				}
			}
			if(null != callback) {
				builder.a(new f() {

					public boolean a(Bitmap resource, String model, com.pridezo.bi.j target,
							boolean isFromMemoryCache, boolean isFirstResource) {
						callback.onBitmapLoaded(resource);
                        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
						return false;
					}

					@Override
					public boolean a(Exception e, Object model, com.pridezo.bi.j target, boolean isFirstResource) {
						return a(e, (String) model, target, isFirstResource);
					}

					public boolean a(Exception e, String model, com.pridezo.bi.j target, boolean isFirstResource) {
						callback.onBitmapLoaded(null);
						return false;
					}

					@Override
					public boolean a(Object resource, Object model, com.pridezo.bi.j target,
							boolean isFromMemoryCache, boolean isFirstResource) {
						return a((Bitmap) resource, (String) model, target, isFromMemoryCache, isFirstResource);
					}
				});
				builder.a(com.pridezo.ao.b.ALL).a(
						new k(imageView) {

							// The bitmap is handed to the callback; nothing is shown here.
							public void a(Bitmap resource, com.pridezo.bh.c transition) {
							}

							@Override
							public void a(Object resource, com.pridezo.bh.c transition) {
								a((Bitmap) resource, transition);
							}
						});
			} else {
				builder.a(com.pridezo.ao.b.ALL).a(imageView);
			}
		} else {
			com.pridezo.ai.a builder = requestBuilder.a(url).h().a(android.R.anim.fade_in);

			if(placeholderResourceId > 0) {
				builder.b(widget.getResources().getDrawable(placeholderResourceId));
				if(errorResourceId > 0) builder.a(widget.getResources().getDrawable(errorResourceId));
			} else {
				if(errorResourceId > 0) {
					builder.b(widget.getResources().getDrawable(errorResourceId)).a(
							widget.getResources().getDrawable(errorResourceId));
				}
			}
			if(null != callback) {
				builder.a(new f() {

					public boolean a(Bitmap resource, String model, com.pridezo.bi.j target,
							boolean isFromMemoryCache, boolean isFirstResource) {
                        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
						callback.onBitmapLoaded(resource);
						return false;
					}

					@Override
					public boolean a(Exception e, Object model, com.pridezo.bi.j target, boolean isFirstResource) {
						return a(e, (String) model, target, isFirstResource);
					}

					public boolean a(Exception e, String model, com.pridezo.bi.j target, boolean isFirstResource) {
						callback.onBitmapLoaded(null);
						return false;
					}

					@Override
					public boolean a(Object resource, Object model, com.pridezo.bi.j target,
							boolean isFromMemoryCache, boolean isFirstResource) {
						return a((Bitmap) resource, (String) model, target, isFromMemoryCache, isFirstResource);
					}
				});
			}
			builder.a(com.pridezo.ao.b.ALL).a(
					new k(widget) {

						public void a(Bitmap resource, com.pridezo.bh.c transition) {
							if(null == callback) {
								widget.setBackgroundDrawable(new BitmapDrawable(resource));
							}
						}

						@Override
						public void a(Object resource, com.pridezo.bh.c transition) {
							a((Bitmap) resource, transition);
						}
					});
		}
	}

	private void loadImageSized(View widget, String url, int placeholderResourceId, boolean crossFade, final BitmapCallback callback) {
		loadImageInternal(widget, url, placeholderResourceId, placeholderResourceId, crossFade, callback);
	}

	@Override
	public void load(View widget, String url) {
		load(widget, url, 0);
	}

	@Override
	public void load(View widget, String url, int errorResource) {
		load(widget, url, errorResource, null);
	}

	public void load(View widget, String url, int defaultResource, BitmapCallback callback) {
		loadImageSized(widget, url, defaultResource, true, callback);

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
		new Thread() {
			@Override
			public void run() {
				try {
					Bitmap bitmap = (Bitmap) g.b(AppContext.getApplicationContext()).a(url)
							.h().c(Integer.MAX_VALUE, Integer.MAX_VALUE).get();
					callback.onBitmapLoaded(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();

	}

}
