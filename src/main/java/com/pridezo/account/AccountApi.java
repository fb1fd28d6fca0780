/*
 * Wraps the backend's account commands as static calls. Each public method fills an
 * ApiModel.AccountRequest builder with only the fields its command reads, then hands it to send.
 * send serializes the request, wraps the bytes with the command number through buildRawRequest,
 * and passes the result to the shared RequestSender for the account page. The reply reaches the
 * given callback. Nothing here keeps state, so the calls are independent; the token that
 * requestBind carries is the one the token command hands out.
 */
package com.pridezo.account;

import com.pridezo.config.PageIds;
import com.pridezo.feedback.BaseRequest;
import com.pridezo.net.RequestSender;
import com.pridezo.net.ResultCallback;
import com.pridezo.proto.ApiModel;

/**
 * The account services of the backend. Each call posts an ApiModel.AccountRequest under its own
 * command to {@link PageIds#ACCOUNT}; the reply is an ApiModel.ErrorInfo (code 0 done). Each
 * returns false when the request could not be queued.
 */
public class AccountApi extends BaseRequest {
    /** Asks for this account's token on this device: account, password. */
    public static final int CMD_TOKEN = 1201;
    /** Binds the account to this device (login): account, password, token. */
    public static final int CMD_BIND = 1202;
    /** The session and profile of the user in the request header (ErrorInfo type 14). */
    public static final int CMD_PROFILE = 1203;
    /** Registers a user: account (user id) or phone + SMS code, password, path. */
    public static final int CMD_REGISTER = 1204;
    /** Changes the password: new and old password, or phone + SMS code (type 1). */
    public static final int CMD_CHANGE_PASSWORD = 1205;
    /** Sends an SMS code to phone; type 101 register, 103 forgotten password. */
    public static final int CMD_SMS_CODE = 1206;
    /** Checks an SMS code: phone, code, type. */
    public static final int CMD_SMS_VERIFY = 1207;

    public static boolean requestToken(String account, String password, ResultCallback callback) {
        return send(CMD_TOKEN, ApiModel.AccountRequest.newBuilder()
                .setAccount(account).setPassword(password), callback);
    }

    /**
     * Login sends the account's token along with its credentials, so the caller needs a token from
     * requestToken or one kept by DeviceIdentity.save.
     */
    public static boolean requestBind(String account, String password, String token, ResultCallback callback) {
        return send(CMD_BIND, ApiModel.AccountRequest.newBuilder()
                .setAccount(account).setPassword(password).setToken(token), callback);
    }

    /**
     * Takes no arguments because the request body goes out empty; Preferences.reload uses it and
     * stores the session and profile from the reply.
     */
    public static boolean requestProfile(ResultCallback callback) {
        return send(CMD_PROFILE, ApiModel.AccountRequest.newBuilder(), callback);
    }

    /**
     * userId for a user-id account; phone and its SMS code for a phone one.
     * A phone or code the caller doesn't have (null) goes out unset.
     */
    public static boolean register(String userId, String password, String phone, String smsCode,
                                   String path, ResultCallback callback) {
        // Protobuf string setters reject null, so the optional phone, code and path are turned
        // into the empty string; userId and password are set as given and must not be null.
        return send(CMD_REGISTER, ApiModel.AccountRequest.newBuilder()
                .setAccount(userId).setPassword(password)
                .setPhone(phone == null ? "" : phone).setCode(smsCode == null ? "" : smsCode)
                .setPath(path == null ? "" : path), callback);
    }

    /** skipOldPassword: the password is reset by phone and SMS code. */
    public static boolean changePassword(String password, String oldPassword, String phone, String smsCode,
                                         boolean skipOldPassword, ResultCallback callback) {
        // With skipOldPassword the old password goes out empty and type becomes 1, so the phone
        // and SMS code stand for the user. Otherwise type is 0. Phone and code are always set as
        // given, so callers pass empty strings rather than null for them.
        return send(CMD_CHANGE_PASSWORD, ApiModel.AccountRequest.newBuilder()
                .setPassword(password).setOldPassword(skipOldPassword ? "" : oldPassword)
                .setPhone(phone).setCode(smsCode)
                .setType(skipOldPassword ? 1 : 0), callback);
    }

    /**
     * The same type value is passed to verifySmsCode when the code is checked.
     */
    public static boolean requestSmsCode(String phone, int type, ResultCallback callback) {
        return send(CMD_SMS_CODE, ApiModel.AccountRequest.newBuilder()
                .setPhone(phone).setType(type), callback);
    }

    public static boolean verifySmsCode(String phone, String code, int type, ResultCallback callback) {
        return send(CMD_SMS_VERIFY, ApiModel.AccountRequest.newBuilder()
                .setPhone(phone).setCode(code).setType(type), callback);
    }

    /**
     * The request is serialized twice: the built AccountRequest becomes the payload of the raw
     * request made by buildRawRequest, and that raw request is serialized again for the sender.
     * The sender's false (not queued) is returned unchanged.
     */
    private static boolean send(int command, ApiModel.AccountRequest.Builder request, ResultCallback callback) {
        return RequestSender.getInstance().send(PageIds.ACCOUNT,
                buildRawRequest(command, request.build().toByteArray()).toByteArray(), callback);
    }
}
