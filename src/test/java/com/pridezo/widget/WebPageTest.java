package com.pridezo.widget;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pridezo.R;
import com.pridezo.testing.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WebPageTest extends BackendTest {

    @Test
    public void pageFromStandInLoads() throws Exception {
        Intent intent = new Intent().putExtra("", "user_agreement.html");
        ActivityController<SimpleWebViewActivity> controller =
                Robolectric.buildActivity(SimpleWebViewActivity.class, intent).setup();
        SimpleWebViewActivity activity = controller.get();
        WebView web = find(activity.mCommonWebView, AppAgent.class);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(backend.getRoot() + "user_agreement.html", shadow.getLastLoadedUrl());
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
