/*
 * Two-way outcome callback for a game launch.
 */
package com.pridezo.callback;

/**
 * Result of {@link com.pridezo.launch.GameLauncher#open}: the game was started, or it could not be.
 */
public interface LaunchCallback {

    void onSuccess();

    void onFailure();
}
