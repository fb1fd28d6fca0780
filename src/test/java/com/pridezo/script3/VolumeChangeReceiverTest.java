/*
 * Tests that volume keys stop a running script. running asks the script client whether its script
 * still runs. volume sends a broadcast and lets time pass before the caller asserts. Two sources
 * are sent: the system's volume-changed broadcast, which stops nothing until a volume differs from
 * the one noted before, and the shell key broadcast, which carries a keyVolume extra naming the
 * key.
 */
package com.pridezo.script3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.pridezo.floatclient.NormalScriptClient;
import com.pridezo.floatclient.ScriptRuntime;
import com.pridezo.module.float_view.view.FloatTestSupport;
import com.pridezo.prefs.PreferenceStore;

import org.junit.Test;

/**
 * Volume keys stop a running script: the shell server's key broadcast and the system's volume
 * broadcast reach the hub (outside IN_GAME mode), which tells the script client; it stops when
 * the user switched that on.
 */
public class VolumeChangeReceiverTest extends FloatTestSupport {
    /**
     * Action of the shell key broadcast; its keyVolume extra is "up" or "down".
     */
    private static final String SHELL_KEY = "Action_Shell_Server_Volume_Click_Receiver";

    private static boolean running() {
        return NormalScriptClient.getInstance().isScriptRunning();
    }

    private void volume(Intent intent) {
        host.sendBroadcast(intent);
        // Gives the receiver and the script client time to handle the broadcast before anything is
        // asserted.
        later(100);
    }

    @Test
    public void aVolumeKeyStopsTheScript() throws Exception {
        logIn();
        // HYBRID is the mode of devices below API 21; the settings switch's own key is hidden, so
        // the user's choice is set under the key the script client reads.
        ScriptRuntime.setRuntimeMode(ScriptRuntime.RuntimeMode.HYBRID);
        PreferenceStore.putBoolean("IS_STOP_SPIRIT_BY_VOLUME_KEY_OPEN", true);
        AudioManager audio = (AudioManager) host.getSystemService(Context.AUDIO_SERVICE);
        // A known music volume of 5 is noted by the first broadcast. The change to 4 below then
        // differs from it, which is what stops the script.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        runFromMenu("Star Tower Auto Build");
        volume(new Intent(AudioManager.VOLUME_CHANGED_ACTION));
        assertTrue("the first broadcast only notes the volumes", running());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        volume(new Intent(AudioManager.VOLUME_CHANGED_ACTION));
        waitFor(() -> !running());
        assertFalse(running());

        // The script is started again so the shell key is tested on a fresh run rather than on the
        // one already stopped.
        runFromMenu("Star Tower Auto Build");
        volume(new Intent(SHELL_KEY).putExtra("keyVolume", "down"));
        waitFor(() -> !running());
        assertFalse(running());
    }

    @Test
    public void inGameOrSwitchedOffTheKeyLeavesTheScriptRunning() throws Exception {
        logIn();
        PreferenceStore.putBoolean("IS_STOP_SPIRIT_BY_VOLUME_KEY_OPEN", true);
        runFromMenu("Star Tower Auto Build");
        volume(new Intent(SHELL_KEY).putExtra("keyVolume", "up"));
        // Nothing has switched the mode at this point in this test, and the script must still be
        // running after the key.
        assertTrue("IN_GAME: the game's process takes the keys", running());

        ScriptRuntime.setRuntimeMode(ScriptRuntime.RuntimeMode.HYBRID);
        // With the mode now HYBRID the key reaches the script client, so only the preference
        // switched off keeps the script running.
        PreferenceStore.putBoolean("IS_STOP_SPIRIT_BY_VOLUME_KEY_OPEN", false);
        volume(new Intent(SHELL_KEY).putExtra("keyVolume", "up"));
        assertTrue("switched off", running());
    }
}
