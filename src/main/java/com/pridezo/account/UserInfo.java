/*
 * A snapshot of the user, built once from the stored session and profile messages that
 * DeviceIdentity passes in. When logged out, only the state and avatar are filled and every other
 * field keeps its default.
 */
package com.pridezo.account;

import com.pridezo.proto.ApiModel;

/**
 * The user as the app shows it: the login session and the profile (coins, VIP) of the logged-in
 * user. Logged out, only the last user's avatar is kept (the login screen shows it).
 */
public class UserInfo {
    /** The user type of approvers (users who review scripts). */
    public static final int USER_TYPE_APPROVER = 2;

    /** {@link LoginManager#STATE_LOGGED_IN} or {@link LoginManager#STATE_LOGGED_OUT}. */
    public int state;
    /** Coin balance. */
    public int money;
    /** 1: the profile asks to show the "get coins" tip. */
    public int moneyTipsState;

    /**
     * These keep their defaults (0, empty strings, false) when the user is logged out.
     */
    private long userId;
    private String token = "";
    private String nickname = "";
    private String avatarUrl = "";
    private String gpAccount = "";
    private int userType;
    private boolean vip;

    UserInfo(boolean loggedIn, ApiModel.SessionInfo session, ApiModel.UserInfo profile) {
        state = loggedIn ? LoginManager.STATE_LOGGED_IN : LoginManager.STATE_LOGGED_OUT;
        // The profile's avatar wins. When it is empty, as after clearLogin drops the stored
        // profile, the kept session's avatar is used instead.
        avatarUrl = profile.getAvatarUrl().isEmpty() ? session.getAvatar() : profile.getAvatarUrl();
        if (!loggedIn) {
            return;
        }
        userId = session.getUserId();
        token = session.getToken();
        userType = session.getUserType();
        gpAccount = session.getUserName();
        // The nickname falls back to the session user name while the stored profile has none, for
        // example before the first profile fetch after login.
        nickname = profile.getNickname().isEmpty() ? session.getUserName() : profile.getNickname();
        vip = profile.getVip();
        money = profile.getMoney();
        moneyTipsState = profile.getMoneyTipsState();
    }

    public long getUserId() {
        return userId;
    }

    /** The session token, for the web pages. */
    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /** The account name the user logs in with. */
    public String getGpAccount() {
        return gpAccount;
    }

    public int getUserType() {
        return userType;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isApprover() {
        // True only for userType 2; a logged-out UserInfo keeps userType 0 and is never an
        // approver.
        return userType == USER_TYPE_APPROVER;
    }
}
