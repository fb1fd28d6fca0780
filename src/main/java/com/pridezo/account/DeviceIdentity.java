/*
 * Keeps the identity of this installation, and of the user logged in on it, in the PreferenceStore
 * under one key per value. Every call reads or writes the store directly and nothing is cached in
 * memory. Account tokens are kept as one JSON object mapping account name to token. The session
 * and profile are kept as Base64 text of their protobuf bytes, which getUserInfo decodes into a
 * UserInfo. saveSession sets the stored login state to logged in, and clearLogin sets it back and
 * tells the LoginManager listeners.
 */
package com.pridezo.account;

import android.text.TextUtils;
import android.util.Base64;

import com.google.protobuf.InvalidProtocolBufferException;
import com.pridezo.log.Logger;
import com.pridezo.prefs.PreferenceStore;
import com.pridezo.proto.ApiModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Who is using the app on this device: the device id, the token the backend gave each account
 * on this device, and the login (user id, session, profile), all kept in the PreferenceStore.
 * The backend knows a logged-in request by the device id and user id of its header.
 */
public class DeviceIdentity {
    private static final String TAG = "DeviceIdentity";
    private static final String KEY_DEVICE_ID = "identity_device_id";
    private static final String KEY_TOKENS = "identity_account_tokens";
    private static final String KEY_ACCOUNT = "identity_account";
    private static final String KEY_USER_ID = "identity_user_id";
    private static final String KEY_SESSION = "identity_session";
    private static final String KEY_PROFILE = "identity_profile";
    private static final String KEY_LOGIN_STATE = "identity_login_state";

    /**
     * Created lazily under the class lock in getInstance; it has no fields of its own, so all its
     * methods work on the shared store.
     */
    private static DeviceIdentity instance;

    public static synchronized DeviceIdentity getInstance() {
        if (instance == null) {
            instance = new DeviceIdentity();
        }
        return instance;
    }

    /** This installation's id, made on first use. */
    public synchronized String getDeviceId() {
        String deviceId = PreferenceStore.getString(KEY_DEVICE_ID, "");
        // The lock matters on first use: without it, two threads could both see the empty value
        // and store different random ids. Once stored, the same id comes back on every call.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            PreferenceStore.putString(KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /** The user id requests go out with; 0 when nobody is logged in. */
    public long getUserId() {
        return PreferenceStore.getLong(KEY_USER_ID, 0L);
    }

    /** The token the backend gave this account on this device, "" if none. */
    public String getAccountToken(String account) {
        // Reads the whole JSON map on each call; an unknown account, an empty store or unreadable
        // JSON all give "" (see readTokens).
        return readTokens().optString(account, "");
    }

    /** Keeps the token the backend gave this account on this device. */
    public void save(String account, String token) {
        // Read, put, write back: the other accounts' tokens stay, and saving an account again
        // replaces its old token.
        JSONObject tokens = readTokens();
        try {
            tokens.put(account, token);
        } catch (JSONException e) {
            Logger.logError(TAG, e);
        }
        PreferenceStore.putString(KEY_TOKENS, tokens.toString());
    }

    /** The account name (user id or phone) the user logs in with. */
    public void setAccountId(String account) {
        PreferenceStore.putString(KEY_ACCOUNT, account);
    }

    public static boolean isLoggedIn() {
        // A store that has no state yet counts as logged out.
        return PreferenceStore.getInt(KEY_LOGIN_STATE, LoginManager.STATE_LOGGED_OUT)
                == LoginManager.STATE_LOGGED_IN;
    }

    public static UserInfo getUserInfo() {
        // Starts from the empty default messages, so a missing session or profile gives a UserInfo
        // with empty fields rather than null.
        ApiModel.SessionInfo session = ApiModel.SessionInfo.getDefaultInstance();
        ApiModel.UserInfo profile = ApiModel.UserInfo.getDefaultInstance();
        try {
            byte[] bytes = readBytes(KEY_SESSION);
            if (bytes != null) {
                session = ApiModel.SessionInfo.parseFrom(bytes);
            }
            bytes = readBytes(KEY_PROFILE);
            if (bytes != null) {
                profile = ApiModel.UserInfo.parseFrom(bytes);
            }
        } catch (InvalidProtocolBufferException e) {
            // An unreadable message is logged and the default message is kept for it.
            Logger.logError(TAG, e);
        }
        return new UserInfo(isLoggedIn(), session, profile);
    }

    /** The account the backend bound to this device (after login by password). */
    public static void saveAccount(ApiModel.AccountInfo accountInfo, String account) {
        // Stores the account name and user id but not the login state; the user counts as logged
        // in only after saveSession.
        getInstance().setAccountId(account);
        PreferenceStore.putLong(KEY_USER_ID, accountInfo.getUserId());
    }

    /** The user the backend made (after registering). */
    public static void saveUser(ApiModel.UserInfo userInfo, String account) {
        getInstance().setAccountId(account);
        PreferenceStore.putLong(KEY_USER_ID, userInfo.getUserId());
        // Registering also returns the profile, so it is stored at once, unlike in saveAccount.
        saveProfile(userInfo);
    }

    /** The session of the logged-in user: from now on the user counts as logged in. */
    public static void saveSession(ApiModel.SessionInfo sessionInfo) {
        // The user id from the session overwrites the one saveAccount or saveUser stored. Only the
        // stored state changes here; this method does not notify LoginManager's listeners.
        PreferenceStore.putLong(KEY_USER_ID, sessionInfo.getUserId());
        writeBytes(KEY_SESSION, sessionInfo.toByteArray());
        PreferenceStore.putInt(KEY_LOGIN_STATE, LoginManager.STATE_LOGGED_IN);
    }

    static void saveProfile(ApiModel.UserInfo profile) {
        writeBytes(KEY_PROFILE, profile.toByteArray());
    }

    /** Forgets the tokens of all accounts, so the next login asks the backend for a new one. */
    public static void clear() {
        // Writing "" makes readTokens return an empty map, so getAccountToken then gives "" for
        // every account.
        PreferenceStore.putString(KEY_TOKENS, "");
    }

    /**
     * Ends the login: the user id and profile are dropped (the session is kept for the last
     * user's avatar) and the listeners are told the user logged out.
     */
    public static void clearLogin() {
        // The old state is read first, so listeners hear of a logout only when there was a login;
        // repeated calls notify only once.
        boolean wasLoggedIn = isLoggedIn();
        PreferenceStore.putInt(KEY_LOGIN_STATE, LoginManager.STATE_LOGGED_OUT);
        PreferenceStore.putLong(KEY_USER_ID, 0L);
        // An empty profile reads back as null in readBytes, so getUserInfo falls back to the
        // default profile and to the session's avatar.
        PreferenceStore.putString(KEY_PROFILE, "");
        if (wasLoggedIn) {
            LoginManager.getInstance().onSessionChanged(LoginManager.STATE_LOGGED_OUT);
        }
    }

    private static JSONObject readTokens() {
        // Empty and corrupt JSON both give a fresh empty object; after corruption, the next save
        // writes back a map holding only the new entry.
        String json = PreferenceStore.getString(KEY_TOKENS, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                Logger.logError(TAG, e);
            }
        }
        return new JSONObject();
    }

    private static byte[] readBytes(String key) {
        String value = PreferenceStore.getString(key, "");
        // NO_WRAP matches writeBytes, keeping the text on one line; an empty value means nothing
        // was stored and comes back as null.
        return TextUtils.isEmpty(value) ? null : Base64.decode(value, Base64.NO_WRAP);
    }

    private static void writeBytes(String key, byte[] bytes) {
        PreferenceStore.putString(key, Base64.encodeToString(bytes, Base64.NO_WRAP));
    }
}
