/*
 * requestPermission either answers at once from a grant already kept, or parks the callback and
 * starts ScreenCaptureRequestActivity. That activity then calls onResult, which stores a
 * successful grant and answers the parked callback. Both methods are synchronized on the
 * singleton.
 */
package com.pridezo.ingame;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.pridezo.device.AppContext;

/**
 * Gets the user's grant to capture the screen, which scripts that read the game's screen need
 * (API 21 and up). The grant is asked once through ScreenCaptureRequestActivity and kept for the
 * life of the process.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCapturePermission {
    private static ScreenCapturePermission sInstance;

    /**
     * Result Intent of a granted request: non-null means granted, and it is kept until the process
     * ends.
     */
    private Intent grantData;
    /**
     * Only one callback is held: a second request made before the answer replaces the first, and
     * the first is then never called.
     */
    private PermissionCallback pendingCallback;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public static synchronized ScreenCapturePermission getInstance() {
        if (sInstance == null) {
            sInstance = new ScreenCapturePermission();
        }
        return sInstance;
    }

    public synchronized void requestPermission(PermissionCallback callback) {
        if (grantData != null) {
            callback.onGranted();
            return;
        }
        pendingCallback = callback;
        Intent intent = new Intent(AppContext.getContext(), ScreenCaptureRequestActivity.class);
        // NEW_TASK is required because the activity is started from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    /** The answer of the system's capture dialog, handed on by ScreenCaptureRequestActivity. */
    synchronized void onResult(int resultCode, Intent data) {
        PermissionCallback callback = pendingCallback;
        // Cleared before the callback runs, so a callback that asks again parks a fresh request.
        pendingCallback = null;
        // A cancelled dialog and RESULT_OK without data both count as denied; a denial is not
        // stored, so the next request asks again.
        if (resultCode == Activity.RESULT_OK && data != null) {
            grantData = data;
            if (callback != null) {
                callback.onGranted();
            }
        } else if (callback != null) {
            callback.onDenied();
        }
    }
}
