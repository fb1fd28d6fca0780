package com.pridezo.account;

/**
 * Told when the user logs in or out (see {@link LoginManager#onSessionChanged(int)}).
 */
public interface LoginStateListener {
    /** {@link LoginManager#STATE_LOGGED_IN} or {@link LoginManager#STATE_LOGGED_OUT}. */
    void onLoginStateChanged(int state);
}
