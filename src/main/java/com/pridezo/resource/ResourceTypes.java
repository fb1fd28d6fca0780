/*
 * Names the kinds of downloaded file; APK is the only kind defined.
 */
package com.pridezo.resource;

public class ResourceTypes {

    /** What a downloaded file is; DownloadManager finds an APK through its download task. */
    public enum FileType {
        FT_APK
    }
}
