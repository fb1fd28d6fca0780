/*
 * Builds a JSON object of user id, token, app id, platform and channel, then returns its text or
 * the Base64 of its UTF-8 bytes.
 */
package com.pridezo.device;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/** The signed-in user's auth data handed to web pages, as JSON (Base64 of it when asked). */
public class AuthDataBuilder {

    public static String build(String userId, String token, Object appId, int platform, Object channelId, boolean base64) {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null userId, token, appId or
            // channelId leaves that field out.
            json.put("uid", userId);
            json.put("token", token);
            json.put("appid", appId);
            json.put("platform", platform);
            json.put("channel", channelId);
        } catch (JSONException e) {
            // only for non-finite numbers, which none of these is
        }
        String text = json.toString();
        // NO_WRAP omits line breaks, so the Base64 result is one unbroken line.
        return base64 ? Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP) : text;
    }
}
