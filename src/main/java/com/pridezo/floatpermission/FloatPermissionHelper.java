/*
 * Gets the app the overlay (floating window) permission and guides the user through granting it.
 * requestFloatPermission tries the standard request first. Only if that throws does it fall back
 * to a system settings page, a device-specific permission page, a guide dialog or a help web page.
 * showPermissionDialog starts a timed sequence on a lazily created main-thread Handler: it returns
 * to the home screen, then shows a confirmation dialog whose button sets floatPermissionOpened and
 * ends the app's own process.
 */
package com.pridezo.floatpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.pridezo.config.PageIds;
import com.pridezo.device.AppContext;
import com.pridezo.device.ProcessKiller;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.GlobalFloatViewManager;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.log.Logger;
import com.pridezo.overlay.OverlayPermissionManager;
import com.pridezo.R;
import com.pridezo.rom.CompatRom;
import com.pridezo.rom.DirectRom;
import com.pridezo.rom.OppoRom;
import com.pridezo.rom.StagedRom;
import com.pridezo.rom.VivoRom;
import com.pridezo.router.ContentRouter;

public class FloatPermissionHelper {
    /**
     * Created on first use by getMainHandler on the application's main looper, so every runnable
     * posted through it runs on the UI thread.
     */
    private static Handler mainHandler = null;

    /**
     * 是否通过悬浮窗，判断是否打开悬浮窗
     */
    public static boolean floatPermissionOpened = false;

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(AppContext.getContext().getMainLooper());
        }

        return mainHandler;
    }

    public static void requestFloatPermission(final Activity activity) {
        Logger.debug("CheckFloatPermission", "openFloatPermission");
        // Every fallback below runs only when this call throws; a normal return ends the method.
        try {
            OverlayPermissionManager.getInstance().requestPermission(activity);
        } catch (Exception e) {
            e.printStackTrace();

            // On API 24 and above the generic overlay settings page is tried first, and a reported
            // success skips all the device-specific checks.
            if (Build.VERSION.SDK_INT >= 24) {
                boolean opened = CompatRom.openOverlaySettings(activity);
                Logger.debug("CheckFloatPermission", "succ70 = " + opened);
                if (opened) {
                    return;
                }
            }

            // The device checks run in this order and only the first match acts, so a device that
            // matches several checks gets the earliest branch.
            if (DirectRom.isCurrent()) {
                DirectRom.openPermissionPage(activity);
            } else if (CompatRom.isCurrent()) {
                CompatRom.prepare(activity);
                CompatRom.openPermissionPage(activity);
            } else if (StagedRom.isCurrent()) {
                StagedRom.prepare(activity);
                StagedRom.openPermissionPage(activity);
            } else if (VivoRom.isCurrent()) {

                // Here the permission page opens only after the user taps the guide dialog's
                // action button, not right away.
                showGuideDialog(activity, R.string.xx_vivo_guide_content_str, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VivoRom.openPermissionPage(activity);
                    }
                });

            } else if (OppoRom.isCurrent()) {
                // If the permission is already held, nothing is shown.
                if (!OppoRom.hasPermission(activity)) {

                    showGuideDialog(activity, R.string.xx_oppo_guide_content_str, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OppoRom.openPermissionPage(activity);
                        }
                    });

                }
            } else {
                // Any other device gets the help page through the web route, with an empty title.
                Logger.debug("CheckFloatPermission", "jumpToWebView");

                // 跳转网页
                ContentRouter.build("web")
                        .withParam("webview_title", "")
                        .withParam("webview_url", PageIds.floatPermissionHelpUrl).navigate(activity);
            }
        }
    }


    /**
     * Colours the message from its first blank line to the end with script_common_blue. For
     * example, "Step\n\nTap here" gives index 4, so "\n\nTap here" is coloured. The resource must
     * contain "\n\n": otherwise indexOf returns -1 and setSpan rejects a negative start.
     */
    private static void showGuideDialog(final Activity activity, int resId, final View.OnClickListener listener) {
        String content = activity.getString(resId);
        int index = content.indexOf("\n\n");
        SpannableString spannableString = new SpannableString(content);

        CharacterStyle characterStyle = new ForegroundColorSpan(activity.getResources().getColor(R.color.script_common_blue));
        spannableString.setSpan(characterStyle, index, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        FloatViewConfigs.DialogConfig dialogConfig = new FloatViewConfigs.DialogConfig();
        dialogConfig.showNegative = true;
        dialogConfig.title = activity.getString(R.string.script_tips);
        // The action is wired to the negative button, which carries the guide's OK text. The
        // positive button shows the cancel text and gets no listener here.
        dialogConfig.negativeText = activity.getString(R.string.xx_vivo_guide_ok_str);
        dialogConfig.positiveText = activity.getString(R.string.script_cancel);

        dialogConfig.content = spannableString;
        dialogConfig.showClose = true;
        dialogConfig.showTitle = false;

        dialogConfig.negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wrapped listener receives a null view; the listeners passed in by
                // requestFloatPermission ignore their argument.
                listener.onClick(null);
            }
        };

        LocalFloatViewManager.getInstance().addViewWithConfig(100001, dialogConfig);
    }


    /**
     * Starting the launcher from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
     * startActivity throws; an Activity context needs no flag.
     */
    public static void openHomeScreen(Context context) {
        // 打开手机主屏幕
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * 显示需要开启悬浮窗权限的弹窗
     *
     * @param onConfirm 确认回调
     */
    public static void showPermissionDialog(final Context context, final Runnable onConfirm) {
        // Only the begin-check button is given an action: the positive text is empty with no
        // listener, and the close button is hidden.
        FloatViewConfigs.DialogConfig dialogConfig = new FloatViewConfigs.DialogConfig();
        dialogConfig.title = context.getString(R.string.script_tips);
        dialogConfig.showNegative = true;
        dialogConfig.content = context.getString(R.string.script_check_float_permission_content);
        dialogConfig.positiveText = "";
        dialogConfig.negativeText = context.getString(R.string.script_check_float_permission_begin_check);
        dialogConfig.positiveListener = null;
        dialogConfig.showClose = false;
        dialogConfig.showTitle = true;
        dialogConfig.negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Timeline after the tap: onConfirm and goBack run at once, and the home screen
                // opens after 200 ms. showOpenedDialog runs at 600 ms and posts its dialog a
                // further 400 ms later, about 1000 ms after the tap.
                onConfirm.run();
                getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openHomeScreen(context);
                    }
                }, 200);
                getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showOpenedDialog();
                    }
                }, 200 + 400);

                // goBack runs synchronously here, before either delayed runnable fires.
                LocalFloatViewManager.getInstance().goBack();
            }
        };

        LocalFloatViewManager.getInstance().addViewWithConfig(100001, dialogConfig);
    }

    private static void showOpenedDialog() {
        // Takes the application context. Unlike the other dialogs in this class, it adds its
        // dialog through GlobalFloatViewManager rather than LocalFloatViewManager.
        final Context context = AppContext.getContext();

        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FloatViewConfigs.DialogConfig dialogConfig = new FloatViewConfigs.DialogConfig();
                dialogConfig.title = context.getString(R.string.script_tips);
                dialogConfig.showNegative = true;
                dialogConfig.content = context.getString(R.string.script_check_float_permission_open);
                dialogConfig.positiveText = "";
                dialogConfig.negativeText = context.getString(R.string.script_ok);
                dialogConfig.positiveListener = null;
                dialogConfig.showClose = true;
                dialogConfig.showTitle = true;
                dialogConfig.negativeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug("CheckFloatPermission", "悬浮窗已经开启");
                        // The flag is set before ProcessKiller.killProcess ends the app's own process by
                        // package name.
                        floatPermissionOpened = true;

                        ProcessKiller.killProcess(context, context.getPackageName());
                    }
                };
                dialogConfig.showTitle = true;

                GlobalFloatViewManager.getInstance().addViewWithConfig(100001, dialogConfig);
            }
        }, 400);
    }
}
