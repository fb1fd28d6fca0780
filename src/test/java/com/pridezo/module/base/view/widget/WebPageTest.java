/*
 * Drives SimpleWebViewActivity, its CommonWebView and the float web page on a ShadowWebView. The
 * shadow fetches nothing, so the test plays the browser itself: it calls the WebViewClient and
 * WebChromeClient callbacks and reads back the loaded URLs and evaluated JavaScript. Pages are
 * named relative to the backend root. Bridge calls go through the BaseWebBridge.JsEntry registered
 * under INTERFACE_NAME. The page's direct calls go through the CommonWebView, which is also
 * registered as a JavaScript interface. tearDown destroys the activity and clears login and
 * identity, so every test starts logged out.
 */
package com.pridezo.module.base.view.widget;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.module.float_view.view.CommonDialog;
import com.pridezo.module.float_view.view.FloatWebView;
import com.pridezo.request.NetHelper;
import com.pridezo.testing.BackendTest;
import com.pridezo.ui.BaseWebBridge;
import com.pridezo.widget.SimpleWebViewActivity;

import com.pridezo.event.ListEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web screen, its JavaScript bridge and the float web page, against pages of the stand-in. */
public class WebPageTest extends BackendTest {
    /**
     * Kept so that tearDown can take the activity through pause, stop and destroy.
     */
    private ActivityController<SimpleWebViewActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        DeviceIdentity.clearLogin();
        DeviceIdentity.clear();
    }

    private SimpleWebViewActivity open(String page) {
        // The page name goes in as an extra, and the activity loads it under the backend root, as
        // the first test's URL assertion shows.
        controller = Robolectric.buildActivity(SimpleWebViewActivity.class, new Intent().putExtra("", page)).setup();
        return controller.get();
    }

    @Test
    public void webScreenLoadsPageOfStandIn() throws Exception {
        SimpleWebViewActivity activity = open("user_agreement.html");
        CommonWebView page = activity.findViewById(R.id.view_web);
        ShadowWebView web = shadowOf(page.webView);
        assertEquals(backend.getRoot() + "user_agreement.html", web.getLastLoadedUrl());
        // title and URL share the hidden extra key, so the title bar first shows the address
        TextView title = activity.findViewById(R.id.mid_title);
        assertEquals("user_agreement.html", title.getText().toString());
        // Until the page finishes, the state view is shown and the web view is not attached to any
        // parent.
        assertEquals(View.VISIBLE, page.stateView.getRootView().getVisibility());
        assertNull(page.webView.getParent());

        WebChromeClient chrome = web.getWebChromeClient();
        // Progress 40 shows on the bar, and progress 100 hides the bar.
        chrome.onProgressChanged(page.webView, 40);
        ProgressBar progress = page.findViewById(R.id.progress_bar);
        assertEquals(40, progress.getProgress());
        chrome.onProgressChanged(page.webView, 100);
        assertEquals(View.GONE, progress.getVisibility());
        // the shadow web view fetches nothing: hand it the title of the page the stand-in serves
        String html = new Scanner(new URL(web.getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        String pageTitle = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        web.getWebViewClient().onPageFinished(page.webView, web.getLastLoadedUrl());
        chrome.onReceivedTitle(page.webView, pageTitle);
        assertEquals("User agreement", title.getText().toString());
        assertNotNull(page.webView.getParent());

        // back walks the page history first, then leaves the screen
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webScreenErrorRetryFileChoiceAndLoginReload() throws Exception {
        SimpleWebViewActivity activity = open("faq.html");
        CommonWebView page = activity.findViewById(R.id.view_web);
        ShadowWebView web = shadowOf(page.webView);
        // the error's address prefix is hidden (""), so every failure shows the page's WeChat tip
        web.getWebViewClient().onReceivedError(page.webView, -2, "net::ERR_FAILED", web.getLastLoadedUrl());
        web.getWebViewClient().onPageFinished(page.webView, web.getLastLoadedUrl());
        assertNull(page.webView.getParent());
        assertEquals(2, page.stateView.getStatus());
        TextView noData = page.stateView.getRootView().findViewById(R.id.text_no_data);
        assertEquals(activity.getString(R.string.webview_no_wx_tips), noData.getText().toString());

        // clickText finds the refresh item by its text. The click sets status 1 and reloads
        // faq.html, and the next finish attaches the web view.
        assertTrue(clickText(activity.findViewById(R.id.title_bar), activity.getString(R.string.common_refresh)));
        assertEquals(1, page.stateView.getStatus());
        assertEquals(backend.getRoot() + "faq.html", web.getLastLoadedUrl());
        web.getWebViewClient().onPageFinished(page.webView, web.getLastLoadedUrl());
        assertNotNull(page.webView.getParent());

        // the page asks for a file: the picker's result reaches the page
        final AtomicReference<Uri[]> chosen = new AtomicReference<>();
        // onShowFileChooser returning true means the activity kept the page's callback. The picker
        // is started for result with request code 1, and receiveResult hands the chosen URI back
        // through that callback.
        assertTrue(web.getWebChromeClient().onShowFileChooser(page.webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen.set(value);
            }
        }, new FileParams()));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);
        Uri file = Uri.parse("file:///sdcard/avatar.png");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen.get()[0]);

        // after the page sent the user to log in, logging in reloads it
        ((CommonWebView) web.getJavascriptInterface("")).jumpToLogin();
        logIn();
        assertNull(page.webView.getParent());
        assertEquals(1, page.stateView.getStatus());
    }

    @Test
    public void bridgeCallsAreAnswered() throws Exception {
        logIn();
        String token = DeviceIdentity.getUserInfo().getToken();
        assertFalse(token.isEmpty());
        SimpleWebViewActivity activity = open("faq.html");
        CommonWebView page = activity.findViewById(R.id.view_web);
        ShadowWebView web = shadowOf(page.webView);
        BaseWebBridge.JsEntry bridge = (BaseWebBridge.JsEntry) web.getJavascriptInterface(BaseWebBridge.INTERFACE_NAME);

        // invoke takes an action, its arguments and the name of the page function to answer. The
        // answer is posted, so the looper runs before the evaluated JavaScript is read, and it
        // must call that function with the user's token.
        bridge.invoke("auth", "", "onAuth");
        ShadowLooper.idleMainLooper();
        assertTrue(web.getLastEvaluatedJavascript().startsWith("onAuth("));
        assertTrue(web.getLastEvaluatedJavascript().contains(token));
        bridge.invoke("login", "", "onLogin");
        ShadowLooper.idleMainLooper();
        assertTrue(web.getLastEvaluatedJavascript().startsWith("onLogin("));
        assertTrue(web.getLastEvaluatedJavascript().contains(token));

        // With an empty function name the toast action shows the text and the check needs no
        // JavaScript answer.
        bridge.invoke("toast", "Saved", "");
        ShadowLooper.idleMainLooper();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        // a dialog the page asks for: its answer goes to the page's function
        bridge.invoke("dialog", "{\"\":\"Delete?\"}", "onDialog");
        ShadowLooper.idleMainLooper();
        CommonDialog dialog = (CommonDialog) LocalFloatViewManager.getInstance().getTopFloatView();
        assertEquals("Delete?", ((TextView) dialog.findViewById(R.id.common_dialog_title)).getText().toString());
        dialog.findViewById(R.id.common_dialog_btn_pos).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(web.getLastEvaluatedJavascript().startsWith("onDialog("));
        assertTrue(web.getLastEvaluatedJavascript().contains("true"));
        // its cancel button answers otherwise than OK
        bridge.invoke("dialog", "{\"\":\"Delete?\"}", "onDialog");
        ShadowLooper.idleMainLooper();
        ((CommonDialog) LocalFloatViewManager.getInstance().getTopFloatView()).findViewById(R.id.common_dialog_btn_neg).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(web.getLastEvaluatedJavascript().contains("false"));

        // with no activity tracked there is nothing to show the share sheet on: the call is dropped
        LocalFloatViewManager.getInstance().setActivity(null);
        bridge.invoke("share", "{\"\":\"http://127.0.0.1/share.html\"}", "");
        ShadowLooper.idleMainLooper();
        LocalFloatViewManager.getInstance().setActivity(activity);
        bridge.invoke("share", "{\"\":\"http://127.0.0.1/share.html\"}", "");
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // the page's own calls on the web view
        CommonWebView js = (CommonWebView) web.getJavascriptInterface("");
        // onCopyText puts the text on the system clipboard as the primary clip's first item.
        js.onCopyText("code 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        js.showToast("Paid");
        assertEquals("Paid", ShadowToast.getTextOfLatestToast());
        // a payment done in the page: the script lists are told, two seconds later
        ListEvents events = new ListEvents();
        EventBus.getDefault().register(events);
        try {
            // onPayFinish posts its ListEvent after a two-second delay: none after one second, one
            // after two.
            js.onPayFinish();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(0, events.count);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(1, events.count);
            // State 1 posts an event at once and leaves the screen open. State 2 also posts one
            // and finishes the activity, which is checked after unregistering.
            js.onNotifyScriptState(1);
            assertEquals(2, events.count);
            assertFalse(activity.isFinishing());
            js.onNotifyScriptState(2);
            assertEquals(3, events.count);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void floatWebPageLoadsAndCloses() throws Exception {
        SimpleWebViewActivity activity = open("faq.html");
        // The float page is opened through the current manager with tag 100003. Its relative URL
        // is loaded under the backend root.
        FloatViewController.getInstance().getCurrentManager().addViewWithConfig(100003,
                new FloatViewConfigs.TipConfig().setUrl("guide.html").setText("Guide"));
        ShadowLooper.idleMainLooper();
        FloatWebView floatPage = (FloatWebView) LocalFloatViewManager.getInstance().getTopFloatView();
        CommonWebView page = floatPage.findViewById(R.id.view_web);
        assertEquals(backend.getRoot() + "guide.html", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("Guide", ((TextView) floatPage.findViewById(R.id.mid_title)).getText().toString());
        ((CommonWebView) shadowOf(page.webView).getJavascriptInterface("")).onClose();
        ShadowLooper.idleMainLooper();
        assertFalse(LocalFloatViewManager.getInstance().containsTag(100003));
        assertTrue(shadowOf(page.webView).wasDestroyCalled());
        assertFalse(activity.isFinishing());
    }

    public static class ListEvents {
        int count;

        @Subscribe
        public void onList(ListEvent event) {
            count++;
        }
    }

    /** Logs the seeded user in through the app's login requests. */
    static void logIn() throws Exception {
        // With a null callback, login completion is detected by polling DeviceIdentity.isLoggedIn.
        NetHelper.fetchToken("pzuser01", "secret123", null);
        waitFor(DeviceIdentity::isLoggedIn);
    }

    /**
     * Searches depth first and clicks the first TextView whose text matches exactly. It returns
     * performClick's result, or false when nothing matches.
     */
    private static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fixed chooser parameters (open mode, images, no capture) let onShowFileChooser run without a
     * real chooser behind it.
     */
    private static class FileParams extends WebChromeClient.FileChooserParams {
        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[]{"image/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return null;
        }
    }
}
