/*
 * Shared helpers for the maker-specific ROM classes: detecting the maker from Build fields,
 * building explicit intents, starting the first intent that works, and showing the permission tip.
 * The class is package-private, so only the rom package uses it.
 */
package com.pridezo.rom;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.pridezo.R;
import com.pridezo.device.AppContext;
import com.pridezo.log.Logger;

/** What the ROM helpers share: which maker built the phone, opening the first page that exists. */
class RomPages {
    private static final String TAG = "RomPages";

    static boolean isMaker(String... names) {
        for (String name : names) {
            // Compares case-insensitively with both manufacturer and brand, so isMaker("Redmi") is
            // true when either field reads "redmi".
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    /** Starts the first intent that an activity answers; false when none does. */
    static boolean open(Activity activity, Intent... intents) {
        for (Intent intent : intents) {
            try {
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException | SecurityException e) {
                Logger.log(TAG, "no page for " + intent + ": " + e);
            }
        }
        return false;
    }

    static Intent component(String pkg, String cls) {
        return new Intent().setClassName(pkg, cls);
    }

    static void showTip(Activity activity) {
        // The tip string takes the app name as its format argument.
        Toast.makeText(activity, activity.getString(R.string.float_rom_permission_tip, AppContext.getAppName()), Toast.LENGTH_LONG).show();
    }
}
