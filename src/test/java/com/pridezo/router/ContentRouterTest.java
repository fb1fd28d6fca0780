/*
 * Checks ContentRouter end to end on an AboutActivity host. A path opens its page with every extra
 * that was passed in, and an interceptor added by the float process's content provider closes the
 * top float view before the login page opens. An interceptor that returns true stops the
 * navigation, the hidden path behind the state view's login button opens nothing, and a service
 * route starts its service. The steps share one host and its shadow, so each check reads the next
 * started activity left by its own navigation.
 */
package com.pridezo.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridezo.R;
import com.pridezo.floatclient.ScriptContentProvider;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.floatview.FloatViewManager;
import com.pridezo.login.ui.LoginLauncherActivity;
import com.pridezo.module.base.view.widget.ViewStateManager;
import com.pridezo.script3.ScriptService;
import com.pridezo.usercenter.AboutActivity;
import com.pridezo.widget.SimpleWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentRouterTest {
    /** Stops navigations that carry the extra "stop" (no page of the app sends it). */
    private static boolean stopperAdded;

    @Test
    public void routeOpensItsPageWithExtrasAfterTheInterceptors() {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // The int 7 must come back as an int extra, not as a string, which the getIntExtra
        // assertion below checks.
        ContentRouter.build("web").withParam("webview_title", "Help").withParam("webview_url", "http://h/x.html")
                .withParam("n", 7).navigate(activity);
        // getNextStartedActivity also consumes the intent, so later checks on the same shadow see
        // only their own navigation.
        Intent started = shadow.getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Help", started.getStringExtra("webview_title"));
        assertEquals("http://h/x.html", started.getStringExtra("webview_url"));
        assertEquals(7, started.getIntExtra("n", 0));

        // The float process's provider adds an interceptor that closes the float menu before the login page opens.
        Robolectric.setupContentProvider(ScriptContentProvider.class, "com.pridezo.float.provider");
        FloatViewManager manager = FloatViewController.getInstance().getCurrentManager();
        // Puts a float view on the stack so that the interceptor has something to close.
        manager.addView(2004);
        // Runs the posted add, so that the view is really on top before the navigation.
        ShadowLooper.idleMainLooper();
        ContentRouter.build("login_single_instance").navigate(activity);
        // Lets the interceptor's close run on the main looper before the assertions read the
        // stack.
        ShadowLooper.idleMainLooper();
        assertEquals(LoginLauncherActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertNull(manager.getTopFloatView());

        // An interceptor that answers true stops the navigation.
        if (!stopperAdded) {
            // The flag is static, so the stopper is registered only once per process even if this
            // test runs more than once.
            stopperAdded = true;
            ContentRouter.addInterceptor(new RouteInterceptor() {
                @Override
                public boolean intercept(Context context, RouteRequest request) {
                    // Bundle.getBoolean returns false for a missing key, so only a request
                    // carrying stop=true is stopped and every other navigation passes.
                    return request.getExtras().getBoolean("stop");
                }
            });
        }
        ContentRouter.build("web").withParam("stop", true).navigate(activity);
        assertNull(shadow.getNextStartedActivity());

        // A hidden ("") path, as the state page's "go to login" button uses, opens nothing.
        ViewStateManager states = new ViewStateManager();
        states.attachContext(activity);
        // Sets the state whose view contains the go-to-login button.
        states.setStatus(5);
        // performClick returns true only when a listener handled the click, so the button is wired
        // even though its hidden path starts nothing.
        assertTrue(states.getRootView().findViewById(R.id.button_go_to_login).performClick());
        assertNull(shadow.getNextStartedActivity());

        // A service route starts its service.
        ContentRouter.forService("script_service").startService(activity);
        assertEquals(ScriptService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
    }
}
