/*
 * Holds one preview image view and loads a path into it, passing AvatarPicker.next() along with
 * the path.
 */
package com.pridezo.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.pridezo.R;
import com.pridezo.avatar.AvatarPicker;
import com.pridezo.widget.UrlImageView;

public class PreviewPicHolder extends RecyclerView.ViewHolder {

    private UrlImageView image;


    public PreviewPicHolder(View itemView) {
        super(itemView);
        image = (UrlImageView) itemView.findViewById(R.id.preview_pic);
    }

    public void bindPath(String path) {
        // A null or empty path leaves the image view as it was.
        if (!TextUtils.isEmpty(path)) {
            image.loadImage(path, AvatarPicker.next());
        }
    }
}
