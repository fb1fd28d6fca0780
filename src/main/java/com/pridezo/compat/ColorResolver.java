package com.pridezo.compat;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ColorResolver {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
