/*
 * Clicks the script-test row in UserInfoActivity, waits for float tag 100001 to appear, and checks
 * that tag 100002 has gone. The finally block removes the dialog and waits for it to go even when
 * an assertion fails, so the shared LocalFloatViewManager starts the next test without it.
 */
package com.pridezo.gamelaunch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pridezo.R;
import com.pridezo.account.UserInfoActivity;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.testing.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Log upload from the user centre's script-test row: sent as feedback, then the result dialog. */
public class LogUploaderTest extends BackendTest {

    @Test
    public void scriptTestRowUploadsAndShowsResultDialog() throws Exception {
        LocalFloatViewManager floats = LocalFloatViewManager.getInstance();
        UserInfoActivity userCentre = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        try {
            userCentre.findViewById(R.id.user_info_script_test).performClick();

            waitFor(() -> floats.containsTag(100001));
            assertTrue(floats.containsTag(100001));      // the result dialog
            assertFalse(floats.containsTag(100002));     // the loading message is gone
        } finally {
            floats.removeViewByTag(100001, true);
            waitFor(() -> !floats.containsTag(100001));
        }
    }
}
