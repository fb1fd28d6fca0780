package com.pridezo.account;

/**
 * Receives the outcome of a login started by {@link LoginManager#login}.
 */
public interface LoginCallback {
    /**
     * {@link LoginManager#LOGIN_SUCCESS}, {@link LoginManager#LOGIN_FAILED} or
     * {@link LoginManager#LOGIN_CANCELLED}.
     */
    void onResult(int result);
}
