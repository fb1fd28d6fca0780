/*
 * Checks for a script engine update by building an update URL from the app id, device id, current
 * data version and platform number, then passing it to ScriptEngineUpdater. Only when the updater
 * reports both that an update exists and that it was applied does a non-cancelable float dialog
 * tell the user. Its text is chosen by platform and filled with the app name.
 */
package com.pridezo.script3;

import android.content.Context;

import com.pridezo.config.PageIds;
import com.pridezo.device.AppContext;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.log.Logger;
import com.pridezo.net.DeviceInfo;
import com.pridezo.proto.DeviceType;
import com.pridezo.R;
import com.pridezo.scriptengine.ScriptEngineUpdater;

import java.util.Locale;

public class ScriptUpdateHelper {

    public static void checkUpdate(Context context) {
        ScriptEngineUpdater.UpdateCallback listener = new ScriptEngineUpdater.UpdateCallback() {
            @Override
            public void onResult(final boolean hasUpdate, final boolean hasUpdateSucc) {
                Logger.log("ScriptUpdateHelper", "hasUpdate " + hasUpdate + ", hasUpdateSucc " + hasUpdateSucc);

                // An update that was found but not applied shows nothing; the outcome is only
                // logged.
                if (hasUpdate && hasUpdateSucc) {
                    showUpdateDialog();
                }
            }
        };
        String appId = String.valueOf(DeviceInfo.appId);
        String deviceId = DeviceInfo.deviceId;
        String dataVersion = ScriptEngineUpdater.getDataVersion(context);

        // The platform's protobuf enum number, as a decimal string, is the fourth format argument.
        String platformId = "" + DeviceInfo.getInstance().getPlatform().getNumber();
        ScriptEngineUpdater.checkAndUpdate(context,
                String.format(PageIds.UPDATE_URL_FORMAT, appId, deviceId, dataVersion, platformId),
                listener
        );
    }

    private static void showUpdateDialog() {
        FloatViewConfigs.DialogConfig dialogConfig = new FloatViewConfigs.DialogConfig();
        dialogConfig.showTitle = true;
        dialogConfig.setCancelable(false);
        // Only the negative button is configured, labelled with the acknowledgement string.
        dialogConfig.negativeText = AppContext.getContext().getString(R.string.script_dialog_i_know);
        dialogConfig.showNegative = true;
        dialogConfig.title = AppContext.getContext().getString(R.string.script_tips);

        // Spirit 平台
        String content;
        // The Spirit platform gets its own message; every other platform shares the default one.
        if (DeviceInfo.getInstance().getPlatform() == DeviceType.PlatformId.PI_XX_SPIRIT) {
            content = AppContext.getContext().getString(R.string.script_engine_update_content_for_spirit);
        }
        else {
            content = AppContext.getContext().getString(R.string.script_engine_update_content);
        }
        // Both message strings take the app name as their single format argument.
        dialogConfig.content = String.format(Locale.ENGLISH, content,
                AppContext.getAppName()
        );

        LocalFloatViewManager.getInstance().addViewWithConfig(
                100001, dialogConfig);
    }
}
