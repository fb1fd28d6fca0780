/*
 * Shared steps for the screen tests. It switches the shadow connectivity service's active network
 * off and on, builds explicit intents, reads text views, lays views out at 1080x1920, and logs in
 * and out. It also installs launchable packages into the shadow package manager and empties the
 * LocalFloatViewManager stack. These helpers are static, and the saved network, like the float
 * view stack, is shared by every test in the run.
 */
package com.pridezo.module.main.view.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.floatview.FloatView;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.module.float_view.view.CommonDialog;
import com.pridezo.request.NetHelper;
import com.pridezo.testing.BackendTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/** Shared steps of the home and browsing screen tests. */
public abstract class ScreenTest extends BackendTest {

    /**
     * Set by goOffline and put back by goOnline; calling goOnline without goOffline first restores
     * null, which leaves the device offline.
     */
    private static NetworkInfo network;

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    protected static void goOffline() {
        // The active network is saved before it is cleared, so goOnline can restore the same one.
        network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    protected static void goOnline() {
        shadowOf(connectivity()).setActiveNetworkInfo(network);
    }

    protected static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays a view out by hand (on a screen that is not made visible). */
    protected static <T extends View> T layOut(T view) {
        // EXACTLY specs force the 1080x1920 size whatever the view asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /** Logs in by the login screen's request chain. */
    protected static void logIn() throws Exception {
        // No callback is passed; the wait polls DeviceIdentity until the login is recorded.
        NetHelper.fetchToken("pzuser01", "secret123", null);
        waitFor(DeviceIdentity::isLoggedIn);
    }

    protected static void logOut() {
        // Both the login and the stored identity are cleared.
        DeviceIdentity.clearLogin();
        DeviceIdentity.clear();
    }

    /** Installs a launchable app (the package manager starts empty in every test). */
    public static void install(String packageName, String label, int flags) {
        // The package, its application info with label and flags, and a ".Main" activity with a
        // MAIN/LAUNCHER filter together make the app launchable to launcher queries.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // addActivityIfNotPresent lets a package be installed twice without a duplicate activity.
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    /**
     * Takes every float view off the stack, also those that earlier tests left in windows that are
     * gone (removing those from their window fails once they are off the stack). A dialog is not
     * pushed while another one is on the stack.
     */
    protected static void clearFloatViews() {
        LocalFloatViewManager manager = LocalFloatViewManager.getInstance();
        // At most 20 rounds, so a view that can never be popped cannot hang the test.
        for (int i = 0; i < 20 && manager.getTopFloatView() != null; i++) {
            try {
                manager.backToLastView(true);
            } catch (IllegalArgumentException gone) {
                // a view of an earlier test's window
            }
        }
    }

    /** The float view on top once the main thread is idle. */
    protected static FloatView topFloatView() {
        // Idling first lets posted adds and removals finish before the top is read.
        ShadowLooper.idleMainLooper();
        return LocalFloatViewManager.getInstance().getTopFloatView();
    }

    protected static String content(CommonDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.common_dialog_content)).getText().toString();
    }

    /** Presses the dialog's confirm button (the config's "negative" one). */
    protected static void confirm(CommonDialog dialog) {
        // Idling after the click runs the work the button posts before the caller checks the
        // result.
        dialog.findViewById(R.id.common_dialog_btn_pos).performClick();
        ShadowLooper.idleMainLooper();
    }
}
