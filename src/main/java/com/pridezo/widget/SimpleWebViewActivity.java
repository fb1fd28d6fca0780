/*
 * Loads a URL taken from the launching Intent into a CommonWebView, under a title bar with back,
 * refresh and close actions. onCreate binds the views, reads the intent, builds the title bar,
 * registers itself as the web view's event listener and loads the page. The lifecycle callbacks
 * then pass pause, resume and destroy on to the web view. The web view reports close requests,
 * title changes and full-screen orientation through the listener methods. Back presses step
 * through web history before leaving, and a file picked in another activity comes back as a path
 * handed to the web view.
 */
package com.pridezo.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pridezo.R;
import com.pridezo.activity.BaseActivity;
import com.pridezo.log.Logger;
import com.pridezo.module.base.view.widget.CommonWebView;
import com.pridezo.codec.StringDecoder;
import com.pridezo.anim.ActivityTransitionUtils;
import com.pridezo.util.UriPathResolver;

@SuppressLint("NewApi")
public class SimpleWebViewActivity extends BaseActivity implements CommonWebView.WebEventListener {

    protected final static String TAG = StringDecoder.decode("");
    /**
     * Set by initIntent and read by initActionBar, so onCreate has to call them in that order.
     */
    protected String title;

    @BindView(R.id.view_web)
    protected CommonWebView mCommonWebView;
    @BindView(R.id.title_bar)
    protected TitleBar mActionBar;
    Unbinder unbinder;

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onTitleChanged(String title) {
        // Null, empty or whitespace-only titles are ignored, so the bar keeps its previous title.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(title.trim())) {
            String trimTitle = title.trim();
            if (trimTitle.length() == 1 && trimTitle.charAt(0) == 8206) {// U+200E left-to-right mark
                // That mark is invisible, so such a title is only logged and the bar is left
                // unchanged.
                Logger.log(TAG, StringDecoder.decode(""));
            } else {
                if (mActionBar != null) {
                    mActionBar.setTitle(trimTitle.trim());
                }
            }
        }
    }

    @Override
    public void onFullScreenChanged(int orientation) {
        setRequestedOrientation(orientation);
    }

    /**
     * finish() only schedules closing the activity; when the extra is missing or the URL is empty,
     * onCreate still goes on to build the title bar and call refreshPage.
     */
    protected void initIntent() {

        Intent intent = getIntent();
        if (!intent.hasExtra(StringDecoder.decode(""))) {
            finish();
            return;
        }
        String url = intent.getStringExtra(StringDecoder.decode(""));
        title = intent.getStringExtra(StringDecoder.decode(""));
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        mCommonWebView.setUrl(url);
    }

    protected void initActionBar() {
        // Fetches the same view ButterKnife already bound to this field.
        mActionBar = (TitleBar) findViewById(R.id.title_bar);
        if (!TextUtils.isEmpty(title)) {
            mActionBar.setTitle(title);
        }
        mActionBar.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                finish();
            }
        });

        // Two actions are added to the right side, refresh and then close; refresh reloads through
        // the web view rather than restarting the activity.
        mActionBar.addAction(TitleBar.TitleBarPosition.RIGHT, new TitleBar.TitleBarActionBuilder()
                .setText(getString(R.string.common_refresh))
                .setIcon(0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCommonWebView.refreshPage();
                    }
                })
        );

        mActionBar.addAction(TitleBar.TitleBarPosition.RIGHT, new TitleBar.TitleBarActionBuilder()
                .setText(getString(R.string.common_close))
                .setIcon(0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
        );


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.log(TAG, StringDecoder.decode("") + requestCode + StringDecoder.decode("") + resultCode);
        // Only request code 0x01 with RESULT_OK is handled; a cancel or any other code does
        // nothing here.
        if (requestCode == 0x01 && resultCode == Activity.RESULT_OK) {
            Uri uri = intent.getData();
            String filePath = UriPathResolver.getPath(this, uri);
            mCommonWebView.onResultForOpenFileChooser(true, filePath);
        }

    }


    @Override
    public void onBackPressed() {
        // The exit transition and the normal back handling run only when tryGoBack reports there
        // was no page to return to.
        if (!mCommonWebView.tryGoBack()) {
            ActivityTransitionUtils.applyExitTransition(this);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        unbinder = ButterKnife.bind(this);
        initIntent();
        initActionBar();
        mCommonWebView.setWebEventListener(this);
        mCommonWebView.refreshPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The catch logs a failure in the web view's own teardown so that unbind below still runs.
        try {
            mCommonWebView.onDestroy();
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }
        // After this the bound fields are null and must not be used.
        unbinder.unbind();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCommonWebView.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mCommonWebView.onResume();
    }


}
