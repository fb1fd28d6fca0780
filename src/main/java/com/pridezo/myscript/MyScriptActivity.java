/*
 * Shows the user's own scripts in a two-tab pager under a title bar whose back button closes the
 * screen. The static start method makes sure the device is logged in first, running the login flow
 * when needed and opening the screen only when that flow reports code 0. onCreate inflates the
 * layout, binds the views, builds the adapter from two script lists and then wires the tabs to the
 * pager.
 */
package com.pridezo.myscript;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.pridezo.R;
import com.pridezo.activity.BaseActivity;
import com.pridezo.account.LoginManager;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.account.LoginCallback;
import com.pridezo.scriptlist.ScriptListBuilder;
import com.pridezo.tabs.TabPagerAdapter;
import com.pridezo.pager.CustomViewPager;
import com.pridezo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class MyScriptActivity extends BaseActivity {

    private TitleBar titleBar; // Title bar

    private TabLayout tabLayout; // Tab layout

    private CustomViewPager viewPager; // Custom view pager

    private TabPagerAdapter pagerAdapter;

    /**
     * Use this instead of starting the activity directly: when not logged in, the screen opens
     * only after a successful login, and any non-zero login result leaves nothing started.
     */
    public static void start (final Context context) {
        final Intent starter = new Intent(context, MyScriptActivity.class);

        // 判断是否已登录
        if (!DeviceIdentity.isLoggedIn()) {
            // 未登录
            LoginManager.getInstance().login(context, new LoginCallback() {

                @Override
                public void onResult(int resultCode) {
                    if (resultCode == 0) {
                        // 已登录
                        context.startActivity(starter);
                    }
                }
            });
        } else {
            // 已登录
            context.startActivity(starter);
        }
    }

    /**
     * 设置页面TAB
     */
    private void setupPager () {
        titleBar.setTitle(getString(R.string.my_script));
        titleBar.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A limit of 1 keeps one page on each side of the current one alive, which with two pages
        // keeps both in memory.
        viewPager.setOffscreenPageLimit(1);

        viewPager.setAdapter(pagerAdapter);

        // One tab per page built in createAdapter, the first selected; setupWithViewPager runs
        // after setAdapter so the tabs follow the pager's adapter.
        tabLayout.addTab(tabLayout.newTab(), true);
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 创建适配器
     */
    private void createAdapter () {
        // List order fixes tab order: index 0 is the full script list, index 1 the compact one.
        List pages = new ArrayList();
        pages.add(ScriptListBuilder.createScriptList(this));
        pages.add(ScriptListBuilder.createScriptListCompact(this));

        // Create new adapter
        pagerAdapter = new TabPagerAdapter(pages, viewPager);
    }


    /**
     * 绑定视图
     */
    private void bindViews () {
        titleBar = findViewById(R.id.titlebar_script);
        tabLayout = findViewById(R.id.tablayout_script);
        viewPager = findViewById(R.id.vp_script);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_script);

        // Order matters: createAdapter hands viewPager to the adapter, so views must be bound
        // first, and setupPager installs the adapter, so it must exist first.
        bindViews();

        createAdapter();

        setupPager();
    }
}
