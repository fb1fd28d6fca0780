/*
 * Hosts two tabbed pages, a record list and a script list, under a title bar whose back button
 * closes the screen. launch opens it right away for a logged-in user and otherwise starts the
 * login flow first. onCreate must run bindViews, setupAdapter and setupToolbar in that order,
 * since the adapter takes the found ViewPager and the toolbar step installs the adapter.
 */
package com.pridezo.script;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.pridezo.R;
import com.pridezo.account.LoginManager;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.account.LoginCallback;
import com.pridezo.activity.BaseActivity;
import com.pridezo.listbuilder.ListBuilders;
import com.pridezo.tabs.TabPagerAdapter;
import com.pridezo.pager.CustomViewPager;
import com.pridezo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class MyScriptActivity extends BaseActivity {
    private TabPagerAdapter adapter;
    private TabLayout tabLayout;
    private TitleBar titleBar;
    private CustomViewPager viewPager;

    /**
     * The intent is built once and captured, so the login callback starts the same intent; any
     * resultCode other than 0 leaves the user where they were.
     */
    public static void launch(final Context context) {
        final Intent intent = new Intent(context, MyScriptActivity.class);
        if (DeviceIdentity.isLoggedIn()) {
            context.startActivity(intent);
        } else {
            LoginManager.getInstance().login(context, new LoginCallback() {
                public void onResult(int resultCode) {
                    if (resultCode == 0) {
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    private void setupToolbar() {
        this.titleBar.setTitle(getString(R.string.title_consumer));
        this.titleBar.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            public void onClick(View view) {
                MyScriptActivity.this.finish();
            }
        });
        // With only two pages, a limit of 1 keeps the neighbouring page alive, so both pages stay
        // attached while switching tabs.
        this.viewPager.setOffscreenPageLimit(1);
        this.viewPager.setAdapter(this.adapter);
        this.tabLayout.addTab(tabLayout.newTab(), true);
        this.tabLayout.addTab(this.tabLayout.newTab());
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    private void setupAdapter() {
        // List order sets page order: index 0 is the record list and index 1 the script list.
        List fragments = new ArrayList<>();
        fragments.add(ListBuilders.buildRecordList(this));
        fragments.add(ListBuilders.buildScriptList(this));
        this.adapter = new TabPagerAdapter(fragments, this.viewPager);
    }

    private void bindViews() {
        this.titleBar = findViewById(R.id.titlebar_script);
        this.tabLayout = findViewById(R.id.tablayout_script);
        this.viewPager = findViewById(R.id.vp_script);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_script);
        bindViews();
        setupAdapter();
        setupToolbar();
    }
}
