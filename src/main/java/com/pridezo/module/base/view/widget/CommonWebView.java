/*
 * Hosts an AppAgent web view inside an inflated layout, lets a ContentSwitcher swap it for
 * loading, no-data and no-network screens, and relays page events to one WebEventListener. The web
 * and chrome clients share flags with the rest of the class: loadFailed keeps the state screen up
 * after an error, titleReceived stops the web view's own title from overriding one sent by the
 * bridge, and needReload makes login changes reload the page. Page script calls the
 * @JavascriptInterface methods to close, copy text, toast, log in or report payments. Hosts call
 * setUrl, then refreshPage to load, forward onResume and onPause, and end with onDestroy.
 */
package com.pridezo.module.base.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pridezo.R;
import com.pridezo.event.ListEvent;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.codec.StringDecoder;
import com.pridezo.floatclient.BinderContentProvider;
import com.pridezo.router.ContentRouter;
import com.pridezo.account.LoginManager;
import com.pridezo.account.LoginStateListener;
import com.pridezo.account.Preferences;
import com.pridezo.device.AppContext;
import com.pridezo.device.ClipboardHelper;
import com.pridezo.log.Logger;
import com.pridezo.ui.BaseAgentView;
import com.pridezo.app.ActivityHolder;
import org.greenrobot.eventbus.EventBus;
import com.pridezo.widget.AppAgent;
import com.pridezo.widget.WebBridge;

public class CommonWebView extends FrameLayout implements WebBridge.TitleListener {
    /**
     * Tag for the Logger calls made by the payment callbacks.
     */
    private static final String logTag
            = StringDecoder.decode("");
    /**
     * Kept so tryGoBack can call its onHideCustomView to leave full screen.
     */
    private WebChromeClient chromeClient;
    @BindView(R.id.progress_bar)
    protected ProgressBar mProgressBar;
    @BindView(R.id.root)
    protected LinearLayout mRoot;
    /**
     * Resolved address from setUrl; refreshPage reloads this one, not currentUrl.
     */
    protected String url = "";
    /**
     * Last finished page address; onPageFinished updates it except for one fixed address that it
     * skips.
     */
    protected String currentUrl = "";
    protected ContentSwitcher stateView;
    protected AppAgent webView;
    Unbinder unbinder;
    /**
     * 拉起html全屏视图的view
     */
    public View mFullScreenView;
    /**
     * Set by onReceivedError, cleared by refreshPage and tryGoBack; while true, onPageFinished
     * leaves the state screen in place.
     */
    private boolean loadFailed = false;
    /**
     * Set by notifyWebviewSetTitle and cleared on each overridden URL load; while false,
     * onPageFinished reports the web view's own title.
     */
    protected boolean titleReceived = false;
    /**
     * Only onReceivedError sets this false and nothing here sets it back, so afterwards each
     * onPageFinished also reports a fixed title.
     */
    private boolean pageLoadOk = true;
    private WebEventListener eventListener;
    /**
     * Set once the bridge reports a loaded page or jumpToLogin runs; from then on every login
     * state change calls refreshPage.
     */
    private boolean needReload = false;

    /**
     * Registered in initView and removed in onDestroy; the event value is ignored.
     */
    private LoginStateListener loginStateListener = new LoginStateListener() {
        @Override
        public void onLoginStateChanged(int event) {
            if (needReload) {
                refreshPage();
            }
        }
    };

    public CommonWebView(Context context) {
        super(context);
        initView();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflation must come before ButterKnife.bind, which needs progress_bar and root in the
     * layout, and mRoot must be bound before the web view is added to it.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_web, this, true);
        LoginManager.getInstance().addListener(loginStateListener);
        unbinder = ButterKnife.bind(this, this);

        //webView add to ROOT
        if (ActivityHolder.shouldUseAppContext()) {
            webView = new AppAgent(AppContext.getContext());
        } else {
            webView = new AppAgent(getContext());
        }
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRoot.addView(webView);

        //ViewState add to ROOT
        stateView = new ContentSwitcher();
        // attach copies the web view's layout params onto the state screen, so they must be set
        // first.
        stateView.attach(mRoot, webView);
        stateView.setStateListener(new ViewStateManager.StateListener() {
            @Override
            public void onStateClick(int state) {
                // Key 3 is the no-network screen's refresh button; clicks reported with key 5 are
                // ignored here.
                if (state == 3) {
                    refreshPage();
                }
            }
        });

        // Looks up the same id ButterKnife already bound.
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Matches the 0 to 100 percent passed to onProgressChanged.
        mProgressBar.setMax(100);//设置设置最大值
        setupWebView();
    }

    @SuppressLint("AddJavascriptInterface")
    protected void setupWebView() {
        try {
            // Exposes this object's @JavascriptInterface methods to page script; a failure is
            // printed and setup goes on.
            webView.addJavascriptInterface(this, StringDecoder.decode(""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            WebViewClient webClient = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Cleared so the next page can report a title again; handleUrl returning true
                    // keeps the web view from loading the URL itself.
                    titleReceived = false;
                    return webView.handleUrl(url) || super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageFinished(WebView webView, String loadedUrl) {
                    super.onPageFinished(webView, loadedUrl);
                    if (!loadedUrl.equals(StringDecoder.decode(""))) {
                        currentUrl = loadedUrl;
                    }
                    // A clean load swaps the web view back in; without a bridge title, for example
                    // after an overridden load, the web view's own page title is sent.
                    if (!loadFailed) {
                        stateView.showContent();
                        if (eventListener != null && !titleReceived) {
                            eventListener.onTitleChanged(CommonWebView.this.webView.getTitle());
                        }
                    }
                    if (!pageLoadOk && eventListener != null) {
                        eventListener.onTitleChanged(StringDecoder.decode(""));
                    }
                }

                @Override
                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(webView, errorCode, description, failingUrl);
                    // Only failing URLs with one fixed prefix switch to the no-data screen (key 2)
                    // with a tip; other errors change no state.
                    if (failingUrl.startsWith(StringDecoder.decode(""))) {
                        pageLoadOk = false;
                        stateView.setNoDataTextResId(R.string.webview_no_wx_tips);
                        stateView.setStatus(2);
                        // Keeps onPageFinished, which still follows the error, from replacing the
                        // state screen with the web view.
                        loadFailed = true;
                    }
                }
            };
            webView.setWebViewClient(webClient);

            chromeClient = new BaseAgentView.ChromeClient() {
                // Callback of the full-screen view on display; null when not full screen.
                private CustomViewCallback callback;

                @Override
                public View getVideoLoadingProgressView() {
                    // Gives a blank full-size frame as the video loading view.
                    FrameLayout htmlVideoView = new FrameLayout(CommonWebView.this.getContext());
                    htmlVideoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    return htmlVideoView;
                }

                @Override
                public void onHideCustomView() {
                    // Reverses onShowCustomView: reports state 1, takes the custom view out of its
                    // parent, appends the web view back there and tells the page through the
                    // callback.
                    if (mFullScreenView != null) {
                        if (eventListener != null)
                            eventListener.onFullScreenChanged(1);

                        ViewGroup viewGroup = (ViewGroup) mFullScreenView.getParent();
                        viewGroup.removeView(mFullScreenView);
                        viewGroup.addView(webView);
                        mFullScreenView = null;
                        if (callback != null) {
                            callback.onCustomViewHidden();
                            callback = null;
                        }
                    }
                }

                @Override
                public void onProgressChanged(WebView webView, int percent) {
                    if (mProgressBar != null) {
                        // Hides the bar at 100 or more; smaller values only move it.
                        if (percent >= 100) {
                            mProgressBar.setVisibility(GONE);
                        } else {
                            mProgressBar.setProgress(percent);
                        }
                    }
                    super.onProgressChanged(webView, percent);
                }

                @Override
                public void onReceivedTitle(WebView webView, String title) {
                    super.onReceivedTitle(webView, title);
                    // Each page title goes to the listener, the same path bridge titles take.
                    if (eventListener != null) {
                        eventListener.onTitleChanged(title);
                    }
                }

                @Override
                public void onShowCustomView(View htmlFullScreenView, CustomViewCallback callback) {
                    // With a custom view already showing, a second request only hides the old one
                    // and returns; the new view is not shown and its callback is not kept.
                    if (this.callback != null) {
                        this.callback.onCustomViewHidden();
                        this.callback = null;
                        return;
                    }

                    if (eventListener != null)
                        eventListener.onFullScreenChanged(0);

                    mFullScreenView = htmlFullScreenView;
                    // setSystemUiVisibility needs API 16 (JELLY_BEAN).
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mFullScreenView.setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN);
                    }
                    // Swaps the web view for the page's full-screen view in the same parent;
                    // onHideCustomView swaps them back.
                    ViewGroup viewGroup = (ViewGroup) webView.getParent();
                    viewGroup.removeView(webView);
                    viewGroup.addView(htmlFullScreenView);
                    this.callback = callback;
                }
            };
            webView.setWebChromeClient(chromeClient);
            webView.setWebViewClient(webClient);

            // On a file request, starts a fixed intent with request code 1 when the web view's
            // context is an Activity; errors are dropped and the answer returns through
            // onResultForOpenFileChooser.
            webView.enableFileChooser(true, new BaseAgentView.FileChooserCallback() {
                @Override
                public void onFileChosen(String acceptType) {
                    Logger.log(StringDecoder.decode(""),
                            StringDecoder.decode("") + acceptType);
                    try {
                        Intent intent = new Intent(StringDecoder.decode(""));
                        intent.setType(StringDecoder.decode(""));
                        intent.addCategory(StringDecoder.decode(""));
                        if (webView.getContext() instanceof Activity) {
                            Activity activity = (Activity) webView.getContext();
                            activity.startActivityForResult(intent, 1);
                        }
                    } catch (Exception e) {
                    }
                }
            });

            //for bridge
            new WebBridge(CommonWebView.this, "") {
                @Override
                protected void onPageLoaded(String id, String action, WebView webView) {
                    super.onPageLoaded(id, action, webView);
                    // From here on, login state changes reload the page.
                    needReload = true;
                }
            }.attach(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return this.webView.getTitle();
    }

    @JavascriptInterface
    public void jumpToLogin() {
        // Opens a fixed route and sets needReload, so the page reloads once login state changes.
        ContentRouter.build(StringDecoder.decode("")).navigate(getContext());
        needReload = true;
    }

    /**
     * Hands the result of the chooser started with request code 1 back to the web view.
     */
    public void onResultForOpenFileChooser(boolean result, String value) {
        webView.onFileChooserResult(result, value);
    }

    /**
     * 关闭二维码Webview
     */
    public void notifyCloseQrCodeWebView(String txz) {
    }

    @Override
    public void notifyWebviewSetTitle(String extraTitle) {
        // Set even for an empty title, so onPageFinished will not send the web view's title; empty
        // or null titles are not forwarded.
        titleReceived = true;
        if (!TextUtils.isEmpty(extraTitle) && eventListener != null) {
            eventListener.onTitleChanged(extraTitle);
        }
    }


    @JavascriptInterface
    public void onClose() {
        // Also reached from onNotifyScriptState with type 2.
        if (eventListener != null) {
            eventListener.onClose();
        }
    }

    @JavascriptInterface
    public void onCopyText(String text) {
        ClipboardHelper.copy(getContext(), text);
    }

    @JavascriptInterface
    public void onPayCoolStoreFinish() {
        Logger.log(logTag, StringDecoder.decode(""));
        // After 1000 ms on this view's queue, reloads Preferences and tells the remote client that
        // user info changed; a RemoteException is only printed.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Preferences.getInstance().reload();
                try {
                    BinderContentProvider.getRemoteClient().notifyUserInfoChange();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    @JavascriptInterface
    public void onPayFinish() {
        Logger.log(logTag, StringDecoder.decode(""));
        // Unlike onPayCoolStoreFinish, waits 2000 ms on the float view manager's queue and also
        // posts a ListEvent before the same refresh.
        FloatViewController.getInstance().getCurrentManager().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ListEvent());
                Preferences.getInstance().reload();
                try {
                    BinderContentProvider.getRemoteClient().notifyUserInfoChange();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }

    @JavascriptInterface
    public void onNotifyScriptState(int type) {
        // Type 1 posts a ListEvent; type 2 also shows a fixed toast and closes the page; other
        // types do nothing.
        if (type == 1) {
            EventBus.getDefault().post(new ListEvent());
        } else if (type == 2) {
            EventBus.getDefault().post(new ListEvent());
            showToast(StringDecoder.decode(""));
            onClose();//关闭
        }
    }

    @JavascriptInterface
    public void showToast(String msg) {
        // Short toast with the given text, also used by onNotifyScriptState.
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void setUrl(String url) {
        // Only stores the resolved address and resets currentUrl; nothing loads until refreshPage.
        this.url = com.pridezo.net.RequestSender.resolveUrl(url);
        currentUrl = this.url;
    }

    public void setWebEventListener(WebEventListener eventListener) {
        // One listener at a time; every use checks for null, so null turns events off.
        this.eventListener = eventListener;
    }

    public interface WebEventListener {
        /**
         * 标题更新回调
         *
         * @param title 新标题
         */
        void onTitleChanged(String title);

        /**
         * 全屏变化回调
         *
         * @param state 0 进入全屏, 1 退出全屏
         */
        void onFullScreenChanged(int state);

        /**
         * 关闭当前页
         */
        void onClose();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    /**
     * Clears loadFailed so the coming onPageFinished can show content, shows the loading screen
     * (key 1), clears the cache including disk files, then loads url.
     */
    public void refreshPage() {
        loadFailed = false;
        stateView.setStatus(1);
        webView.clearCache(true);
        webView.loadUrl(url);
    }

    /**
     * Destroys the web view, drops the login listener and unbinds; the view must not be used
     * afterwards, and unbinding twice throws IllegalStateException.
     */
    public void onDestroy() {
        webView.removeAllViews();
        webView.destroy();
        LoginManager.getInstance().removeListener(loginStateListener);
        unbinder.unbind();
    }

    /**
     * Back press order is web history first, then leaving full screen; false tells the caller
     * nothing was handled. Going back also clears loadFailed.
     */
    public boolean tryGoBack() {
        if (webView.canNavigateBack()) {
            webView.navigateBack();
            loadFailed = false;
            return true;
        } else if (mFullScreenView != null && chromeClient != null) {
            chromeClient.onHideCustomView();
            return true;
        }

        return false;
    }
}
