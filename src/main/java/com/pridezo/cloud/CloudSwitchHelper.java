/*
 * Downloads the switch JSON on a new thread for each call, stores the parsed object in a volatile
 * static field, and reports the outcome on the main thread. getIntList then reads lists from
 * whichever object was stored last. A failed fetch leaves the previous object in place, so lookups
 * keep answering from it. Until one fetch succeeds, every lookup returns null.
 */
package com.pridezo.cloud;

import android.os.Handler;
import android.os.Looper;

import com.pridezo.log.Logger;
import com.pridezo.net.RequestSender;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The cloud switches: a JSON object fetched from a path under the backend root and kept for
 * {@link #getIntList(String)}.
 */
public class CloudSwitchHelper {
    private static final String TAG = "CloudSwitchHelper";
    private static final int TIMEOUT = 15 * 1000;

    public interface SwitchCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Volatile so that readers on other threads see the object written by the fetch thread. The
     * object is replaced whole and never changed in place.
     */
    private static volatile JSONObject cloudData;

    /** Fetches the switches on a worker thread; the callback runs on the main thread. */
    public static void loadCloudData(final String url, final SwitchCallback callback) {
        // Bound to the main looper, so the callback runs on the main thread whichever thread calls
        // this.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean loaded = fetch(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }, TAG).start();
    }

    private static boolean fetch(String url) {
        HttpURLConnection connection = null;
        try {
            // The address is resolved through RequestSender, so a relative path is taken against
            // the backend root.
            connection = (HttpURLConnection) new URL(RequestSender.resolveUrl(url)).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Any status other than 200 counts as failure and leaves the old switches in place.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.log(TAG, "HTTP " + connection.getResponseCode() + " for " + url);
                return false;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            // The body is decoded as UTF-8 and must be a JSON object. A top-level array throws
            // JSONException, so the fetch fails.
            cloudData = new JSONObject(out.toString("UTF-8"));
            return true;
        } catch (IOException | JSONException e) {
            Logger.log(TAG, "cloud data from " + url + " not loaded: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The int list under key in the loaded switches; null when not loaded or not a list. */
    public static ArrayList<Integer> getIntList(String key) {
        // Read once into a local, so a concurrent fetch cannot swap the object between the null
        // check and the lookup.
        JSONObject data = cloudData;
        JSONArray array = data == null ? null : data.optJSONArray(key);
        if (array == null) {
            return null;
        }
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // optInt turns entries that are not numbers into 0. For example, [3, "7", "x"] gives
            // [3, 7, 0].
            list.add(array.optInt(i));
        }
        return list;
    }
}
