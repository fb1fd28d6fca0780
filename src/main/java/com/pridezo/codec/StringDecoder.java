/*
 * Passes every string through unchanged, so decode(s) equals s, null included.
 */
package com.pridezo.codec;

/**
 * The code keeps its own strings hidden behind this call. They are not decoded: the text is returned as it is.
 */
public class StringDecoder {
    public static String decode(String s) {
        return s;
    }
}
