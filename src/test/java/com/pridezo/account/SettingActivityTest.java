/*
 * Checks the settings screen. A switch row flips its stored value and its icon at once, and the
 * other rows start their screens. The debug switch is not shown. The password row follows the
 * login state while the screen stays open.
 */
package com.pridezo.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.pridezo.R;
import com.pridezo.config.BuildInfo;
import com.pridezo.prefs.PreferenceStore;
import com.pridezo.usercenter.AboutActivity;
import com.pridezo.usercenter.WordRecognitionActivity;

import org.junit.Test;

public class SettingActivityTest extends AccountTestSupport {

    @Test
    public void switchesAreStoredAndRowsOpenTheirScreens() throws Exception {
        SettingActivity settings = start(SettingActivity.class);
        // Reads the value before the click, falling back to the build default, so the test holds
        // whichever way the switch starts.
        boolean stop = PreferenceStore.getBoolean("", BuildInfo.DEFAULT_STOP_BY_VOLUME);
        settings.findViewById(R.id.iv_one_key_stop_script).performClick();
        // Using stop as the default makes this check fail if the click wrote nothing.
        assertEquals(!stop, PreferenceStore.getBoolean("", stop));
        assertEquals(!stop ? R.drawable.icon_switch_on : R.drawable.icon_switch_off, icon(settings, R.id.iv_one_key_stop_script));
        // The two switches keep their values under one hidden key "": the second toggles the stored value back.
        settings.findViewById(R.id.iv_dismiss_float_view).performClick();
        assertEquals(stop, PreferenceStore.getBoolean("", !stop));

        settings.findViewById(R.id.tv_script_word_cognitive_plugin).performClick();
        assertEquals(WordRecognitionActivity.class.getName(), started(settings).getComponent().getClassName());
        settings.findViewById(R.id.tv_about).performClick();
        assertEquals(AboutActivity.class.getName(), started(settings).getComponent().getClassName());
        assertNotEquals("the debug switch stays hidden", View.VISIBLE, settings.findViewById(R.id.tv_switch).getVisibility());

        assertEquals(View.GONE, settings.findViewById(R.id.tv_modify_password).getVisibility());
        logIn("pzuser01", "secret123");
        // The row turns visible right after logIn without the screen being restarted, and goes
        // away again once the login is cleared.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_modify_password).getVisibility());
        DeviceIdentity.clearLogin();
        assertEquals(View.GONE, settings.findViewById(R.id.tv_modify_password).getVisibility());
    }

    private static int icon(SettingActivity settings, int id) {
        // Robolectric's drawable shadow reports the resource the image was created from, so the
        // icon is compared by resource id.
        return shadowOf(((ImageView) settings.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
