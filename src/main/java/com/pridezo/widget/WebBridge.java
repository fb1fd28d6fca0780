/*
 * Answers requests from a web page through the hooks of BaseWebBridge. Replies go back either
 * through invokeCallback with the method name the page gave or as a built script run in the
 * WebView. Account data comes from DeviceIdentity and DeviceInfo, and the same auth JSON from
 * buildParams answers both auth requests and successful logins. Dialogs and share sheets use the
 * Activity held by LocalFloatViewManager, and title changes go to the TitleListener given at
 * construction.
 */
package com.pridezo.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.pridezo.R;
import com.pridezo.account.LoginManager;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.account.LoginCallback;
import com.pridezo.account.UserInfo;
import com.pridezo.config.BuildInfo;
import com.pridezo.device.AppContext;
import com.pridezo.device.AuthDataBuilder;
import com.pridezo.device.ToastUtils2;
import com.pridezo.net.DeviceInfo;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.log.Logger;
import com.pridezo.proto.DeviceType;
import com.pridezo.share.feedback.ShareResultHandler;
import com.pridezo.router.ContentRouter;
import com.pridezo.share2.ShareDialog;
import com.pridezo.share2.ShareParams;
import com.pridezo.codec.StringDecoder;
import com.pridezo.ui.BaseWebBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBridge extends BaseWebBridge {
	private static final String logTag = StringDecoder.decode("");

	public interface TitleListener {
		void notifyWebviewSetTitle(String title);
	}


	/**
	 * May be null, in which case onSetTitle only logs.
	 */
	private TitleListener titleListener;
	/**
	 * Extra value placed in the device-info script; null is sent as an empty string.
	 */
	private String extraData;

	public WebBridge(TitleListener titleListener, String extraData) {
		this.titleListener = titleListener;
		this.extraData = extraData;
	}

	@Override
	protected String[] getSupportedMethods() {
		return new String[]{
				StringDecoder.decode(""),
				StringDecoder.decode(""),

				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode("")
		};
	}

	@Override
	protected void onOpenPage() {
		ContentRouter.build(StringDecoder.decode("")).navigate(AppContext.getContext());
	}

	@Override
	protected void onOpenUrl(String url) {

	}

	@Override
	protected void onSetTitle(String title) {
		Logger.log(StringDecoder.decode(""),
				StringDecoder.decode("") + System.currentTimeMillis());
		if (titleListener != null) {
			titleListener.notifyWebviewSetTitle(title);
		}
	}

	// 传给前端JSON的详细结构
	protected String buildParams() {
		// Builds the auth string from the current user id (made a string), token, app id, platform
		// number and channel id, then stores it under one key of a JSON object. If the put fails,
		// the error is printed and the empty object is returned as a string.
		String authData = AuthDataBuilder.build("" + DeviceIdentity.getUserInfo().getUserId(),
				DeviceIdentity.getUserInfo().getToken(), DeviceInfo.appId,
				DeviceInfo.get().getPlatform().getNumber(), DeviceInfo.channelId, false);
		JSONObject params = new JSONObject();
		try {
			params.put(StringDecoder.decode(""),
					authData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params.toString();
	}

	@Override
	protected void onGetDeviceInfo(WebView webView, String method) {
		UserInfo userInfo = DeviceIdentity.getUserInfo();
		DeviceType.Info deviceInfo = DeviceInfo.get();
		// Fills a decoded script template with the method name, one decoded constant, and then the
		// user and device fields in a fixed order; the template's placeholders must follow that
		// order. Numbers are turned into strings by appending "".
		String JS = String.format(
				StringDecoder.decode(""), method,
				StringDecoder.decode(""),
				userInfo.getToken(),
				deviceInfo.getModel(),
				userInfo.getUserId() + "",
				deviceInfo.getPlatform().getNumber() + "",
				deviceInfo.getOsVersion(),
				deviceInfo.getNetwork() + "",
				(extraData == null ? "" : extraData),
				BuildInfo.sdkVersion + "",
				userInfo.getNickname(),
				userInfo.getUserType() + "",
				userInfo.getAvatarUrl());
		runJavascript(JS, webView);
	}

	@Override
	protected void onRequestAuth(WebView webView, String method, String data) {
		// Answers the method the page named with fresh auth JSON.
		invokeCallback(webView, method, buildParams());
	}

	@Override
	protected void onEvent(String data) {
		try {
			// Malformed JSON or a missing type key throws a JSONException, which is printed and
			// dropped; a type that parses is only logged.
			JSONObject params = new JSONObject(data);
			int type = params.getInt(StringDecoder.decode(""));

			Logger.log(logTag, StringDecoder.decode("") + type);
			switch (type) {
				default:
					break;
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	@Override
	protected void onLogin(final String data, final String method,
					 final WebView webView) {
		LoginManager.getInstance().login(AppContext.getContext(), new LoginCallback() {

			@Override
			public void onResult(int state) {
				Logger.log(StringDecoder.decode(""),
						StringDecoder.decode("") + state);

				// Only state 0 sends the auth JSON back to the page's method. Any other state is
				// logged and the page gets no callback.
				if (state == 0) {
					invokeCallback(webView, method, buildParams());
				}
			}
		});
	}

	@Override
	protected void onRefreshSession(String data, String method, WebView webView) {
		// Preferences are reloaded first, and then the page's data is echoed unchanged to method.
		com.pridezo.account.Preferences.getInstance().reload();
		invokeCallback(webView, method, data);
	}

	@Override
	protected void onToast(String info) {
		// Null or empty text shows no toast.
		if (!TextUtils.isEmpty(info)) {
			ToastUtils2.show(info);
		}
	}

	@Override
	protected void onShowDialog(String content, final String method, final WebView webView) {
		try {
			JSONObject json = new JSONObject(content);
			String title = json.getString(
					StringDecoder.decode(""));
			String msg = json.getString(StringDecoder.decode(""));

			final Activity activity;
			// Takes the Activity from the floating-view manager's reference. If the reference or
			// its target is gone, no dialog is shown and the page gets no answer.
			if (LocalFloatViewManager.getInstance().getActivityRef() != null
					&& LocalFloatViewManager.getInstance().getActivityRef()
					.get() != null) {
				activity = (Activity) LocalFloatViewManager.getInstance()
						.getActivityRef().get();
			} else {
				activity = null;
			}
			if (activity != null) {
				FloatViewConfigs.DialogConfig dialogConfig = new FloatViewConfigs.DialogConfig();
				dialogConfig.title = title;
				dialogConfig.showContent = false;
				// The negative button carries the common_ok label and reports true through
				// sendDialogResult; the positive button carries common_cancel and reports false.
				dialogConfig.negativeText = activity
						.getString(R.string.common_ok);
				dialogConfig.positiveText = activity
						.getString(R.string.common_cancel);
				dialogConfig.content = msg;

				dialogConfig.positiveListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendDialogResult(activity, method, StringDecoder.decode(""),
								false, webView);
					}
				};
				dialogConfig.negativeListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendDialogResult(activity, method, StringDecoder.decode(""),
								true, webView);
					}
				};
				LocalFloatViewManager.getInstance().addViewWithConfig(
						100001, dialogConfig);
				LocalFloatViewManager.getInstance().getActivityRef().get();
			}
		} catch (Exception e) {
			// Missing keys, malformed JSON or a failed Activity cast all end here and are logged.
			Logger.logError(logTag, e);
		}
	}

	@Override
	protected void onShare(String content, String method,
			WebView webView) {

		try {
			// All four keys are required; a missing one throws before any dialog is built, and the
			// error is printed.
			JSONObject json = new JSONObject(content);
			String title = json.getString(StringDecoder.decode(""));
			String text = json.getString(StringDecoder.decode(""));
			String url = json.getString(StringDecoder.decode(""));
			String image = json.getString(StringDecoder.decode(""));

			Logger.log(logTag, StringDecoder.decode("") + title);
			Logger.log(logTag, StringDecoder.decode("") + text);
			Logger.log(logTag, StringDecoder.decode("") + url);
			Logger.log(logTag, StringDecoder.decode("") + image);

			final android.support.design.widget.BottomSheetDialog shareDialog;

			// ShareParams receives title, url, image, text and null in that order, which differs
			// from the order in which the keys are read.
			ShareParams param = new ShareParams(title, url, image, text, null);
			param.setListener(ShareResultHandler
					.createListener(param));
			// The share sheet is built on the Activity held by LocalFloatViewManager and shown at
			// once.
			shareDialog = ShareDialog.createDialog(
					(Activity) LocalFloatViewManager.getInstance().getActivityRef().get(), param);

			shareDialog.show();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

}
