/*
 * Provides one shared instance, built when the class loads, that resets the gap between the two
 * values of a ValueBundle to 20dp converted to pixels. If building the instance fails, getInstance
 * throws InitException, passing the saved failure.
 */
package com.pridezo.util;

import android.util.Log;

import com.pridezo.device.AppContext;
import com.pridezo.device.ScreenUtils;
import com.pridezo.codec.StringDecoder;
import com.pridezo.support.InitException;
import com.pridezo.support.ValueBundle;

public class RangeAdjuster {

    public static RangeAdjuster instance;
    private static final String tag = StringDecoder.decode("");
    private static Throwable initError;

    static {
        // Any failure is kept rather than thrown, so loading the class still succeeds. The failure
        // only surfaces in getInstance.
        try {
            initialize();
        } catch (Throwable t) {
            initError = t;
        }
    }

    public static RangeAdjuster getInstance() {
        if (instance == null) {
            // instance is null here only when initialize threw.
            throw new InitException("", initError);
        }
        return instance;
    }

    public static String getTag() {
        return tag;
    }

    private static void initialize() {
        instance = new RangeAdjuster();
    }

    // Shrinks or widens the two values symmetrically so their distance equals the target range.
    public void adjustRange(ValueBundle valueBundle)
    {
        Log.i(this.getTag(),  StringDecoder.decode("") + valueBundle.getValues()[0] +  StringDecoder.decode("") + valueBundle.getValues()[1]);
            // Both values must be boxed Integers; any other type throws ClassCastException.
            int val1 = (int)valueBundle.getValues()[0];
            int val2 = (int)valueBundle.getValues()[1];
            int range = ScreenUtils.dpToPx(AppContext.getContext(), 20);

            if((val2 - val1) != range)
            {
                // Integer division truncates toward zero. Example: with a 40px range, values 0 and
                // 100 give needAdjusted 30, so the values become 30 and 70. Values 0 and 101
                // become 30 and 71, leaving the gap 1px off.
                int needAdjusted = (val2 - val1 - range) / 2;
                val1 += needAdjusted;
                val2 -= needAdjusted;
            }
            // A new array replaces the old values instead of editing them in place.
            valueBundle.setValues(new Object[]{val1,val2});
    }

}
