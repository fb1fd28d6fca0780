/*
 * One share target's entry point, run by ShareManager.share.
 */
package com.pridezo.share2;

public interface ShareAction {

    void execute();

}
