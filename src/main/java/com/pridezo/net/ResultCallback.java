package com.pridezo.net;

/**
 * Receives the outcome of a request sent through {@link RequestSender}, on the main thread.
 */
public interface ResultCallback {
    /** Reply bytes received so far out of total. */
    void onProgress(int total, int current);

    /** The backend answered with result code {@link Result#CODE_OK}; result.data is the reply. */
    void onSuccess(Result result);

    /** Network failure, HTTP error, unreadable reply or a backend result code other than OK. */
    void onFailure(Result result);
}
