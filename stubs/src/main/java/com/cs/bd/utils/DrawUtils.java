// Stand-in for the ad SDK's screen helper.
package com.cs.bd.utils;

import android.content.Context;

public final class DrawUtils {
    private DrawUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
