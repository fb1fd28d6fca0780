/*
 * Lets a caller register a callback that receives batches of download records.
 */
package com.pridezo.api;

public interface CallbackRegistry {
    void register(ResultCallback resultCallback);
}
