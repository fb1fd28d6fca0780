/*
 * Opens either the store page or the script upload page, and both need a logged-in user. If
 * DeviceIdentity reports no login, LoginManager runs the login flow, and the page opens only when
 * the callback returns code 0. Any other code opens nothing. Both pages go through ContentRouter
 * with a fixed route and two parameters: an empty string plus either the detail page id or the
 * upload script URL.
 */
package com.pridezo.task;

import android.content.Context;

import com.pridezo.account.LoginManager;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.account.LoginCallback;
import com.pridezo.codec.StringDecoder;
import com.pridezo.app.StoragePaths;
import com.pridezo.config.PageIds;
import com.pridezo.router.ContentRouter;

/**
 * 登录成功后打开页面
 */
public class AppLauncher {

    public static void openScriptUpload(final Context context) {
        if (DeviceIdentity.isLoggedIn()) {
            openScriptUploadPage(context);
        } else {
            LoginManager.getInstance().login(context, new LoginCallback() {
                @Override
                public void onResult(int retCode) {
                    if (retCode == 0) {
                        openScriptUploadPage(context);
                    }
                }
            });
        }
    }

    public static void openStore(final Context context) {
        if (DeviceIdentity.isLoggedIn()) {
            openStorePage(context);
        } else {
            LoginManager.getInstance().login(context, new LoginCallback() {
                @Override
                public void onResult(int retCode) {
                    if (retCode == 0) {
                        openStorePage(context);
                    }
                }
            });
        }
    }

    /**
     * Unlike openScriptUploadPage, this method is public and can be called directly without the
     * login check.
     */
    public static void openStorePage(Context context) {
        ContentRouter.build(StringDecoder.decode("")).withParam(StringDecoder.decode(""), "").withParam(StringDecoder.decode(""), PageIds.detailPageId).navigate(context);
    }

    private static void openScriptUploadPage(Context context) {
        ContentRouter.build(StringDecoder.decode("")).withParam(StringDecoder.decode(""), "").withParam(StringDecoder.decode(""), StoragePaths.uploadScriptUrl).navigate(context);
    }

}
