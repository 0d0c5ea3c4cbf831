// Stand-in for the ad SDK's reward ad: it becomes ready a set time after it is made.
package com.bytedance.msdk.api.reward;

import android.os.SystemClock;

public class TTRewardAd {
    private final long readyAt;

    /** @param readyAfterMillis how long it takes to become ready; negative: it never does */
    public TTRewardAd(long readyAfterMillis) {
        readyAt = readyAfterMillis < 0 ? Long.MAX_VALUE : SystemClock.uptimeMillis() + readyAfterMillis;
    }

    public boolean isReady() {
        return SystemClock.uptimeMillis() >= readyAt;
    }
}
