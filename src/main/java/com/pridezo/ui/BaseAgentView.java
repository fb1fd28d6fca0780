/*
 * Sets up the WebView's settings and user agent once, in the constructor. File requests from a
 * page pass through two steps. First the ChromeClient, linked to this view by setWebChromeClient,
 * calls requestFile, which hands the accept types to the host's FileChooserCallback and stores the
 * page's callback. Later the host calls onFileChooserResult, which answers and clears whichever
 * callback is pending. handleUrl sends links of non-web schemes to other apps and leaves the web
 * ones to the WebView.
 */
package com.pridezo.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

/**
 * The app's WebView: JavaScript and DOM storage on, the product added to the user agent, links of
 * other schemes handed to the apps that handle them, and a file chooser whose choice the host
 * activity makes and returns through {@link #onFileChooserResult(boolean, String)}.
 */
public abstract class BaseAgentView extends WebView {

    public interface FileChooserCallback {
        /** The page asks for a file of the given accept type; the host lets the user choose one. */
        void onFileChosen(String acceptType);
    }

    /** Chrome client whose file chooser requests go to the view's {@link FileChooserCallback}. */
    public static class ChromeClient extends WebChromeClient {
        /**
         * Set only by BaseAgentView.setWebChromeClient; a ChromeClient that was never installed
         * that way refuses every file request.
         */
        private BaseAgentView agentView;

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning false tells the WebView that no chooser is shown, so it does not wait on
            // filePathCallback.
            if (agentView == null || !agentView.requestFile(fileChooserParams.getAcceptTypes())) {
                return false;
            }
            // Stored after requestFile has already answered any earlier pending callback with
            // null, so only the newest request is held.
            agentView.filePathCallback = filePathCallback;
            return true;
        }

        /** The file chooser of API 19-20 (not part of the public API, called by the WebView). */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (agentView == null || !agentView.requestFile(new String[]{acceptType})) {
                // This older entry point has no return value, so a refusal answers null at once to
                // settle the page's request.
                uploadMsg.onReceiveValue(null);
                return;
            }
            agentView.legacyFileCallback = uploadMsg;
        }
    }

    /**
     * Both must be set through enableFileChooser before any file request is accepted.
     */
    private boolean fileChooserEnabled;
    private FileChooserCallback fileChooserCallback;
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> legacyFileCallback;

    public BaseAgentView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // String.valueOf turns a null user agent into the text "null" instead of failing.
        StringBuilder agent = new StringBuilder(String.valueOf(settings.getUserAgentString()));
        // These abstract getters run during construction, before a subclass's own fields are set,
        // so implementations must not depend on them. For example, base "UA", extra "X", id 7 and
        // version "1.2" give "UA X pid/7 ver/1.2".
        if (!TextUtils.isEmpty(getExtraAgentString())) {
            agent.append(' ').append(getExtraAgentString());
        }
        agent.append(" pid/").append(getProductId()).append(" ver/").append(getProductVersion());
        settings.setUserAgentString(agent.toString());
    }

    /** Text added to the user agent. */
    protected abstract String getExtraAgentString();

    protected abstract int getProductId();

    protected abstract String getProductVersion();

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Links the client to the view it is installed on; a client installed earlier keeps its
        // old link.
        if (client instanceof ChromeClient) {
            ((ChromeClient) client).agentView = this;
        }
        super.setWebChromeClient(client);
    }

    /**
     * Opens a link of another scheme than the web's (tel:, a payment app's, intent:) in the app that
     * handles it. Returns true when handled so; false leaves the link to the WebView.
     */
    public boolean handleUrl(String url) {
        // Null or empty URLs are left to the WebView.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A string with no scheme gives null and stays in the WebView, like the web schemes listed
        // next.
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || scheme.equals("http") || scheme.equals("https") || scheme.equals("file")
                || scheme.equals("about") || scheme.equals("javascript") || scheme.equals("data")) {
            return false;
        }
        try {
            // intent: links are parsed into the full intent they describe; any other scheme
            // becomes a VIEW intent on the link.
            Intent intent = url.startsWith("intent:")
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The BROWSABLE category and the cleared component limit the launch to activities that
            // accept browsable links, rather than to a component named inside the link.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            // Starting an activity from a context that is not an activity requires NEW_TASK.
            if (!(getContext() instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            getContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | java.net.URISyntaxException e) {
            return false;
        }
    }

    /**
     * A null callback leaves requests refused even when enabled is true.
     */
    public void enableFileChooser(boolean enabled, FileChooserCallback callback) {
        this.fileChooserEnabled = enabled;
        this.fileChooserCallback = callback;
    }

    private boolean requestFile(String[] acceptTypes) {
        if (!fileChooserEnabled || fileChooserCallback == null) {
            return false;
        }
        // If the page asks again before the host has answered, the earlier callback first receives
        // null, so no page callback is left unanswered.
        cancelPendingChoice();
        fileChooserCallback.onFileChosen(acceptTypes == null ? "" : TextUtils.join(",", acceptTypes));
        return true;
    }

    /** Hands the chosen file (its path) to the page, or tells it that nothing was chosen. */
    public void onFileChooserResult(boolean result, String path) {
        // A false result or an empty path gives null. The path is not checked for existence before
        // it is wrapped.
        Uri uri = result && !TextUtils.isEmpty(path) ? Uri.fromFile(new File(path)) : null;
        if (filePathCallback != null) {
            // A cancel reaches the page as null rather than as an empty array.
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filePathCallback = null;
        }
        if (legacyFileCallback != null) {
            // At most one of the two callbacks is pending at a time, and each is cleared after
            // answering so that it is called only once.
            legacyFileCallback.onReceiveValue(uri);
            legacyFileCallback = null;
        }
    }

    private void cancelPendingChoice() {
        onFileChooserResult(false, null);
    }

    public boolean canNavigateBack() {
        return canGoBack();
    }

    public void navigateBack() {
        goBack();
    }
}
