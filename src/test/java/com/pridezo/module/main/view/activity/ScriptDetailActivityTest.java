package com.pridezo.module.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.account.Preferences;
import com.pridezo.event.ListEvent;
import com.pridezo.floatview.FloatView;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.module.float_view.view.CommonDialog;
import com.pridezo.proto.ScriptProtos;
import com.pridezo.request.NetHelper;
import com.pridezo.script2.ScriptButtonHelper;
import com.pridezo.script3.LimitState;
import com.pridezo.script3.PriceFormatter;
import com.pridezo.script3.ScriptRepository;
import com.pridezo.testing.BackendTest;
import com.pridezo.widget2.RateDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The detail page of a script the logged-in user has added. Any other script can't be shown: the
 * add button of a script not added is built by ScriptButtonHelper.bindAddButton with a span on a
 * hidden, empty text, which throws.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ScriptDetailActivityTest extends BackendTest {

    private ActivityController<ScriptDetailActivity> controller;

    @After
    public void tidy() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        for (int id : new int[]{101, 102, 103}) {
            ScriptRepository.getInstance().remove(new LimitState(ScriptProtos.ScriptInfo.newBuilder().setId(id).build()));
        }
        DeviceIdentity.clearLogin();
        DeviceIdentity.clear();
        backend.reset();
    }

    private static void logIn() throws Exception {
        NetHelper.fetchToken("pzuser01", "secret123", null);
        waitFor(DeviceIdentity::isLoggedIn);
    }

    /** Adds the script the way its add button does. */
    private static void add(int scriptId) throws Exception {
        ScriptButtonHelper.getInstance().queryAndInstall(RuntimeEnvironment.getApplication(),
                new LimitState(ScriptProtos.ScriptInfo.newBuilder().setId(scriptId).build()), null, false);
        waitFor(() -> ScriptRepository.getInstance().contains(scriptId));
        assertTrue(ScriptRepository.getInstance().contains(scriptId));
    }

    private ScriptDetailActivity open(int scriptId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScriptDetailActivity.class).putExtra("", scriptId);
        controller = Robolectric.buildActivity(ScriptDetailActivity.class, intent).setup();
        ScriptDetailActivity activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.text_script_title) != null
                && text(activity, R.id.text_script_title).length() > 0);
        return activity;
    }

    private static String text(ScriptDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(ScriptDetailActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Taps the button and answers the float view it opened: a rate dialog, or a dialog whose
     * (hidden) text is empty. Dialogs with a text come from elsewhere (the engine update check).
     */
    private static FloatView tap(ScriptDetailActivity activity, int button) {
        activity.findViewById(button).performClick();
        LocalFloatViewManager manager = LocalFloatViewManager.getInstance();
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            FloatView top = manager.getTopFloatView();
            manager.backToLastView(true);
            if (top instanceof RateDialog || top instanceof CommonDialog && ((TextView) ((CommonDialog) top)
                    .findViewById(R.id.common_dialog_content)).getText().length() == 0) {
                ShadowLooper.idleMainLooper();
                return top;
            }
        }
        return null;
    }

    private static void setVip(boolean vip) throws Exception {
        backend.markVip(10001, vip);
        Preferences.getInstance().reload();
        waitFor(() -> Preferences.getInstance().getUserInfo().isVip() == vip);
    }

    @Test
    public void addedScriptShowsItsDetailAndReloadsWhenBought() throws Exception {
        logIn();
        add(101);
        ScriptDetailActivity activity = open(101);
        assertEquals("Star Tower Auto Build", text(activity, R.id.text_script_title));
        assertEquals(activity.getString(R.string.script_author, "TowerSmith"), text(activity, R.id.text_author));
        assertEquals(activity.getString(R.string.script_version, "1.0.3"), text(activity, R.id.text_script_version));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.layout_screen_ratio_list)).getChildCount());
        assertEquals(View.VISIBLE, visibility(activity, R.id.text_is_fit_device));
        assertEquals(View.GONE, visibility(activity, R.id.button_buy));
        assertEquals(View.VISIBLE, visibility(activity, R.id.button_install_game));
        assertEquals(activity.getString(R.string.script_game_not_install, "Star Tower"),
                text(activity, R.id.text_hint_install_game));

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
        assertEquals(PriceFormatter.format(30), text(activity, R.id.text_script_state));
        assertEquals(View.VISIBLE, visibility(activity, R.id.button_buy));
    }

    @Test
    public void rateAndComplainOfAVipScriptNeedVip() throws Exception {
        logIn();
        setVip(true);
        add(103);
        ScriptDetailActivity activity = open(103);
        assertEquals(View.VISIBLE, visibility(activity, R.id.text_examining));
        assertEquals(View.VISIBLE, visibility(activity, R.id.button_rate));
        assertEquals(View.GONE, visibility(activity, R.id.button_buy));
        assertTrue(tap(activity, R.id.button_rate) instanceof RateDialog);

        setVip(false);
        assertTrue(tap(activity, R.id.button_rate) instanceof CommonDialog);
        assertTrue(tap(activity, R.id.button_complain) instanceof CommonDialog);
    }
}
