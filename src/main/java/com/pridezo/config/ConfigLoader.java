/*
 * Decides whether the current app id appears in each of two id lists, and records each answer in a
 * public static flag. loadFlags first asks the cloud switch helper for both lists. If the cloud
 * load fails or either list is missing, it falls back to parseFlags, which reads the same two
 * lists from a local JSON file. These paths only ever set a flag to true, so a later load cannot
 * clear a flag that an earlier load set.
 */
package com.pridezo.config;

import com.pridezo.cloud.CloudSwitchHelper;
import com.pridezo.cloud.CloudSwitchHelper.SwitchCallback;
import com.pridezo.app.StoragePaths;
import com.pridezo.device.FileUtils;
import com.pridezo.env.AppEnv;
import com.pridezo.log.Logger;
import com.pridezo.codec.StringDecoder;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {
    private static ConfigLoader instance;
    private static String logTag = StringDecoder.decode("");
    public static boolean firstListHasId = false;
    public static boolean secondListHasId = false;

    private ConfigLoader() {
        firstListHasId = false;
    }

    /**
     * Creates the single instance lazily, checking again inside the class lock so two threads
     * cannot both construct it.
     */
    public static ConfigLoader getInstance() {
        if (instance == null) {
            synchronized (ConfigLoader.class) {
                if (instance == null) {
                    instance = new ConfigLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Parses the local file as a JSON object that holds two integer arrays, and sets each flag
     * when its array contains AppEnv.currentId. getJSONArray throws JSONException for a missing
     * key or a non-array value. That exception is caught and printed, so a missing first key also
     * skips the second check and leaves both flags unchanged.
     */
    private void parseFlags() {
        int i = 0;
        String fileContent = FileUtils.readText(StringDecoder.decode(""));
        Logger.log(logTag, StringDecoder.decode("") + fileContent);
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            JSONArray firstArray = jsonObject.getJSONArray(StringDecoder.decode(""));
            if (firstArray != null && firstArray.length() > 0) {
                for (int j = 0; j < firstArray.length(); j++) {
                    if (firstArray.getInt(j) == AppEnv.currentId) {
                        firstListHasId = true;
                        break;
                    }
                }
            }
            JSONArray secondArray = jsonObject.getJSONArray(StringDecoder.decode(""));
            if (secondArray != null && secondArray.length() > 0) {
                while (i < secondArray.length()) {
                    if (secondArray.getInt(i) == AppEnv.currentId) {
                        secondListHasId = true;
                        // Returning ends the method at the first match, like the break in the
                        // first loop, because nothing follows the second scan.
                        return;
                    }
                    i++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loadFlags() {
        CloudSwitchHelper.loadCloudData(StoragePaths.cloudConfigPath, new SwitchCallback() {
            @Override
            public void onSuccess() {
                ArrayList<Integer> firstList = CloudSwitchHelper.getIntList(StringDecoder.decode(""));
                if (firstList != null) {
                    Iterator it = firstList.iterator();
                    while (it.hasNext()) {
                        if (((Integer) it.next()).intValue() == AppEnv.currentId) {
                            ConfigLoader.firstListHasId = true;
                            break;
                        }
                    }
                    Logger.log(ConfigLoader.logTag, StringDecoder.decode("") + ConfigLoader.firstListHasId);
                    ArrayList<Integer> secondList = CloudSwitchHelper.getIntList(StringDecoder.decode(""));
                    if (secondList != null) {
                        Iterator it2 = secondList.iterator();
                        while (it2.hasNext()) {
                            if (((Integer) it2.next()).intValue() == AppEnv.currentId) {
                                ConfigLoader.secondListHasId = true;
                                break;
                            }
                        }
                        Logger.log(ConfigLoader.logTag, StringDecoder.decode("") + ConfigLoader.secondListHasId);
                        return;
                    }
                    // Reaching here means the first list was read but the second is missing; the
                    // whole local file is then parsed, which may set the first flag again.
                    onFailure();
                    return;
                }
                onFailure();
            }

            // Falls back to the locally stored lists when the cloud data is unavailable.
            @Override
            public void onFailure() {
                Logger.log(ConfigLoader.logTag, StringDecoder.decode(""));
                ConfigLoader.this.parseFlags();
            }
        });
    }
}
