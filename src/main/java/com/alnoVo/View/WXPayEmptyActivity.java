package com.alnoVo.View;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pridezo.device.AppContext;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.log.Logger;
import com.pridezo.storage.SharedPrefs;
import com.fenbevik.engine.ScriptEngineRunnerProxy;

import java.net.URI;

/****
 * 功能描述：微信付款脚本调用Activity
 */

public class WXPayEmptyActivity extends Activity {

    private boolean isOnCreate = false;
    private long resumeTimeMillis = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("WXPayEmptyActivity", "onCreate");

        String params = getIntent().getExtras().getString("WX_PAY_PARAMS");

        try {
            ScriptEngineRunnerProxy.newInstance(getApplication()).hideAllView();
            FloatViewController.getInstance().getCurrentManager().hideAllView();

            Intent intent = null;
            if (params.startsWith("intent://") && params.contains("com.tencent.mm")) {
                intent = Intent.parseUri(params, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
            } else {
                URI uri = new URI(params);
                Uri muri = Uri.parse(uri.toString());
                intent = new Intent();
                intent.setData(muri);
            }
            startActivity(intent);
        } catch (Exception e) {
            Logger.logError("WXPayEmptyActivity", e);
            finish();
        }

        isOnCreate = true;
        SharedPrefs sp = new SharedPrefs(AppContext.getContext());
        sp.putBoolean("is_paying_script", true);
    }

    @Override
    protected void onDestroy() {
        Logger.log("WXPayEmptyActivity", "onDestroy");

        FloatViewController.getInstance().getCurrentManager().showAllView();
        ScriptEngineRunnerProxy.newInstance(getApplication()).showAllView();

        SharedPrefs sp = new SharedPrefs(AppContext.getContext());
        sp.putBoolean("is_paying_script", false);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.log("WXPayEmptyActivity", "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("WXPayEmptyActivity", "onResume, mIsOnCreate=" + isOnCreate);
        if (isOnCreate) {
            isOnCreate = false;
            resumeTimeMillis = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - resumeTimeMillis > 500) {
                Logger.log("WXPayEmptyActivity", "pay finished, return back");
                finish();
            } else {
                Logger.log("WXPayEmptyActivity", "too quick, ignore");
            }
        }
    }
}
