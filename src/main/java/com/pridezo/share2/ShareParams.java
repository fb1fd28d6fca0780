/*
 * A serializable value object carrying what to share and how: text, URL, image sources, share type
 * and the result listener. Setters return this so calls chain, as ShareDialog does with
 * setImagePath.
 */
package com.pridezo.share2;

import com.pridezo.R;
import com.pridezo.codec.StringDecoder;

import java.io.Serializable;
import java.util.HashMap;

public class ShareParams implements Serializable {

    /**
     * Share type code: 1 is Weibo, 2 is WeChat session and 4 is WeChat timeline. It stays 0 until
     * ShareDialog sets it.
     */
    private int shareType = 0;
    private int extra = 0;
    /**
     * 分享标题
     */
    String title = "";
    /**
     * 链接地址
     */
    String url = "";
    /**
     * 分享详情
     */
    String text = "";

    /**
     * 分享图片路径
     */
    String imagePath = "";
    /**
     * 网络分享图片路径
     */
    String imageUrl = "";
    /**
     * 分享图片的资源
     */
    int iconRes = 0;
    /**
     * 本地图片分享
     */
    String localImage = "";
    HashMap extras = new HashMap();
    private String label = StringDecoder.decode("");
    private String hint = StringDecoder.decode("");
    /**
     * 分享结果的回调函数
     */
    ShareListener listener;

    /**
     * Defaults every text field to empty and the listener to null; both constructors set the icon
     * to the app logo drawable.
     */
    public ShareParams() {
        this("", "", "", "", null);
    }

    public ShareParams(String title, String url, String imageUrl, String text, ShareListener listener) {
        this.iconRes = R.drawable.icon_coolplay_logo;

        this.title = title;
        this.url = url;
        this.imageUrl = imageUrl;
        this.text = text;
        this.listener = listener;
    }

    /**
     * WeChat types 2 and 4 get 80, and any other type gets 200, so Weibo (1) gets 200.
     */
    public static int thumbSize(int type) {
        int len = 200;
        switch (type) {
            // WeChat targets
            case 2:
            case 4:
                len = 80;
                break;
        }
        return len;
    }

    public int getShareType() {
        return shareType;
    }

    public ShareParams setListener(final ShareListener listener) {
        this.listener = listener;

        return this;
    }

    /**
     * ShareDialog may pass null here when saving failed; ShareManager.finish treats null like an
     * empty path.
     */
    public ShareParams setImagePath(String path) {
        this.imagePath = path;
        return this;
    }

    public ShareParams setShareType(int type) {
        this.shareType = type;
        return this;
    }

    public String getWxAppId() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLocalImage() {
        return localImage;
    }

    public String getUrl() {
        return url;
    }

    public ShareListener getListener() {
        return listener;
    }
}
