/*
 * Tests the app update check against the update the backend is set to offer with setUpdate. From
 * settings, the test first sees the up-to-date answer and then an optional update that shows the
 * red dot, caches the APK and can be cancelled. From the start check, it sees a forced prompt that
 * stays open after either button, while its install button starts the installer. Each test first
 * settles the engine's own update through engineUpdated, since that dialog would otherwise be the
 * one on top.
 */
package com.pridezo.update;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.account.AccountTestSupport;
import com.pridezo.account.SettingActivity;
import com.pridezo.module.float_view.view.CommonDialog;
import com.pridezo.scriptengine.ScriptEngineUpdater;
import com.pridezo.usercenter.AboutActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class UpdateCheckerTest extends AccountTestSupport {

    /** From settings: code 0 says "newest"; 101 shows the red dot, downloads and offers the install. */
    @Test
    public void settingsCheckSaysNewestOrOffersTheUpdate() throws Exception {
        SettingActivity settings = start(SettingActivity.class);
        engineUpdated();
        View redDot = settings.findViewById(R.id.common_item_red_dot);
        // Before any check the red dot must not be visible.
        assertNotEquals(View.VISIBLE, redDot.getVisibility());
        settings.findViewById(R.id.tv_check_update).performClick();
        waitFor(() -> text(R.string.is_newest_version).equals(toast()));
        assertEquals(text(R.string.is_newest_version), toast());
        assertNotEquals(View.VISIBLE, redDot.getVisibility());

        // From here the server answers with code 101 and version 9.0.0. The version names the
        // cached file, update_9.0.0.apk.
        backend.setUpdate(101, "9.0.0");
        settings.findViewById(R.id.tv_check_update).performClick();
        CommonDialog prompt = awaitPrompt();
        assertEquals(View.VISIBLE, redDot.getVisibility());
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "update_9.0.0.apk").length() > 0);
        assertEquals(text(R.string.common_cancel), ((TextView) prompt.findViewById(R.id.common_dialog_btn_neg)).getText().toString());
        // press with false takes the negative (cancel) button, and for an optional update no
        // dialog remains.
        press(prompt, false);
        assertNull("an optional update can be put off", dialog());
    }

    /** The check at the app's start: code 103 is forced, its prompt can't be put off; install opens the installer. */
    @Test
    public void forcedUpdateFromTheStartCheck() throws Exception {
        AboutActivity host = start(AboutActivity.class);
        engineUpdated();
        backend.setUpdate(103, "9.1.0");
        UpdateChecker.checkUpdateAsync();
        CommonDialog prompt = awaitPrompt();
        // An empty negative label is how the forced prompt offers no way to put it off. Pressing
        // it below leaves the same dialog on top.
        assertEquals("", ((TextView) prompt.findViewById(R.id.common_dialog_btn_neg)).getText().toString());
        press(prompt, false);
        assertSame(prompt, dialog());
        press(prompt, true);
        // The install button must start a view intent for an Android package archive, which opens
        // the installer.
        Intent install = started(host);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertSame("a forced update stays", prompt, dialog());
    }

    /** The check also updates the script engine, whose own dialog would take the one dialog slot: settle it first. */
    private static void engineUpdated() throws Exception {
        UpdateChecker.checkUpdate(null);
        // Waits until the engine data version has moved on from "0" and a dialog is up, or until
        // waitFor's time runs out.
        waitFor(() -> !"0".equals(ScriptEngineUpdater.getDataVersion(RuntimeEnvironment.getApplication())) && dialog() != null);
        if (dialog() != null) {
            // The positive button settles the engine dialog so the update prompt can take its
            // place.
            press(dialog(), true);
        }
    }

    private static CommonDialog awaitPrompt() throws Exception {
        waitFor(() -> dialog() != null);
        CommonDialog prompt = dialog();
        assertNotNull(prompt);
        // Both kinds of prompt share this title and install button, so awaitPrompt checks them
        // before each test looks at its own negative button.
        assertEquals(text(R.string.update_title), ((TextView) prompt.findViewById(R.id.common_dialog_title)).getText().toString());
        assertEquals(text(R.string.script_button_install_game), ((TextView) prompt.findViewById(R.id.common_dialog_btn_pos)).getText().toString());
        return prompt;
    }
}
