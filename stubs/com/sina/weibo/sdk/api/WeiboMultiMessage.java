/*
 * STAND-IN for the Weibo SDK (com.sina.weibo.sdk), which is not served: only the members the app's
 * share code calls. No Weibo client is ever present, so WbSdk.isWbInstall answers false and the app
 * takes its own "not installed" path.
 */
package com.sina.weibo.sdk.api;

/** A Weibo post: text, image and web-page card. */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
