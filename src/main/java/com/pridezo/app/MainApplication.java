/*
 * Application entry point that runs once per process start and brings up shared services in a
 * fixed order. It sets up the global context and activity tracking, then path config and app
 * initialisation, then route names for screens and a service. After that come the float view
 * controller and factory, binding this process's float and script clients to the hub, and finally
 * downloads, install watching and config flags. A failure in the binder binding or the download
 * configuration is logged, and startup carries on.
 */
package com.pridezo.app;

import android.app.Application;
import android.os.RemoteException;

import com.pridezo.config.ConfigLoader;
import com.pridezo.device.AppContext;
import com.pridezo.download.DownloadManager2;
import com.pridezo.download.WifiDownloadGuard;
import com.pridezo.download2.NoSpaceDialogObserver;
import com.pridezo.floatclient.BinderContentProvider;
import com.pridezo.floatclient.BinderServerImpl;
import com.pridezo.floatclient.FloatClient;
import com.pridezo.floatclient.ScriptClientHolder;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.floatview.FloatViewRegistry;
import com.pridezo.floatwindow.AppFloatViewFactory;
import com.pridezo.game.AppRegistry;
import com.pridezo.gamelaunch.GameInstallObserver;
import com.pridezo.log.Logger;
import com.pridezo.login.ui.LoginLauncherActivity;
import com.pridezo.model.DownloadOptions;
import com.pridezo.router.ContentRouter;
import com.pridezo.script3.ScriptService;
import com.pridezo.usercenter.WordRecognitionActivity;
import com.pridezo.widget.SimpleWebViewActivity;


/**
 * The start: creates and joins what the rest of the app expects to be running.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because later steps and ActivityHolder's fallback read the Application
        // through AppContext.
        AppContext.init(this);
        ActivityHolder.register(this);
        // Constructed only for its side effects; the instance is not kept.
        new PathConfig();
        AppInitializer.initialize();

        // Maps string keys to target classes, so other code can open these screens and the service
        // by name through ContentRouter.
        ContentRouter.register("web", SimpleWebViewActivity.class);
        ContentRouter.register("login_single_instance", LoginLauncherActivity.class);
        ContentRouter.register("script_service", ScriptService.class);
        ContentRouter.register("senior_plugin_setting", WordRecognitionActivity.class);

        FloatViewController.getInstance().init(this);
        FloatViewRegistry.getInstance().registerFactory(new AppFloatViewFactory());
        try {
            // Like a game's process, this one joins its float and script clients to the main process's hub.
            BinderContentProvider.getRemoteClient().bind(BinderServerImpl.getFloatClientKey(), FloatClient.getInstance());
            BinderContentProvider.getRemoteClient().bind(BinderServerImpl.getScriptClientKey(), ScriptClientHolder.getClient().asBinder());
        } catch (RemoteException e) {
            Logger.logError("MainApplication", e);
        }

        // Called only to create the singleton during startup; the returned instance is discarded.
        AppRegistry.getInstance();
        try {
            DownloadManager2.getInstance().configure(new DownloadOptions().setApplication(this)
                    .setListener(new NoSpaceDialogObserver()));
        } catch (RuntimeException e) {
            // The saved-task query is a hidden string, so reading the saved downloads fails;
            // the engine is configured before that read and runs without them.
            Logger.logError("MainApplication", e);
        }
        WifiDownloadGuard.getInstance().register();
        GameInstallObserver.getInstance().register(this);
        ConfigLoader.getInstance().loadFlags();
    }
}
