/*
 * Shows download records in a RecyclerView using a single view holder type. The adapter keeps its
 * own copy of the list, and replaceItems swaps that copy out, reporting the removal and insertion
 * to the view.
 */
package com.pridezo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pridezo.R;
import com.pridezo.device.AppContext;
import com.pridezo.download.holder.DownloadManagerViewHolder;
import com.pridezo.download2.DownloadRecord;

import java.util.ArrayList;

public class GameListAdapter extends RecyclerView.Adapter {
    private ArrayList items;

    /**
     * Copies the given list into a new one, so later changes to the caller's list do not reach the
     * adapter; passing null makes addAll throw.
     */
    public GameListAdapter(ArrayList itemList) {
        this.items = new ArrayList();
        this.items.addAll(itemList);
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownloadManagerViewHolder(LayoutInflater.from(AppContext.getContext()).inflate(R.layout.holder_of_game_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each item must be a DownloadRecord, or the cast throws ClassCastException.
        if (holder instanceof DownloadManagerViewHolder) {
            ((DownloadManagerViewHolder) holder).bind((DownloadRecord) this.items.get(position));
        }
    }

    public void replaceItems(ArrayList newItems) {
        // The old size is read before clear so the removal covers the rows that existed; e.g. 4
        // old and 6 new items give remove(0,4) and then insert(0,6).
        int oldSize = this.items.size();
        this.items.clear();
        notifyItemRangeRemoved(0, oldSize);
        this.items.addAll(newItems);
        notifyItemRangeInserted(0, newItems.size());
    }
}
