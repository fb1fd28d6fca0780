package com.pridezo.module.main.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.pridezo.R;
import com.pridezo.binder.DebouncedClickListener;
import com.pridezo.binder.ViewFinder;
import com.pridezo.codec.StringDecoder;
import com.pridezo.widget.UrlImageView;

public class MainActivity_ViewBinding implements Unbinder {

    private MainActivity target;

    private View userIconView;
    private View searchView;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.mRecycler = ViewFinder.find(source, R.id.recycler, StringDecoder.decode(""), RecyclerView.class);

        View imageUserIcon = ViewFinder.findRequired(source, R.id.image_user_icon, StringDecoder.decode(""));
        target.mUserIconImageView = ViewFinder.findRequiredAsType(imageUserIcon, R.id.image_user_icon, StringDecoder.decode(""), UrlImageView.class);
        userIconView = imageUserIcon;
        imageUserIcon.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View view) {
                target.onClickAvatar(view);
            }
        });

        target.mFloatAdImageView = ViewFinder.find(source, R.id.iv_float_ad, StringDecoder.decode(""), UrlImageView.class);

        searchView = ViewFinder.findRequired(source, R.id.text_search, StringDecoder.decode(""));
        searchView.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View view) {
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

        userIconView.setOnClickListener(null);
        userIconView = null;
        searchView.setOnClickListener(null);
        searchView = null;
    }
}
