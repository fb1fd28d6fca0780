/*
 * Maps route paths to Activity or Service classes in a static table and launches them through a
 * builder. build or forService creates a router that holds a RouteRequest, withParam adds extras,
 * and navigate or startService resolves the path. navigate first lets each interceptor stop the
 * request, then starts a Service or an Activity depending on the target's type.
 */
package com.pridezo.router;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.pridezo.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens pages and services by route path. The table is filled at start with register; a path
 * that is not in it opens nothing and is logged.
 */
public class ContentRouter {
    private static final String TAG = "ContentRouter";
    /**
     * Guarded by the class lock: register and find are its only accessors, and both are static
     * synchronized.
     */
    private static final Map<String, Class<?>> routes = new HashMap<>();
    /**
     * Copy-on-write, so navigate can iterate without a lock while another thread adds an
     * interceptor.
     */
    private static final List<RouteInterceptor> interceptors = new CopyOnWriteArrayList<>();

    private final RouteRequest request;

    private ContentRouter(String path) {
        this.request = new RouteRequest(path);
    }

    /**
     * Binds a path to the Activity or Service it opens.
     */
    public static synchronized void register(String path, Class<?> target) {
        // Registering the same path again replaces its earlier target.
        routes.put(path, target);
    }

    public static void addInterceptor(RouteInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public static ContentRouter build(String path) {
        return new ContentRouter(path);
    }

    /**
     * A route to a Service, started by startService.
     */
    public static ContentRouter forService(String path) {
        // Builds the same router as build; a Service target is recognised later, from its class.
        return new ContentRouter(path);
    }

    private static synchronized Class<?> find(String path) {
        return routes.get(path);
    }

    /**
     * Returns this so that calls chain, e.g. build("/game").withParam("id", 5).navigate(context).
     */
    public ContentRouter withParam(String key, Object value) {
        request.putExtra(key, value);
        return this;
    }

    private Intent intentFor(Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        intent.putExtras(request.getExtras());
        return intent;
    }

    /**
     * Runs the interceptors, then opens the page of the path.
     */
    public void navigate(Context context) {
        for (RouteInterceptor interceptor : interceptors) {
            // Interceptors run in the order they were added; the first one that returns true ends
            // the navigation, and later ones are not asked.
            if (interceptor.intercept(context, request)) {
                Logger.log(TAG, "route \"" + request.getPath() + "\" stopped by " + interceptor);
                return;
            }
        }
        Class<?> target = find(request.getPath());
        if (target == null) {
            Logger.log(TAG, "no route for path \"" + request.getPath() + "\"");
            return;
        }
        Intent intent = intentFor(context, target);
        if (Service.class.isAssignableFrom(target)) {
            context.startService(intent);
            return;
        }
        // Starting an activity from a context that is not an Activity, such as a Service, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts the service of the path, so that its process is up.
     */
    public void startService(Context context) {
        // Unlike navigate, this skips the interceptors and refuses any target that is not a
        // Service.
        Class<?> target = find(request.getPath());
        if (target == null || !Service.class.isAssignableFrom(target)) {
            Logger.log(TAG, "no service route for path \"" + request.getPath() + "\"");
            return;
        }
        context.startService(intentFor(context, target));
    }
}
