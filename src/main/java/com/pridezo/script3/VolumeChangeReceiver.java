/*
 * Turns volume key events into up or down notifications for the remote client returned by
 * BinderContentProvider, forwarded only outside the IN_GAME mode. Two broadcasts feed it. A custom
 * click action names the direction in its keyVolume extra. For the system volume-changed
 * broadcast, the direction is inferred by comparing six stream volumes with the values saved in
 * PreferenceStore on the previous broadcast. Once the custom action has arrived, a stored flag
 * makes the receiver ignore the system broadcast.
 */
package com.pridezo.script3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import com.pridezo.config.BuildInfo;
import com.pridezo.floatclient.BinderContentProvider;
import com.pridezo.floatclient.ScriptRuntime;
import com.pridezo.prefs.PreferenceStore;

public class VolumeChangeReceiver extends BroadcastReceiver {
    /**
     * A failing remote call is printed and swallowed, so the broadcast handling still completes.
     */
    private static void dispatchVolumeChange(Context context, boolean isVolumeUp, boolean isStopSpiritOpen) {
        if (ScriptRuntime.getRuntimeMode() != ScriptRuntime.RuntimeMode.IN_GAME) {
            try {
                BinderContentProvider.getRemoteClient().notifyVolumeChange(isVolumeUp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean isStopSpiritOpen = PreferenceStore.getBoolean("IS_STOP_SPIRIT_BY_VOLUME_KEY_OPEN", BuildInfo.DEFAULT_STOP_BY_VOLUME);

        String action = intent.getAction();

        Log.i("VolumeChangeReceiver", "isStopSpiritOpen is " + isStopSpiritOpen + ", action " + action);

        if (action.equals("Action_Shell_Server_Volume_Click_Receiver")) {
            // The flag is set and never cleared in this class, so after one custom click every
            // later system volume broadcast is skipped.
            PreferenceStore.putBoolean("IS_USE_CUSTOM_VOLUME_CONTROL_INTENT", true);
            if (intent.hasExtra("keyVolume")) {
                // keyVolume values other than "up" and "down" are ignored.
                if (intent.getStringExtra("keyVolume").equals("up")) {
                    dispatchVolumeChange(context, true, isStopSpiritOpen);
                } else if (intent.getStringExtra("keyVolume").equals("down")) {
                    dispatchVolumeChange(context, false, isStopSpiritOpen);
                }
            }

            // Returning here keeps the custom action from also reaching the system-broadcast
            // branch.
            return;
        }

        if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {

            if (!PreferenceStore.getBoolean("IS_USE_CUSTOM_VOLUME_CONTROL_INTENT", false)) {

                int currentMusicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int currentSystemVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
                int currentRingVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
                int currentVoiceCallVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                int currentAlarmVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                int currentNotificationVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

                // -1 marks a missing value; until all six are saved, a broadcast only records a
                // baseline and dispatches nothing.
                int lastMusicVolume = PreferenceStore.getInt("LAST_MUSIC_VOLUME", -1);
                int lastSystemVolume = PreferenceStore.getInt("LAST_SYSTEM_VOLUME", -1);
                int lastRingVolume = PreferenceStore.getInt("LAST_RING_VOLUME", -1);
                int lastVoiceCallVolume = PreferenceStore.getInt("LAST_VOICE_CALL_VOLUME", -1);
                int lastAlarmVolume = PreferenceStore.getInt("LAST_ALARM_VOLUME", -1);
                int lastNotificationVolume = PreferenceStore.getInt("LAST_NOTIFICATION_VOLUME", -1);

                if (lastMusicVolume != -1 && lastSystemVolume != -1 && lastRingVolume != -1 && lastVoiceCallVolume != -1
                        && lastAlarmVolume != -1 && lastNotificationVolume != -1) {
                    // A raise on any stream means up, even if another stream dropped; otherwise at
                    // least one drop means down, and no change means nothing. For example, music 5
                    // to 4 with the rest unchanged sends down; music 5 to 6 with ring 3 to 2 sends
                    // up.
                    if (currentMusicVolume <= lastMusicVolume && currentSystemVolume <= lastSystemVolume
                            && currentRingVolume <= lastRingVolume && currentVoiceCallVolume <= lastVoiceCallVolume
                            && currentAlarmVolume <= lastAlarmVolume && currentNotificationVolume <= lastNotificationVolume) {
                        if (currentMusicVolume < lastMusicVolume || currentSystemVolume < lastSystemVolume
                                || currentRingVolume < lastRingVolume || currentVoiceCallVolume < lastVoiceCallVolume
                                || currentAlarmVolume < lastAlarmVolume || currentNotificationVolume < lastNotificationVolume) {
                            dispatchVolumeChange(context, false, isStopSpiritOpen);
                        }
                    } else {
                        dispatchVolumeChange(context, true, isStopSpiritOpen);
                    }
                }

                // Saved after every system broadcast, whether or not it dispatched, so the next
                // comparison is against this one.
                PreferenceStore.putInt("LAST_MUSIC_VOLUME", currentMusicVolume);
                PreferenceStore.putInt("LAST_SYSTEM_VOLUME", currentSystemVolume);
                PreferenceStore.putInt("LAST_RING_VOLUME", currentRingVolume);
                PreferenceStore.putInt("LAST_VOICE_CALL_VOLUME", currentVoiceCallVolume);
                PreferenceStore.putInt("LAST_ALARM_VOLUME", currentAlarmVolume);
                PreferenceStore.putInt("LAST_NOTIFICATION_VOLUME", currentNotificationVolume);

            }
        }
    }
}
