/*
 * Starts the system's screen-capture prompt once per fresh start, forwards the result code and
 * data to the singleton, and then finishes.
 */
package com.pridezo.ingame;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

/** A window-less activity that shows the system's screen-capture dialog and hands its answer to ScreenCapturePermission. */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCaptureRequestActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null saved state means a fresh start; after the activity is recreated the prompt is
        // already open and its result still arrives here, so it is not started twice.
        if (savedInstanceState == null) {
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            ScreenCapturePermission.getInstance().onResult(resultCode, data);
            // The activity finishes only after forwarding the result, so it stays until the user
            // has answered.
            finish();
        }
    }
}
