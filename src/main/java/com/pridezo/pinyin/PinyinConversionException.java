/*
 * A checked wrapper for failures raised while configuring pinyin conversion.
 */
package com.pridezo.pinyin;

public class PinyinConversionException extends Exception {

    public PinyinConversionException(Throwable cause) {
        super(cause);
    }
}
