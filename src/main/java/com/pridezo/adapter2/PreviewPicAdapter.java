/*
 * Shows a list of image paths in a RecyclerView: each row inflates the preview-picture layout into
 * a PreviewPicHolder, which is then given the path at its position.
 */
package com.pridezo.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridezo.R;
import com.pridezo.device.AppContext;
import com.pridezo.holder.PreviewPicHolder;

import java.util.ArrayList;

public class PreviewPicAdapter extends RecyclerView.Adapter {

    private ArrayList paths;

    public PreviewPicAdapter(ArrayList paths) {
        this.paths = paths;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created or bound.
        return paths != null ? paths.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPictureHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPicture((PreviewPicHolder) holder, position);
    }

    public void bindPicture(PreviewPicHolder holder, int position) {
        // Each element is cast to String, so a non-string entry throws ClassCastException when its
        // row is bound.
        holder.bindPath((String) paths.get(position));
    }

    public PreviewPicHolder createPictureHolder(ViewGroup parent, int viewType) {
        // Uses the context from AppContext rather than the parent's, and passes attachToRoot false
        // because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.item_preview_pic, parent, false);
        return new PreviewPicHolder(itemView);
    }
}
