/*
 * Holds the steps the account tests share, on top of BackendTest, which supplies backend and
 * waitFor. The steps start screens directly or from intents the app asked to start, type and
 * click, read toasts and the float-view dialog, and log in. Most helpers idle the main looper
 * first, since the screens post their changes instead of making them at once. tidy runs after each
 * test and resets the login, the float views and the backend, so tests don't see each other's
 * state.
 */
package com.pridezo.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.floatview.FloatView;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.login.ui.LoginActivity;
import com.pridezo.module.float_view.view.CommonDialog;
import com.pridezo.request.NetHelper;
import com.pridezo.testing.BackendTest;
import com.pridezo.widget.GameInputView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The account tests' shared steps: screens, the app's float dialogs, logging in and tidying up. */
public abstract class AccountTestSupport extends BackendTest {

    @After
    public void tidy() throws Exception {
        // The login is cleared before the identity. LOGIN_CANCELLED releases anything still
        // waiting for a login result, and the idle lets those callbacks run before the float views
        // go.
        DeviceIdentity.clearLogin();
        DeviceIdentity.clear();
        LoginManager.getInstance().notifyLoginResult(LoginManager.LOGIN_CANCELLED);
        ShadowLooper.idleMainLooper();
        LocalFloatViewManager manager = LocalFloatViewManager.getInstance();
        // Pops at most ten float views; the cap ends the loop even if backToLastView leaves the
        // top view in place.
        for (int i = 0; i < 10 && manager.getTopFloatView() != null; i++) {
            manager.backToLastView(true);
        }
        backend.reset();
    }

    /** Logs in by the login screen's own request chain (token, bind, profile) and waits for the profile. */
    protected static void logIn(String account, String password) throws Exception {
        // Bypasses the screens. Both conditions are awaited because tests read views driven by the
        // loaded profile as soon as this returns.
        NetHelper.fetchToken(account, password, null);
        waitFor(() -> DeviceIdentity.isLoggedIn() && Preferences.getInstance().isLoaded());
        assertTrue(DeviceIdentity.isLoggedIn());
    }

    /** Types into the login screen and presses login; waits for its answer (a toast). */
    protected static void logInOn(LoginActivity login, String account, String password) throws Exception {
        type(login, R.id.activity_login_input_user_id, account);
        type(login, R.id.activity_login_input_password, password);
        // The count is taken before the click, so a toast already on record can't end the wait.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.activity_login_btn_login).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // Builds the screen with a default intent, so it gets no extras.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Starts the screen an intent names, with the intent's extras. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) throws Exception {
        // The class built is whatever the intent names, not checked against T; an intent without a
        // component throws NullPointerException here.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the app asked to start last (from an activity or the application). */
    protected static Intent started(Activity from) {
        // getNextStartedActivity removes what it returns. Each call therefore gives the next
        // intent, the activity's queue before the application's, and null once both are empty.
        Intent intent = from == null ? null : shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        // GameInputView is checked first because the TextView cast below fails for a view that
        // isn't one.
        if (view instanceof GameInputView) {
            ((GameInputView) view).setText(text);
        } else {
            ((TextView) view).setText(text);
        }
    }

    /** Clicks the view under root that shows this text. */
    protected static void clickText(View root, String label) {
        View view = find(root, label);
        if (view == null) {
            throw new AssertionError("no view shows " + label);
        }
        view.performClick();
    }

    private static View find(View view, String label) {
        // Only an exact match of the whole text counts; the search is depth-first and the first
        // hit wins.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String toast() {
        // Idling first makes a toast that was posted but not yet shown count as the latest.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /** The app's dialog (tag 100001) on top of the current screen, or null. */
    protected static CommonDialog dialog() {
        // Idling applies pending float-view additions and removals, so a closed dialog reads as
        // null.
        ShadowLooper.idleMainLooper();
        FloatView top = LocalFloatViewManager.getInstance().getTopFloatView();
        return top instanceof CommonDialog ? (CommonDialog) top : null;
    }

    /** Presses the dialog's confirm button (the config's "negative" one) or its cancel button. */
    protected static void press(CommonDialog dialog, boolean confirm) {
        dialog.findViewById(confirm ? R.id.common_dialog_btn_pos : R.id.common_dialog_btn_neg).performClick();
        // Idling after the click lets its results, such as closing the dialog or starting a
        // screen, happen before the caller checks them.
        ShadowLooper.idleMainLooper();
    }

    protected static String content(CommonDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.common_dialog_content)).getText().toString();
    }
}
