/*
 * Receives the ShareResult that ShareManager.finish builds for a finished share.
 */
package com.pridezo.share2;

public interface ShareListener {
    void onResult(ShareResult result);
}
