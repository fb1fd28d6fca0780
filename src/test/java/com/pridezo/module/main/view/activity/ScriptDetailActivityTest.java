/*
 * Drives the script detail screen under Robolectric for scripts the logged-in user has just added.
 * The tests check its texts, the visibility of its buy, rate and install-game controls, and how it
 * reacts to a ListEvent and to VIP changes. Each test logs in, installs a script through add, then
 * opens the screen with open, which waits until the title text is filled before any assertion.
 * tidy undoes the state the tests share: it destroys the activity, removes scripts 101 to 103 from
 * the ScriptRepository singleton, logs out and resets the backend, so no test starts with
 * another's scripts already added.
 */
package com.pridezo.module.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.pridezo.R;
import com.pridezo.account.Preferences;
import com.pridezo.event.ListEvent;
import com.pridezo.floatview.FloatView;
import com.pridezo.module.float_view.view.CommonDialog;
import com.pridezo.proto.ScriptProtos;
import com.pridezo.script2.ScriptButtonHelper;
import com.pridezo.script3.LimitState;
import com.pridezo.script3.DurationFormatter;
import com.pridezo.script3.ScriptRepository;
import com.pridezo.widget2.RateDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The detail page of a script the logged-in user has added. No other script can be shown: the add
 * button of a script not added is built by ScriptButtonHelper.bindAddButton with a span on a
 * hidden, empty text, which throws.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ScriptDetailActivityTest extends ScreenTest {

    /**
     * Set by open so that tidy can destroy the activity; it stays null in a test that never opens
     * the screen, which is why tidy checks it.
     */
    private ActivityController<ScriptDetailActivity> controller;

    @After
    public void tidy() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        // Removes all three ids the tests use, whether or not this test added them, because the
        // repository is a singleton and would otherwise carry added scripts into the next test.
        for (int id : new int[]{101, 102, 103}) {
            ScriptRepository.getInstance().remove(new LimitState(ScriptProtos.ScriptInfo.newBuilder().setId(id).build()));
        }
        logOut();
        backend.reset();
    }

    /** Adds the script the way its add button does. */
    private static void add(int scriptId) throws Exception {
        // Uses the same install path as the add button, with a null callback, so completion is
        // seen only by polling the repository; the assert after waitFor makes the test fail if the
        // script never arrives.
        ScriptButtonHelper.getInstance().queryAndInstall(RuntimeEnvironment.getApplication(),
                new LimitState(ScriptProtos.ScriptInfo.newBuilder().setId(scriptId).build()), null, false);
        waitFor(() -> ScriptRepository.getInstance().contains(scriptId));
        assertTrue(ScriptRepository.getInstance().contains(scriptId));
    }

    private ScriptDetailActivity open(int scriptId) throws Exception {
        // setup takes the activity through create, start, resume and visible, but the detail loads
        // asynchronously, so the wait also covers the title view not existing yet or being empty.
        controller = Robolectric.buildActivity(ScriptDetailActivity.class,
                intent(ScriptDetailActivity.class).putExtra("", scriptId)).setup();
        ScriptDetailActivity activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.text_script_title) != null
                && text(activity, R.id.text_script_title).length() > 0);
        return activity;
    }

    private static int visibility(ScriptDetailActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Taps the button and answers the float view it opened. */
    private static FloatView tap(ScriptDetailActivity activity, int button) {
        // Float views are cleared before the click so that topFloatView can only return the one
        // this click opened, and again afterwards so that the dialog does not linger into the next
        // tap.
        clearFloatViews();
        activity.findViewById(button).performClick();
        FloatView opened = topFloatView();
        clearFloatViews();
        return opened;
    }

    @Test
    public void addedScriptShowsItsDetailAndReloadsWhenBought() throws Exception {
        logIn();
        add(101);
        ScriptDetailActivity activity = open(101);
        assertEquals("Star Tower Auto Build", text(activity, R.id.text_script_title));
        assertEquals(activity.getString(R.string.script_author, "TowerSmith"), text(activity, R.id.text_author));
        assertEquals(activity.getString(R.string.script_version, "1.0.3"), text(activity, R.id.text_script_version));
        // Expects one child per screen ratio of script 101, two in all.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.layout_screen_ratio_list)).getChildCount());
        assertEquals(View.VISIBLE, visibility(activity, R.id.text_is_fit_device));
        assertEquals(View.GONE, visibility(activity, R.id.button_buy));
        // The install-game button appears only after the screen has settled the game's state, so
        // the test waits for it rather than asserting at once.
        waitFor(() -> visibility(activity, R.id.button_install_game) == View.VISIBLE);
        assertEquals(activity.getString(R.string.script_game_not_install, "Star Tower"),
                text(activity, R.id.text_hint_install_game));

        // Keeps a reference to the scroll content: posting a ListEvent makes the screen detach it
        // at once while it reloads and reattach it when the reload ends, so its parent goes null
        // and then non-null again.
        View content = activity.findViewById(R.id.scroll_view);
        EventBus.getDefault().post(new ListEvent());
        assertNull(content.getParent());
        waitFor(() -> content.getParent() != null);
        assertEquals("Star Tower Auto Build", text(activity, R.id.text_script_title));
    }

    @Test
    public void scriptWithATrialShowsItsTimeAndTheBuyButton() throws Exception {
        logIn();
        add(102);
        ScriptDetailActivity activity = open(102);
        // The state text must equal what DurationFormatter gives for 30, and the buy button shows
        // while the script is still in its trial.
        assertEquals(DurationFormatter.format(30), text(activity, R.id.text_script_state));
        assertEquals(View.VISIBLE, visibility(activity, R.id.button_buy));
    }

    @Test
    public void rateAndComplainOfAVipScriptNeedVip() throws Exception {
        // The VIP flag is set on the backend before logging in, and Preferences is reloaded and
        // awaited, so the screen opens with VIP already known.
        backend.markVip(10001, true);
        logIn();
        Preferences.getInstance().reload();
        waitFor(() -> Preferences.getInstance().getUserInfo().isVip());
        add(103);
        ScriptDetailActivity activity = open(103);
        assertEquals(View.VISIBLE, visibility(activity, R.id.text_examining));
        assertEquals(View.VISIBLE, visibility(activity, R.id.button_rate));
        assertEquals(View.GONE, visibility(activity, R.id.button_buy));
        assertTrue(tap(activity, R.id.button_rate) instanceof RateDialog);

        // Clearing the flag while the same screen stays open shows that rate and complain check
        // VIP on each tap rather than when the screen was built: both now open a CommonDialog
        // instead of the rate dialog.
        backend.markVip(10001, false);
        Preferences.getInstance().reload();
        waitFor(() -> !Preferences.getInstance().getUserInfo().isVip());
        assertTrue(tap(activity, R.id.button_rate) instanceof CommonDialog);
        assertTrue(tap(activity, R.id.button_complain) instanceof CommonDialog);
    }
}
