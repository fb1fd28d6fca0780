/*
 * Holder interface for the callback types of cloud transfers.
 */
package com.pridezo.cloud;

/**
 * Callbacks of the cloud transfers.
 */
public interface EventCallbacks {
    /** Progress of a transfer: current bytes out of total. */
    interface EventListener {
        /**
         * FileDownloader calls this with only total and current, and no extra args.
         */
        void onEvent(int total, int current, Object... args);
    }
}
