/*
 * Drives the payment hand-over screen under Robolectric. The screen takes an address from its
 * intent extra and starts an activity for it. While away it sets the shared preference flag and
 * hides the app's views and float view. When the user comes back it finishes, and it undoes all
 * three once destroyed. A second test checks that an intent: address is turned into the Intent it
 * describes.
 */
package com.alnoVo.View;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.widget.SimpleWebViewActivity;
import com.xxtengine.core.TEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The WeChat-Pay hand-over a running script starts. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEmptyActivityTest {

    /**
     * Reads the flag from the app's default preferences file, packageName + "_preferences"; a
     * missing key counts as not paying.
     */
    private static boolean paying() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        return prefs.getBoolean("is_paying_script", false);
    }

    /**
     * setup() runs create, start and resume, so the screen has already acted on the address when
     * this returns.
     */
    private static ActivityController<WXPayEmptyActivity> start(String params) {
        return Robolectric.buildActivity(WXPayEmptyActivity.class,
                new Intent().putExtra("WX_PAY_PARAMS", params)).setup();
    }

    @Test
    public void payHandOverOpensTheIntentAndFinishesOnReturn() throws Exception {
        // a float view of the game is on screen while the script asks to pay
        ActivityController<SimpleWebViewActivity> game = Robolectric.buildActivity(SimpleWebViewActivity.class,
                new Intent().putExtra("", "faq.html")).setup();
        // Idling lets the float view for the message actually be added before it is fetched.
        LocalFloatViewManager.getInstance().showMessage("running");
        ShadowLooper.idleMainLooper();
        View floatView = LocalFloatViewManager.getInstance().getTopFloatView().getFloatViewBase();

        ActivityController<WXPayEmptyActivity> pay = start("weixin://wxpay/bizpayurl?pr=abc123");
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent it returns; the address must reach it
        // unchanged as its data.
        Intent started = shadowOf(pay.get()).getNextStartedActivity();
        assertEquals(Uri.parse("weixin://wxpay/bizpayurl?pr=abc123"), started.getData());
        assertTrue(paying());
        assertFalse(TEngine.viewsShown);
        assertEquals(View.GONE, floatView.getVisibility());

        // WeChat is in front, then the user comes back
        pay.pause().stop();
        // the screen compares wall-clock times: a return within half a second is ignored
        Thread.sleep(600);
        // Restarting after the gap counts as the user's return, so the screen finishes on resume.
        pay.restart().start().resume();
        assertTrue(pay.get().isFinishing());
        // The payment screen pauses, the game resumes, then the payment screen stops and is
        // destroyed, the order Android uses when going back. The flag and views come back only
        // after destroy has run and the looper has idled.
        pay.pause();
        game.resume();
        pay.stop().destroy();
        ShadowLooper.idleMainLooper();
        assertFalse(paying());
        assertTrue(TEngine.viewsShown);
        assertEquals(View.VISIBLE, floatView.getVisibility());
        // The float view manager is one instance for the whole run, so the message and the game
        // screen are removed to leave nothing for later tests.
        LocalFloatViewManager.getInstance().removeMessage();
        ShadowLooper.idleMainLooper();
        game.pause().stop().destroy();
    }

    @Test
    public void weChatIntentAddressIsOpenedAsBrowsable() {
        // This address carries scheme and package in its fragment, so the screen must parse it as
        // an Intent URI rather than open it as plain data.
        ActivityController<WXPayEmptyActivity> pay = start("intent://pay/#Intent;scheme=weixin;package=com.tencent.mm;end");
        Intent started = shadowOf(pay.get()).getNextStartedActivity();
        assertEquals("com.tencent.mm", started.getPackage());
        assertEquals("weixin", started.getScheme());
        // The browsable category is added to the parsed Intent, not taken from the address.
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
        pay.pause().stop().destroy();
    }
}
