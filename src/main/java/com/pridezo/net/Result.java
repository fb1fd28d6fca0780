/*
 * Carries the outcome of one request: a code that is either one of the constants below or a raw
 * HTTP status, plus the reply object on success. code and data are public and mutable.
 * downloadResult is a separate slot that stays null until setDownloadResult is called.
 */
package com.pridezo.net;

import com.pridezo.scriptengine.ScriptRunner;

/**
 * The outcome of one backend request: a result code and, on success, the reply (the parsed reply
 * message, or the raw reply bytes when the reply is not an envelope).
 */
public class Result {
    /** The request was answered; {@link #data} holds the reply. */
    public static final int CODE_OK = 1000;
    /** The backend no longer accepts the session: the user has to log in again. */
    public static final int CODE_LOGIN_EXPIRED = 1001;
    /** The request could not be sent or no answer came back (no network, connection failed). */
    public static final int CODE_NETWORK_ERROR = 1005;
    /** An answer came back but could not be read (broken envelope, unknown reply type). */
    public static final int CODE_BAD_REPLY = 1006;
    // An HTTP status other than 200 is passed on as the code itself (404, 500, ...).

    public int code;
    /**
     * Null on every failure Result that RequestSender builds.
     */
    public Object data;
    private ScriptRunner.ScriptDownloadResult downloadResult;

    public Result(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public ScriptRunner.ScriptDownloadResult getDownloadResult() {
        return downloadResult;
    }

    public void setDownloadResult(ScriptRunner.ScriptDownloadResult downloadResult) {
        this.downloadResult = downloadResult;
    }

    @Override
    public String toString() {
        // data is printed through its own toString, so a byte array shows its identity, not its
        // contents.
        return "Result{code=" + code + ", data=" + data + "}";
    }
}
