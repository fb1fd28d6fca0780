package com.pridezo.account;

/**
 * Receives the outcome of a login started by {@link AppActivityStack#login}.
 */
public interface LoginCallback {
    /**
     * {@link AppActivityStack#LOGIN_SUCCESS}, {@link AppActivityStack#LOGIN_FAILED} or
     * {@link AppActivityStack#LOGIN_CANCELLED}.
     */
    void onResult(int result);
}
