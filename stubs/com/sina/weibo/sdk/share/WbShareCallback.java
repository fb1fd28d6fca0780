/*
 * STAND-IN for the Weibo SDK (com.sina.weibo.sdk), which is not served: only the members the app's
 * share code calls. No Weibo client is ever present, so WbSdk.isWbInstall answers false and the app
 * takes its own "not installed" path.
 */
package com.sina.weibo.sdk.share;

/** Outcome of a share, delivered by WbShareHandler.doResultIntent. */
public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
