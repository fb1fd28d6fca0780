/*
 * Holds one shared string constant, decoded once when the class is first loaded.
 */
package com.pridezo.download2;

import com.pridezo.codec.StringDecoder;

public class DownloadConstants {
    public static final String defaultValue = StringDecoder.decode("");
}
