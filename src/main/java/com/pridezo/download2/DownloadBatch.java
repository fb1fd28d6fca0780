/*
 * Mutable holder that pairs one DownloadRequest with an int position and a raw list of items. Each
 * setter stores its argument as given, and all but setTask return this for chaining.
 */
package com.pridezo.download2;

import java.util.ArrayList;

public class DownloadBatch {
    private DownloadRequest task;
    private int position;
    private ArrayList items;

    public DownloadBatch setPosition(int position) {
        this.position = position;
        return this;
    }

    public DownloadBatch setItems(ArrayList items) {
        this.items = items;
        return this;
    }

    public DownloadRequest getTask() {
        return this.task;
    }

    /**
     * Unlike the other setters, this returns the request just stored rather than this batch, so a
     * chain cannot continue on the batch after it.
     */
    public DownloadRequest setTask(DownloadRequest task) {
        this.task = task;
        return task;
    }

    public int getPosition() {
        return this.position;
    }

    public ArrayList getItems() {
        return this.items;
    }
}
