/*
 * Serves the logged-in user's profile and keeps it current. The singleton registers with
 * LoginManager when first created and fetches the profile through AccountApi.requestProfile on
 * each login. It stores the reply through DeviceIdentity and then tells its own listeners. Reads
 * always rebuild a UserInfo from the store, so listeners get the stored state at that moment
 * rather than a cached copy.
 */
package com.pridezo.account;

import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.proto.ApiModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The profile of the logged-in user (coins, VIP) as the backend's profile call gives it, kept by
 * {@link DeviceIdentity}; listeners hear when it changes and when the user logs in or out.
 */
public class Preferences implements LoginStateListener {
    public interface Listener {
        void onChanged(UserInfo userInfo);
    }

    private static Preferences instance;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * False until a profile reply arrives after login, and set false again on logout.
     */
    private boolean loaded;

    public static synchronized Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
            // Login changes are followed only once this singleton exists; the registration is
            // never removed.
            LoginManager.getInstance().addListener(instance);
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        return DeviceIdentity.getUserInfo();
    }

    /** Whether the profile was fetched since the user logged in. */
    public boolean isLoaded() {
        return loaded;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Fetches the profile of the logged-in user again; the listeners hear the new one. */
    public void reload() {
        if (!DeviceIdentity.isLoggedIn()) {
            return;
        }
        AccountApi.requestProfile(new ResultCallback() {
            @Override
            public void onProgress(int total, int current) {
            }

            @Override
            public void onSuccess(Result result) {
                ApiModel.ErrorInfo info = (ApiModel.ErrorInfo) result.data;
                // The login is checked again because the user may have logged out while the
                // request was under way. A non-zero code leaves the stored profile unchanged and
                // the listeners silent.
                if (info.getCode() != 0 || !DeviceIdentity.isLoggedIn()) {
                    return;
                }
                if (info.hasSession()) {
                    DeviceIdentity.saveSession(info.getSession());
                }
                DeviceIdentity.saveProfile(info.getData().getUserInfo());
                loaded = true;
                notifyChanged();
            }

            @Override
            public void onFailure(Result result) {
                // An expired login ends the local login; clearLogin then makes LoginManager call
                // onLoginStateChanged here with logged out, which clears loaded and notifies.
                if (result.code == Result.CODE_LOGIN_EXPIRED) {
                    DeviceIdentity.clearLogin();
                }
            }
        });
    }

    @Override
    public void onLoginStateChanged(int state) {
        // On login the listeners hear nothing until the profile fetch succeeds; on logout they
        // hear at once, with a UserInfo built from the logged-out store.
        if (state == LoginManager.STATE_LOGGED_IN) {
            reload();
        } else {
            loaded = false;
            notifyChanged();
        }
    }

    private void notifyChanged() {
        UserInfo userInfo = getUserInfo();
        for (Listener listener : listeners) {
            listener.onChanged(userInfo);
        }
    }
}
