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

    public static void installApp(final Context context) {
        if (DeviceIdentity.isLoggedIn()) {
            openMainPage(context);
        } else {
            LoginManager.getInstance().login(context, new LoginCallback() {
                @Override
                public void onResult(int retCode) {
                    if (retCode == 0) {
                        openMainPage(context);
                    }
                }
            });
        }
    }

    public static void updateApp(final Context context) {
        if (DeviceIdentity.isLoggedIn()) {
            openDetailPage(context);
        } else {
            LoginManager.getInstance().login(context, new LoginCallback() {
                @Override
                public void onResult(int retCode) {
                    if (retCode == 0) {
                        openDetailPage(context);
                    }
                }
            });
        }
    }

    public static void openDetailPage(Context context) {
        ContentRouter.build(StringDecoder.decode("")).withParam(StringDecoder.decode(""), "").withParam(StringDecoder.decode(""), PageIds.detailPageId).navigate(context);
    }

    private static void openMainPage(Context context) {
        ContentRouter.build(StringDecoder.decode("")).withParam(StringDecoder.decode(""), "").withParam(StringDecoder.decode(""), StoragePaths.mainPageUrl).navigate(context);
    }

}
