/*
 * record writes the channel text into path + ".channel", so a.apk gets a.apk.channel; a null
 * channel writes empty text, and the result of FileDeleter.write is returned.
 */
package com.pridezo.util;

import com.pridezo.files.FileDeleter;

import java.io.File;

/** Records beside a downloaded file the channel it was fetched for, in a text file named after it. */
public class FileRecorder {
    public static final String RECORD_SUFFIX = ".channel";

    public static boolean record(String path, String channel) {
        return FileDeleter.write(channel == null ? "" : channel, new File(path + RECORD_SUFFIX), null);
    }
}
