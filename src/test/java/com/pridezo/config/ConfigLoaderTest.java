/*
 * Checks that the cloud flags loaded at start hide the download manager entry and the update
 * check. The class setup puts this build's id into the backend's cloud list before the flags load,
 * the test waits for the flag, and the flags are reset after each test because they are static
 * fields shared by every test in the process.
 */
package com.pridezo.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pridezo.R;
import com.pridezo.account.SettingActivity;
import com.pridezo.account.UserInfoActivity;
import com.pridezo.env.AppEnv;
import com.pridezo.testing.BackendTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Cloud flags: the start loads them from the stand-in's cloud config, and the flag hides what the code hides. */
public class ConfigLoaderTest extends BackendTest {

    @BeforeClass
    public static void listThisChannel() {
        // set before each test's start loads the flags (the app's list keys are hidden, so "")
        backend.setCloudList("", 5, AppEnv.currentId);
    }

    @After
    public void clearFlags() {
        // Both flags are static, so without this reset a later test would start with the hiding
        // already in effect.
        ConfigLoader.firstListHasId = false;
        ConfigLoader.secondListHasId = false;
    }

    @Test
    public void cloudListWithThisChannelHidesDownloadManagerAndUpdateCheck() throws Exception {
        // The flags arrive from a background request, so the test waits for them before building
        // any screen that reads them.
        waitFor(() -> ConfigLoader.firstListHasId);
        assertTrue(ConfigLoader.firstListHasId);

        UserInfoActivity userCentre = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals(View.GONE, userCentre.findViewById(R.id.user_info_download_manager).getVisibility());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.check_update_layout).getVisibility());
    }
}
