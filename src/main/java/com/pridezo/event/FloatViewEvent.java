package com.pridezo.event;

/** Posted on the event bus to the float views of this process. */
public enum FloatViewEvent {
    /** A volume key was pressed (sent on by FloatClient.onVolumeChange). */
    VOLUME_CHANGE
}
