/*
 * Checks the about screen's labels for app version, engine version, screen ratio and package. It
 * then checks the contact and agreement actions. Without the QQ app, open_qq copies the number to
 * the clipboard. Once Robolectric's package manager lists the QQ package, both QQ actions start an
 * activity whose data ends in the number.
 */
package com.pridezo.usercenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.account.AccountTestSupport;
import com.pridezo.app.StoragePaths;
import com.pridezo.device.ScreenUtils;
import com.pridezo.scriptengine.ScriptEngineUpdater;
import com.pridezo.widget.SimpleWebViewActivity;

import org.junit.Test;

public class AboutActivityTest extends AccountTestSupport {

    @Test
    public void showsVersionsAndOpensTheLinks() {
        AboutActivity about = start(AboutActivity.class);
        assertEquals(about.getString(R.string.version_app) + AboutActivity.getVersionName(), shown(about, R.id.version));
        assertEquals(about.getString(R.string.version_script_engine) + ScriptEngineUpdater.getVersionInfo(), shown(about, R.id.tv_script_version));
        // The ratio text is the label with width and height appended and no separator; a 1080 by
        // 1920 screen gives a text ending in 10801920.
        assertEquals(about.getString(R.string.ratio) + ScreenUtils.getScreenWidth() + ScreenUtils.getScreenHeight(), shown(about, R.id.tv_ratio));
        assertEquals(about.getPackageName(), shown(about, R.id.tv_pkg));

        String qq = about.getString(R.string.common_customer_service_qq);
        about.open_qq(null);
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("without QQ the number is copied", qq, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        PackageInfo mobileQq = new PackageInfo();
        mobileQq.packageName = "com.tencent.mobileqq";
        // Adding the package to the shadow package manager makes it count as installed for the
        // rest of this test.
        shadowOf(about.getPackageManager()).installPackage(mobileQq);
        about.open_qq(null);
        // open_qq no longer copies; the started intent's data must end in the customer service
        // number.
        assertTrue(started(about).getDataString().endsWith("uin=" + qq));
        about.open_qq_group(null);
        assertTrue(started(about).getDataString().endsWith("uin=" + about.getString(R.string.common_customer_service_qq_group)));

        about.open_useragreement(null);
        Intent agreement = started(about);
        assertEquals(SimpleWebViewActivity.class.getName(), agreement.getComponent().getClassName());
        // Title and address go under one hidden key "": the address is the one kept.
        assertEquals(StoragePaths.userAgreementUrl, agreement.getStringExtra(""));
    }

    /**
     * Text of the TextView with that id on the about screen.
     */
    private static String shown(AboutActivity about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }
}
