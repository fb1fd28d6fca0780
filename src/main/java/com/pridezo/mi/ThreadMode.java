/*
 * Four thread mode constants: POSTING, MAIN, BACKGROUND and ASYNC.
 */
package com.pridezo.mi;

public enum ThreadMode {

    POSTING,

    MAIN,

    BACKGROUND,

    ASYNC
}
