/*
 * Maps a float view tag to a new view instance. createFloatView first picks a context through
 * viewContext and then switches on the tag. Views that take a config get the caller's config when
 * it has the expected type, and a default one otherwise, including when the config is null. An
 * unknown tag yields null.
 */
package com.pridezo.floatwindow;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.pridezo.R;
import com.pridezo.complain.ComplainArgs;
import com.pridezo.device.AppContext;
import com.pridezo.floatview.FloatView;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.floatview.FloatViewFactory;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.module.float_view.view.AddScriptSuccessDialog;
import com.pridezo.module.float_view.view.CommonDialog;
import com.pridezo.module.float_view.view.CommonDownloadDialog;
import com.pridezo.module.float_view.view.FloatMaskView;
import com.pridezo.module.float_view.view.FloatScriptComplainView;
import com.pridezo.module.float_view.view.FloatScriptDetailView;
import com.pridezo.module.float_view.view.FloatSettingView;
import com.pridezo.module.float_view.view.FloatWebView;
import com.pridezo.module.float_view.view.MenuView;
import com.pridezo.module.float_view.view.SmallPointView;
import com.pridezo.module.float_view.view.WordRecognitionPage;
import com.pridezo.module.main.view.LoadingGameDialog;
import com.pridezo.widget2.RateDialog;

import java.lang.ref.WeakReference;

/**
 * Makes the app's float view for each tag its callers open, with the config they pass.
 */
public class AppFloatViewFactory implements FloatViewFactory {

    @Override
    public FloatView createFloatView(int tag, FloatViewConfigs.BaseConfig config) {
        // The context is chosen before the switch, so the same rule applies to every view type.
        Context context = viewContext();
        switch (tag) {
            case 2002:
                return new MenuView(context);
            case 2003:
                // A config of the wrong type, or a null config, is replaced by a default, so the
                // view never receives a mismatched config.
                return new FloatScriptDetailView(context, config instanceof ComplainArgs ? (ComplainArgs) config : new ComplainArgs());
            case 2004:
                return new FloatSettingView(context);
            case 2006:
                return new RateDialog(context, config instanceof RateDialog.RateDialogParams ? (RateDialog.RateDialogParams) config : new RateDialog.RateDialogParams());
            case 2008:
                return new FloatScriptComplainView(context, config instanceof ComplainArgs ? (ComplainArgs) config : new ComplainArgs());
            case 2009:
                return new AddScriptSuccessDialog(context, dialogConfig(config));
            case 2010:
                return new WordRecognitionPage(context);
            case 2011:
                return new FloatMaskView(context);
            // This case casts without a type check, so the caller must pass a ConfirmConfig.
            case 10004:
                return new CommonDownloadDialog(context, (FloatViewConfigs.ConfirmConfig) config);
            // Tags 10005 and 120001 are the loading-game and small-point tags that FloatClient
            // removes and adds.
            case 10005:
                return new LoadingGameDialog(context);
            case 100001:
                return new CommonDialog(context, dialogConfig(config));
            case 100002:
                return new FloatMessageView(context, config instanceof FloatViewConfigs.MessageConfig ? (FloatViewConfigs.MessageConfig) config : new FloatViewConfigs.MessageConfig());
            case 100003:
                return new FloatWebView(context, config instanceof FloatViewConfigs.TipConfig ? (FloatViewConfigs.TipConfig) config : new FloatViewConfigs.TipConfig());
            case 120001:
                return new SmallPointView(context);
            // Unknown tags give null, so callers must check the result before showing it.
            default:
                return null;
        }
    }

    private static FloatViewConfigs.DialogConfig dialogConfig(FloatViewConfigs.BaseConfig config) {
        // This is shared by both dialog tags. Any config that is not a DialogConfig, including
        // null, becomes a fresh default.
        return config instanceof FloatViewConfigs.DialogConfig ? (FloatViewConfigs.DialogConfig) config : new FloatViewConfigs.DialogConfig();
    }

    /**
     * Views shown in the current activity are built with it; global ones with the application,
     * themed like the app.
     */
    private static Context viewContext() {
        // This is an identity check: an activity is used only when the local manager is the
        // current one.
        if (FloatViewController.getInstance().getCurrentManager() == LocalFloatViewManager.getInstance()) {
            WeakReference activityRef = LocalFloatViewManager.getInstance().getActivityRef();
            // The activity reference may have been cleared, in which case the themed application
            // context is used instead.
            if (activityRef != null && activityRef.get() != null) {
                return (Context) activityRef.get();
            }
        }
        // A new wrapper is made on each call, so views built on the application context still
        // resolve the app's theme attributes.
        return new ContextThemeWrapper(AppContext.getContext(), R.style.AppTheme);
    }
}
