package com.pridezo.account;

/**
 * Told when the user logs in or out (see {@link AppActivityStack#onSessionChanged(int)}).
 */
public interface LoginStateListener {
    /** {@link AppActivityStack#STATE_LOGGED_IN} or {@link AppActivityStack#STATE_LOGGED_OUT}. */
    void onLoginStateChanged(int state);
}
