/*
 * Finds the recycler, avatar image, float-ad image and search view in the inflated layout and
 * writes them into MainActivity's fields, failing when a view is missing or of the wrong type. The
 * avatar and search views get debounced click listeners that call onClickAvatar and onClickSearch.
 * Both clicked views are kept so unbind can detach their listeners; unbind also nulls the
 * activity's fields and its own target, so a second call throws IllegalStateException.
 */
package com.pridezo.module.main.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.pridezo.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.pridezo.codec.StringDecoder;
import com.pridezo.widget.UrlImageView;

public class MainActivity_ViewBinding implements Unbinder {

    private MainActivity target;

    private View userIconView;
    private View searchView;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, StringDecoder.decode(""), RecyclerView.class);

        // Fetched as a plain View first so one reference serves both the typed field and the click
        // listener.
        View imageUserIcon = Utils.findRequiredView(source, R.id.image_user_icon, StringDecoder.decode(""));
        target.mUserIconImageView = Utils.castView(imageUserIcon, R.id.image_user_icon, StringDecoder.decode(""), UrlImageView.class);
        userIconView = imageUserIcon;
        // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap
        // opens the avatar action once.
        imageUserIcon.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onClickAvatar(view);
            }
        });

        target.mFloatAdImageView = Utils.findRequiredViewAsType(source, R.id.iv_float_ad, StringDecoder.decode(""), UrlImageView.class);

        searchView = Utils.findRequiredView(source, R.id.text_search, StringDecoder.decode(""));
        searchView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onClickSearch(view);
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
        this.target = null;

        target.mRecycler = null;
        target.mUserIconImageView = null;
        target.mFloatAdImageView = null;

        // The listeners hold the activity, so detaching them stops these views from referencing it
        // after unbind.
        userIconView.setOnClickListener(null);
        userIconView = null;
        searchView.setOnClickListener(null);
        searchView = null;
    }
}
