/*
 * About screen. onCreate inflates the layout and fills four text views with the app version name,
 * the screen width and height, the script engine version and the package name, and it wires the
 * title bar's back button to finish. open_qq, open_qq_group and open_useragreement each take a
 * single View, the signature Android uses for onClick handlers named in a layout. The first two
 * open a chat or a group through QqUtils when isQqInstalled is true, and otherwise copy the
 * configured number with ClipboardHelper. The last opens SimpleWebViewActivity with a title and
 * the user agreement URL as extras.
 */
package com.pridezo.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.activity.BaseActivity;
import com.pridezo.common.QqUtils;
import com.pridezo.codec.StringDecoder;
import com.pridezo.app.StoragePaths;
import com.pridezo.device.AppContext;
import com.pridezo.device.ClipboardHelper;
import com.pridezo.device.ScreenUtils;
import com.pridezo.scriptengine.ScriptEngineUpdater;
import com.pridezo.widget.SimpleWebViewActivity;
import com.pridezo.widget.TitleBar;

public class AboutActivity extends BaseActivity {
    TextView versionView;
    TextView scriptVersionView;
    TextView ratioView;
    TextView pkgView;

    /**
     * Static helper so callers can open this screen without building the Intent themselves; no
     * extras are passed.
     */
    public static void launch(Context context) {
        Intent i = new Intent(context, AboutActivity.class);
        context.startActivity(i);
    }

    /**
     * Reads versionName from PackageManager for the application context's own package. If the
     * lookup throws NameNotFoundException, the stack trace is printed and the empty initial value
     * is returned. Appending with += turns a null versionName into the text null instead of
     * throwing.
     */
    public static String getVersionName() {
        String versionName = "";
        try {
            PackageInfo pi = AppContext.getContext().getPackageManager()
                    .getPackageInfo(AppContext.getContext().getPackageName(), 0);
            versionName += pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * The engine version from ScriptEngineUpdater.getVersionInfo is shown after the localized
     * script engine label.
     */
    private void showScriptVersion() {
        String scriptVersion = ScriptEngineUpdater.getVersionInfo();
        scriptVersionView.setText(getResources().getString(R.string.version_script_engine) + scriptVersion);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        versionView = (TextView) findViewById(R.id.version);
        scriptVersionView = (TextView) findViewById(R.id.tv_script_version);
        ratioView = (TextView) findViewById(R.id.tv_ratio);
        pkgView = (TextView) findViewById(R.id.tv_pkg);

        TitleBar titleBar = (TitleBar) findViewById(R.id.top_bar);
        // The title bar lookup is null-checked, so if no view has this id the title and back
        // action are skipped.
        if (titleBar != null) {
            titleBar.setTitle(R.string.about_title);
            titleBar.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AboutActivity.this.finish();
                }
            });
        }

        String version = getResources().getString(R.string.version_app) + getVersionName();
        versionView.setText(version);

        // The resolution text is the width, then a decoded string, then the height, all after the
        // localized ratio label.
        String width = ScreenUtils.getScreenWidth()
                + StringDecoder.decode("");
        String height = String.valueOf(ScreenUtils.getScreenHeight());
        String resolution = width + height;
        ratioView.setText(getResources().getString(R.string.ratio) + resolution);

        showScriptVersion();

        pkgView.setText(StringDecoder.decode("") + getPackageName());

    }

    public void open_qq(View view) {
        if (QqUtils.isQqInstalled(this)) {
            QqUtils.openQqChat(this, getString(R.string.common_customer_service_qq));
        } else {
            // Fallback when isQqInstalled is false: the service number is handed to
            // ClipboardHelper along with a decoded message.
            ClipboardHelper.copy(this, getString(R.string.common_customer_service_qq),
                    StringDecoder.decode(""), false);
        }
    }

    public void open_qq_group(View view) {
        if (QqUtils.isQqInstalled(this)) {
            QqUtils.openQqGroup(this, getString(R.string.common_customer_service_qq_group));
        } else {
            ClipboardHelper.copy(this, getString(R.string.common_customer_service_qq_group),
                    StringDecoder.decode(""),
                    false);
        }
    }


    public void open_useragreement(View view) {
        // Both extras use decoded keys, so SimpleWebViewActivity has to read them with matching
        // keys.
        Intent intent = new Intent(this, SimpleWebViewActivity.class);
        intent.putExtra(StringDecoder.decode(""),
                getString(R.string.register_agreement_title));
        intent.putExtra(StringDecoder.decode(""),
                StoragePaths.userAgreementUrl);
        startActivity(intent);
    }

}
