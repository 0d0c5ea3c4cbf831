// Stand-in for the ad SDK's logger.
package com.cs.bd.commerce.util;

import android.util.Log;

public final class f {
    private f() {
    }

    public static void a(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
