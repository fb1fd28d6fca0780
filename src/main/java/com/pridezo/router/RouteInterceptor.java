/*
 * A hook that ContentRouter.navigate consults before it looks up the path.
 */
package com.pridezo.router;

import android.content.Context;

/**
 * Sees every navigation before its page is opened; returning true stops it there.
 */
public interface RouteInterceptor {
    boolean intercept(Context context, RouteRequest request);
}
