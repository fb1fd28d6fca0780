/*
 * Links callers that need a logged-in user to the login screen and to everyone who follows the
 * login state. login queues a LoginCallback and opens LoginActivity. The login screens later call
 * notifyLoginResult, which answers every queued callback at once. Separately, onSessionChanged
 * tells the registered LoginStateListeners that the user logged in or out.
 */
package com.pridezo.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridezo.login.ui.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The login hub: starts the login screen for whoever needs a logged-in user and hands them the
 * outcome, and tells the registered listeners when the user logs in or out.
 */
public class LoginManager {
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_FAILED = 1;
    public static final int LOGIN_CANCELLED = 2;

    public static final int STATE_LOGGED_IN = 1;
    public static final int STATE_LOGGED_OUT = 2;

    private static LoginManager instance;

    /**
     * Copy-on-write, so a listener may add or remove listeners while onSessionChanged loops over
     * them.
     */
    private final List<LoginStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Guarded by its own lock; several callers may wait on the same login and are answered
     * together.
     */
    private final List<LoginCallback> pendingLogins = new ArrayList<>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void addListener(LoginStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LoginStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Opens the login screen; callback gets the outcome once the screen reports it through
     * {@link #notifyLoginResult(int)}. A user already logged in is reported at once.
     */
    public void login(Context context, LoginCallback callback) {
        // The logged-in check reads DeviceIdentity's stored state; the callback then runs
        // synchronously and no screen opens.
        if (DeviceIdentity.isLoggedIn()) {
            callback.onResult(LOGIN_SUCCESS);
            return;
        }
        synchronized (pendingLogins) {
            pendingLogins.add(callback);
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Called by the login and register screens with the outcome of the login. */
    public void notifyLoginResult(int result) {
        List<LoginCallback> callbacks;
        synchronized (pendingLogins) {
            // Copy and clear under the lock, then call outside it. A callback that calls login
            // again is queued for the next result instead of being answered or dropped now.
            callbacks = new ArrayList<>(pendingLogins);
            pendingLogins.clear();
        }
        for (LoginCallback callback : callbacks) {
            callback.onResult(result);
        }
    }

    /** The user logged in ({@link #STATE_LOGGED_IN}) or out ({@link #STATE_LOGGED_OUT}). */
    public void onSessionChanged(int state) {
        for (LoginStateListener listener : listeners) {
            listener.onLoginStateChanged(state);
        }
    }
}
