/*
 * A login screen opened through start, which builds an explicit intent to this class with a
 * boolean extra set to true, adds each given flag and launches it.
 */
package com.pridezo.login.ui;

import android.content.Context;
import android.content.Intent;

import com.pridezo.codec.StringDecoder;

public class LoginLauncherActivity extends LoginActivity {


    private static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, LoginLauncherActivity.class);
        intent.putExtra(StringDecoder.decode(""), true);
        return intent;
    }

    /**
     * With no flags, the intent is started as built; passing two flags calls addFlags twice, which
     * combines them.
     */
    public static void start(Context context, int... flags) {
        Intent intent = buildIntent(context);
        for (int i = 0; i < flags.length; i++) {
            intent.addFlags(flags[i]);
        }
        context.startActivity(intent);
    }
}
