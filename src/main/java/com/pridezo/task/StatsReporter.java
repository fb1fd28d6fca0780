/*
 * Sends a stats report by filling a URL template and requesting it in the background. It also
 * holds a shared count and label that DownloadStarter attaches to new download tasks. A report is
 * made only when the map is non-null, the code is positive and the map holds the label key. The
 * value comes from the map when present and otherwise from the current count. The URL request and
 * a CrashReporter call both run on TaskExecutor.
 */
package com.pridezo.task;

import com.pridezo.cloud.FileDownloader;
import com.pridezo.codec.StringDecoder;
import com.pridezo.app.StoragePaths;
import com.pridezo.config.BuildInfo;
import com.pridezo.device.AppContext;
import com.pridezo.net.DeviceInfo;
import com.pridezo.log.Logger;
import com.pridezo.analytics.CrashReporter;

import java.util.Map;

/**
 * 统计上报
 *
 */

public class StatsReporter {
    /**
     * Static, and created by the first constructor call, so every access through the singleton
     * reads and writes the same StatsParams.
     */
    private static StatsParams statsParams;
    private final static String statsTag = StringDecoder.decode("");

    private StatsReporter() {
        if (null == statsParams) {
            statsParams = new StatsParams();
        }
    }

    private static StatsReporter instance;

    /**
     * Lazily creates the single instance and checks again inside the class lock, so two threads
     * cannot both construct it.
     */
    public static StatsReporter getInstance() {
        if (instance == null) {
            synchronized (StatsReporter.class) {
                if (instance == null) {
                    instance = new StatsReporter();
                }
            }
        }
        return instance;
    }


    public void reportStats(final int code, Map detailsMap) {
        if (detailsMap != null && code > 0 && detailsMap.containsKey(StringDecoder.decode(""))) {
            final String label = (String) detailsMap.get(StringDecoder.decode(""));
            // For example, with no value entry in the map and a count of 3, the value sent is "3".
            final String value = detailsMap.containsKey(StringDecoder.decode("")) ? (String) detailsMap.get(StringDecoder.decode("")) : String.valueOf(statsParams.getCount());
            final Map params = detailsMap;

            Logger.log(statsTag, StringDecoder.decode("") + code);
            Logger.log(statsTag, StringDecoder.decode("") + label);
            Logger.log(statsTag, StringDecoder.decode("") + value);
            Logger.log(statsTag, StringDecoder.decode("") + DeviceInfo.deviceId);
            Logger.log(statsTag, StringDecoder.decode("") + BuildInfo.versionCode);
            // Five replace calls put the device id, code, label, value and version code into the
            // template.
            final String report = StoragePaths.statsReportUrl.replace(StringDecoder.decode(""), DeviceInfo.deviceId)
                    .replace(StringDecoder.decode(""), String.valueOf(code)).replace(StringDecoder.decode(""), label)
                    .replace(StringDecoder.decode(""), value)
                    .replace(StringDecoder.decode(""), String.valueOf(BuildInfo.versionCode));
            Logger.log(statsTag, StringDecoder.decode("") + report);
            // The network request and crash reporting run on the pool instead of the calling
            // thread.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    FileDownloader.request(report);
                    CrashReporter.report(AppContext.getContext(), String.valueOf(code), params);
                }
            });
        }
    }

    public StatsParams getParams() {
        return statsParams;
    }

    /**
     * Restores the starting values of count 0 and an empty label. With the count no longer above
     * zero, DownloadStarter stops attaching stats to new tasks.
     */
    public void resetParams() {
        statsParams.setCount(0).setLabel("");
    }


    /**
     * Setters return this, so calls can be chained.
     */
    public static class StatsParams {
        private int count = 0;
        private String label = "";

        public int getCount() {
            return count;
        }

        public StatsParams setCount(int count) {
            this.count = count;
            return this;
        }

        public StatsParams setLabel(String label) {
            this.label = label;
            return this;
        }

        public String getLabel() {
            return label;
        }
    }
}
