/*
 * Receives calls from page JavaScript on a WebView thread, posts them to the main thread, and
 * switches on the action name to one abstract handler per action. Handlers that reply get the
 * page's callback function name as method and answer through invokeCallback. That method builds
 * the call as a script and evaluates it on the main thread. Null or unknown actions are dropped.
 * Only pageLoaded has a default handler, which answers with the list from getSupportedMethods.
 */
package com.pridezo.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * JavaScript bridge of the app's web pages. {@link #attach(WebView)} adds a JavaScript object named
 * {@link #INTERFACE_NAME}; the page calls {@code invoke(action, data, callback)} on it, and each
 * action is handed to its handler on the main thread. {@code callback} names the page's function
 * that receives the answer ({@link #invokeCallback}).
 */
public abstract class BaseWebBridge {
    /**
     * The page reaches the bridge under this name, for example AppBridge.invoke("toast", "hi",
     * null).
     */
    public static final String INTERFACE_NAME = "AppBridge";

    /**
     * The page must send these action names exactly, because the switch in dispatch compares them
     * case-sensitively.
     */
    public static final String ACTION_OPEN_PAGE = "openPage";
    public static final String ACTION_OPEN_URL = "openUrl";
    public static final String ACTION_SET_TITLE = "setTitle";
    public static final String ACTION_DEVICE_INFO = "getDeviceInfo";
    public static final String ACTION_AUTH = "auth";
    public static final String ACTION_EVENT = "event";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_REFRESH_SESSION = "refreshSession";
    public static final String ACTION_TOAST = "toast";
    public static final String ACTION_DIALOG = "dialog";
    public static final String ACTION_SHARE = "share";
    public static final String ACTION_PAGE_LOADED = "pageLoaded";

    /**
     * One handler for all bridges, bound to the main looper, so work posted from any thread runs
     * in order on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The method names this bridge offers the page; sent to the page when it reports it has loaded. */
    protected abstract String[] getSupportedMethods();

    protected abstract void onOpenPage();

    protected abstract void onOpenUrl(String url);

    protected abstract void onSetTitle(String title);

    protected abstract void onGetDeviceInfo(WebView webView, String method);

    protected abstract void onRequestAuth(WebView webView, String method, String data);

    protected abstract void onEvent(String data);

    protected abstract void onLogin(String data, String method, WebView webView);

    protected abstract void onRefreshSession(String data, String method, WebView webView);

    protected abstract void onToast(String info);

    protected abstract void onShowDialog(String content, String method, WebView webView);

    protected abstract void onShare(String content, String method, WebView webView);

    /** The page has loaded: answers its callback function (method) with the supported methods. */
    protected void onPageLoaded(String data, String method, WebView webView) {
        // If getSupportedMethods returns openPage and toast, the page function receives the string
        // ["openPage","toast"].
        invokeCallback(webView, method, new JSONArray(Arrays.asList(getSupportedMethods())).toString());
    }

    public void attach(WebView webView) {
        // Each attach makes a new JsEntry bound to that WebView, so one bridge can serve several
        // views and every reply goes back to the view that asked.
        webView.addJavascriptInterface(new JsEntry(webView), INTERFACE_NAME);
    }

    /** The object the page sees under {@link #INTERFACE_NAME}. */
    public class JsEntry {
        private final WebView webView;

        JsEntry(WebView webView) {
            this.webView = webView;
        }

        /**
         * From API 17 the page can see only methods carrying this annotation.
         */
        @JavascriptInterface
        public void invoke(final String action, final String data, final String callback) {
            // JavaScript calls arrive on a WebView background thread; posting moves handler work
            // to the main thread, where views may be touched.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(webView, action, data, callback);
                }
            });
        }
    }

    /**
     * Reached through invoke's post, so it runs on the main thread.
     */
    void dispatch(WebView webView, String action, String data, String callback) {
        if (action == null) {
            return;
        }
        switch (action) {
            case ACTION_OPEN_PAGE:
                // openPage ignores both its data and its callback.
                onOpenPage();
                break;
            case ACTION_OPEN_URL:
                onOpenUrl(data);
                break;
            case ACTION_SET_TITLE:
                onSetTitle(data);
                break;
            case ACTION_DEVICE_INFO:
                // getDeviceInfo passes only the callback, and the page's data is dropped.
                onGetDeviceInfo(webView, callback);
                break;
            case ACTION_AUTH:
                // Argument order differs between handlers: auth takes (webView, callback, data),
                // while login, refreshSession, dialog and share take (data, callback, webView).
                onRequestAuth(webView, callback, data);
                break;
            case ACTION_EVENT:
                onEvent(data);
                break;
            case ACTION_LOGIN:
                onLogin(data, callback, webView);
                break;
            case ACTION_REFRESH_SESSION:
                onRefreshSession(data, callback, webView);
                break;
            case ACTION_TOAST:
                onToast(data);
                break;
            case ACTION_DIALOG:
                onShowDialog(data, callback, webView);
                break;
            case ACTION_SHARE:
                onShare(data, callback, webView);
                break;
            case ACTION_PAGE_LOADED:
                onPageLoaded(data, callback, webView);
                break;
            default:
                break;
        }
    }

    /** Evaluates the script in the page, on the main thread. */
    protected void runJavascript(final String js, final WebView webView) {
        // Skips a null view or an empty script.
        if (webView == null || TextUtils.isEmpty(js)) {
            return;
        }
        // Posted even when already on the main thread, so the script runs after the current work
        // rather than inline.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The script's result is discarded.
                webView.evaluateJavascript(js, null);
            }
        });
    }

    /** Calls the page's function named method with data as its one string argument. */
    protected void invokeCallback(WebView webView, String method, String data) {
        // An empty or null callback name means the page wants no answer.
        if (TextUtils.isEmpty(method)) {
            return;
        }
        // JSONObject.quote makes an escaped string literal, so data a"b becomes method("a\"b"),
        // and null data is sent as "". The method name goes in as it is, so it must be an
        // expression the page can call.
        runJavascript(method + "(" + JSONObject.quote(data == null ? "" : data) + ")", webView);
    }

    /** Answers a dialog the page asked for: {"result": result, "closed": closed} to its function method. */
    protected void sendDialogResult(Activity activity, final String method, String result, boolean closed,
                                    final WebView webView) {
        final JSONObject answer = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a null result answers {"closed":true}
            // with no result key.
            answer.put("result", result);
            answer.put("closed", closed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // invokeCallback posts once more through mainHandler, so the page's function runs one loop
        // pass after this runnable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invokeCallback(webView, method, answer.toString());
            }
        });
    }
}
